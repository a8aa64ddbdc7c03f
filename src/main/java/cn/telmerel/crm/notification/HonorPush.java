package cn.telmerel.crm.notification;

import android.content.Context;

import com.hihonor.push.sdk.HonorPushClient;

/**
 * Honor push: the token comes back to the getPushToken callback; later tokens to MyHonorMsgService.
 */
public class HonorPush extends BasePush {

    public HonorPush() {
        super("honor");
    }

    @Override
    public void register(Context context) {
        HonorPushClient.getInstance().init(context, true);
        HonorPushClient.getInstance().getPushToken(this::updateRegId);
    }
}
