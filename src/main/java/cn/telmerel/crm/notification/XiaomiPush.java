/*
 * Registers with the maker's push service through MiPushClient using the id and key constants;
 * registerPush returns nothing, so the registration id arrives later through a receiver.
 */
package cn.telmerel.crm.notification;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi push: the id comes back to XiaomiMessageReceiver.onCommandResult.
 */
public class XiaomiPush extends BasePush {
    private static final String APP_ID = "XIAOMI_APP_ID";
    private static final String APP_KEY = "XIAOMI_APP_KEY";

    public XiaomiPush() {
        super("xiaomi");
    }

    @Override
    public void register(Context context) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
    }
}
