// Stand-in for heytap's push SDK (its push service is not rebuilt): registering makes an id here
// and hands it to the callback.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static boolean initialized;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (!initialized) {
            throw new IllegalStateException("HeytapPushManager is not initialized");
        }
        callback.onRegister(0, UUID.randomUUID().toString());
    }
}
