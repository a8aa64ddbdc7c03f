/*
 * Receives heytap push data messages through the compatible callback service, gives the superclass
 * the application context rather than the service's own context, and then logs the message.
 */
package cn.telmerel.crm.notification.service;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class PushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage mes) {
        super.processMessage(context.getApplicationContext(), mes);
        Log.i("PushMessageService", "CompatibleDataMessageCallbackService::PushMessageService:" + mes.toString());
    }
}
