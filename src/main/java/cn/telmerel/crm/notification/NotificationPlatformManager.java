/*
 * Chooses the push class for this device's maker through BasePush.getSupportPush and registers it
 * with the given context; a maker with no push class gets only an info log. The single instance is
 * created lazily under the class lock.
 */
package cn.telmerel.crm.notification;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Starts the push platform of this phone's maker, once notifications are allowed.
 */
public class NotificationPlatformManager {
    private static final String TAG = "NotificationPlatform";
    private static NotificationPlatformManager INSTANCE;

    private NotificationPlatformManager() {
    }

    public synchronized static NotificationPlatformManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotificationPlatformManager();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        BasePush push = BasePush.getSupportPush();
        if (push == null) {
            Log.i(TAG, "init: no push platform for " + Build.MANUFACTURER);
            return;
        }
        push.register(context);
    }
}
