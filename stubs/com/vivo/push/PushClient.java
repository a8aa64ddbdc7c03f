// Stand-in for vivo's push SDK (its push service is not rebuilt): turning push on makes an id
// here and broadcasts it to the app's receiver.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush() {
        if (!initialized) {
            throw new IllegalStateException("PushClient is not initialized");
        }
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(context.getPackageName());
        context.sendBroadcast(intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, UUID.randomUUID().toString()));
    }
}
