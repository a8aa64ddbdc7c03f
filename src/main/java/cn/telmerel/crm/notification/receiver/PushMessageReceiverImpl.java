/*
 * Receives vivo push SDK callbacks: each newly issued registration id is logged and passed to
 * BasePush.getSupportPush().updateRegId before the SDK's own handling runs, while notification
 * taps are left wholly to the superclass.
 */
package cn.telmerel.crm.notification.receiver;

import android.content.Context;
import android.util.Log;

import cn.telmerel.crm.notification.BasePush;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.i("PushMessageReceiverImpl", "onReceive: regId = " + regId);
        BasePush.getSupportPush().updateRegId(regId);
        super.onReceiveRegId(context, regId);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        super.onNotificationMessageClicked(context, upsNotificationMessage);
    }
}
