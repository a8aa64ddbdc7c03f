// Stand-in for Honor's push SDK (its push service is not rebuilt): asking for the token makes one
// here and hands it to the callback.
package com.hihonor.push.sdk;

import android.content.Context;

import java.util.UUID;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private boolean initialized;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInit) {
        initialized = true;
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (!initialized) {
            throw new IllegalStateException("HonorPushClient is not initialized");
        }
        callback.onSuccess(UUID.randomUUID().toString());
    }
}
