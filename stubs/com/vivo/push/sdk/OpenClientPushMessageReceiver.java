// Stand-in for vivo's push SDK (its push service is not rebuilt): the receiver that the app
// extends. onReceive hands the id that PushClient broadcast to onReceiveRegId.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_REG_ID = "regId";

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra(EXTRA_REG_ID);
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
