/*
 * Handles Mi push SDK callbacks for pass-through messages, notification arrival and taps, and
 * command results. Most callbacks log and copy the topic, alias, account, accept-time window or
 * registration id into instance fields, and each field is read only right after it is set, in the
 * same call. Two paths lead out of the class. A successful register command result hands the id to
 * BasePush. A tapped notification whose extras carry suitable androidExtParameters is forwarded to
 * Flutter through CRMMessage.
 */
package cn.telmerel.crm.notification.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.telmerel.crm.notification.BasePush;
import cn.telmerel.crm.utils.CRMMessage;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaomiMessageReceiver";

    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(TAG,"onReceivePassThroughMessage is called. " + message.toString());

        // A non-empty topic takes precedence, and the alias is recorded only when the message has
        // no topic, so a message carrying both leaves mAlias unchanged; the click and arrival
        // callbacks below follow the same rule.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(TAG,"onNotificationMessageClicked is called. " + message.toString());

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Bundle bundle = message.toBundle();
        // When toBundle returns null, the tap is only logged and nothing is forwarded.
        if (bundle != null) {
            //自定义参数
            Object param = bundle.get("extra");
            // The custom extras sit under the "extra" key; anything other than a Map, including a
            // missing key, is ignored.
            if (param instanceof Map) {
                Log.i(TAG, "onNotificationMessageClicked: param = " + param);
                Map paramMap = (Map) param;
                HashMap<String, String> extraMap = new HashMap<>(paramMap);
                Log.i(TAG, "onNotificationMessageClicked: extraMap = " + extraMap);
                // Without an androidExtParameters entry the value is empty and the tap is not forwarded.
                String androidExtParameters = Objects.toString(extraMap.get("androidExtParameters"), "");
                // Matching is by substring over the whole value: "{\"code\":1}" or any text
                // containing messageId is forwarded, while "{\"id\":5}" is not.
                if (!androidExtParameters.isEmpty() && (androidExtParameters.contains("code") || androidExtParameters.contains("messageId"))) {
                    // The raw string is sent to Dart under the "notification" method name;
                    // CRMMessage posts to the main thread when called from another thread.
                    CRMMessage.getInstance().sendMessage(CRMMessage.NOTIFICATION, androidExtParameters);
                }
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(TAG,"onNotificationMessageArrived is called. " + message.toString());

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    /**
     * Reports the outcome of commands the app issued to the SDK. A result code of 0 counts as
     * success, and each known command then stores its first argument in the matching field; any
     * other command name only logs message.getReason().
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG,"onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // With a null or empty list both arguments are null, and with one argument only cmdArg2 is
        // null, e.g. [id] gives cmdArg1 = id and cmdArg2 = null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                log = "Register success regId = " + mRegId;
                // Only this register branch passes the id onward; onReceiveRegisterResult stores
                // it without calling BasePush.
                BasePush.getSupportPush().updateRegId(mRegId);
            } else {
                log = "Register fail";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
                log = "Set alias success mAlias = " + mAlias;
            } else {
                log = "Set alias fail";
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
                log = "Unset alias success mAlias = " + mAlias;
            } else {
                log = "Unset alias fail";
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
                log = "Set account success mAccount = " + mAccount;
            } else {
                log = "Set account fail";
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
                log = "Unset account success mAccount = " + mAccount;
            } else {
                log = "Unset account fail";
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                log = "Set subscribe_topic success mTopic = " + mTopic;
            } else {
                log = "Set subscribe_topic fail";
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                log = "Unset subscribe_topic success mTopic = " + mTopic;
            } else {
                log = "Unset subscribe_topic fail";
            }
        } else if ("accept-time".equals(command)) {
            // accept-time is the one command that reads two arguments, taken as the start and end
            // of the accepted window.
            if (message.getResultCode() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = "Set accept_time success mStartTime = " + mStartTime + "    mEndTime = " + mEndTime;
            } else {
                log = "Set accept_time fail";
            }
        } else {
            log = message.getReason();
        }
        Log.v(TAG,"onCommandResult is called. " + log);
    }

    /**
     * Applies the same register check as onCommandResult but only stores and logs the id; any
     * other command logs the SDK reason.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG,"onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                log = "Register success regId = " + mRegId;
            } else {
                log = "Register fail";
            }
        } else {
            log = message.getReason();
        }
        Log.v(TAG,"onReceiveRegisterResult is called. " + log);
    }

    private static String getSimpleDate() {
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }

}
