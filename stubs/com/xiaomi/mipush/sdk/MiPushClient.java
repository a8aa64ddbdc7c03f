// Stand-in for Xiaomi's push SDK (its push service is not rebuilt): registering makes an id here
// and broadcasts it to the app's receiver as a "register" command result.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = UUID.randomUUID().toString().replace("-", "");
        MiPushCommandMessage message = new MiPushCommandMessage(COMMAND_REGISTER, 0,
                Collections.singletonList(regId), null);
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        context.sendBroadcast(intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, message));
    }
}
