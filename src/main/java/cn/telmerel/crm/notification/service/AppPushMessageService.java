/*
 * Receives data messages from the heytap push SDK through DataMessageCallbackService; the
 * superclass handles each message first, and the message is logged afterwards.
 */
package cn.telmerel.crm.notification.service;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class AppPushMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage mes) {
        super.processMessage(context, mes);
        Log.i("DataMessageCallbackService", "DataMessageCallbackService::AppPushMessageService :" + mes.toString());
    }
}
