// Stand-in for heytap's push SDK: the register callback.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerId);
}
