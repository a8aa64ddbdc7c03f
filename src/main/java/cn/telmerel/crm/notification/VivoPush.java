/*
 * Starts the maker's push client, initialize before turnOnPush, with no callback, so the id
 * arrives only later through a receiver.
 */
package cn.telmerel.crm.notification;

import android.content.Context;

import com.vivo.push.PushClient;

/**
 * vivo push: the id comes back to PushMessageReceiverImpl.onReceiveRegId.
 */
public class VivoPush extends BasePush {

    public VivoPush() {
        super("vivo");
    }

    @Override
    public void register(Context context) {
        PushClient client = PushClient.getInstance(context);
        client.initialize();
        client.turnOnPush();
    }
}
