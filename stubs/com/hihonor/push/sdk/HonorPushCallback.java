// Stand-in for Honor's push SDK: the result callback.
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);
}
