package cn.telmerel.crm.notification;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;

/**
 * OPPO, OnePlus and realme push through heytap: the id comes back to the register callback.
 */
public class OppoPush extends BasePush {
    private static final String APP_KEY = "OPPO_APP_KEY";
    private static final String APP_SECRET = "OPPO_APP_SECRET";

    public OppoPush() {
        super("oppo");
    }

    @Override
    public void register(Context context) {
        HeytapPushManager.init(context, false);
        HeytapPushManager.register(context, APP_KEY, APP_SECRET, (code, regId) -> {
            if (code == 0) {
                updateRegId(regId);
            }
        });
    }
}
