/*
 * Receives Honor push SDK callbacks. Each new push token is logged and passed to
 * BasePush.getSupportPush().updateRegId, the same route the other receivers use for registration
 * ids. Incoming data messages are only logged, by id, data, type and version.
 */
package cn.telmerel.crm.notification.service.honor;

import android.util.Log;

import cn.telmerel.crm.notification.BasePush;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

public class MyHonorMsgService extends HonorMessageService {
    @Override
    public void onNewToken(String pushToken) {
        Log.i("MyHonorMsgService", "MyHonorMsgService getPushToken onNewToken: pushToken = " + pushToken);
        BasePush.getSupportPush().updateRegId(pushToken);
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg msg) {
        Log.i("MyHonorMsgService", "MyHonorMsgService onMessageReceived: msg = "
                + "getMsgId " + msg.getMsgId()
                + " getData " + msg.getData()
                + " getType " + msg.getType()
                + " getVersion " + msg.getVersion());
    }
}
