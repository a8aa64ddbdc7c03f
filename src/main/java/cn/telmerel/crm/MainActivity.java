/*
 * Hosts the Flutter UI and links it to native notification handling. On creation it runs the
 * default Dart entrypoint and registers a method-call handler through CRMMessage. When Flutter
 * reports "web_view_init", it checks notification permission, initializing
 * NotificationPlatformManager when posting is allowed, and then reads the launch intent. Launch
 * intents and later new intents are turned into a string map, built either from an ACTION_VIEW URI
 * query or from intent extras, and that map is posted to Flutter as "notification" after a delay.
 * While the activity is resumed, a background thread makes the main-thread handler send a
 * timestamp to Flutter as "update_time" every five seconds, until onPause sets the stop flag.
 */
package cn.telmerel.crm;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.telmerel.crm.app.CRMApplication;
import cn.telmerel.crm.notification.NotificationPlatformManager;
import cn.telmerel.crm.utils.CRMMessage;
import cn.telmerel.crm.widget.prompt.QuickPrompt;

import com.alibaba.fastjson.JSON;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends FlutterActivity {
    private static final String[] MANDATORY_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static final int PERMISSION_REQUEST_CODE = 1;

    private FlutterEngine flutterEngine;

    private FlutterFragment flutterFragment;

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main looper; the delayed notification and permission runnables below run on the UI
     * thread through it.
     */
    Handler handlerNotificationToFlutter = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = getFlutterEngine();
        // The engine must be running Dart before CRMMessage wires its channels to it, so the
        // entrypoint is executed first.
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // Only two method names are acted on; any other call from Flutter is just logged.
        CRMMessage.getInstance().initCRM(flutterEngine, new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                Log.i(TAG, "onMethodCall: result = " + result + "    call = " + call.method);
                if (call.method.equals("web_view_init")) {
                    // Permission handling and intent parsing wait one second after the web view
                    // reports ready; passing false selects the cold-start path, so a resulting
                    // notification map is sent after a further 3000 ms.
                    handlerNotificationToFlutter.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //权限判断
                            askNotificationPermission();
                            //处理启动页
                            Log.i(TAG, "onCreate: checkNotificationValue");
                            checkNotificationValue(false);
                        }
                    }, 1000);
                } else if (call.method.equals("permission_notify")) {
                    // Opens the system notification settings page for this package, letting the
                    // user switch notifications on from Flutter.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    startActivity(intent);
                }
            }
        });
    }

    private static final String TAG = "MainActivity";

    /**
     * On API 33 and above, notification posting is a runtime permission: if granted the platform
     * manager is initialized, if a rationale should be shown nothing happens, and otherwise a
     * request is made whose answer arrives in onRequestPermissionsResult. Below 33 there is no
     * runtime permission, so the system notification switch decides.
     */
    private void askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
                //允许发送通知
                Log.i(TAG, "askNotificationPermission: PERMISSION_GRANTED");
                NotificationPlatformManager.getInstance().init(CRMApplication.the());
            } else {
                //拒绝通知
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    Log.i(TAG, "askNotificationPermission: display an educational UI explaining  do nothing");
                } else {
                    // Directly ask for the permission
                    Log.i(TAG, "askNotificationPermission: else");
                    // This request code must match the check in onRequestPermissionsResult, or a
                    // grant there would not initialize the platform manager.
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 999999);
                }
            }
        } else {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (!manager.areNotificationsEnabled()) { // 取决于手机通知开关，和版本无关
                //拒绝通知
                Log.i(TAG, "askNotificationPermission: areNotificationsEnabled false    do nothing");
            } else {
                // FCM SDK (and your app) can post notifications.
                //允许发送通知
                Log.i(TAG, "askNotificationPermission: FCM SDK (and your app) can post notifications. SDK < 33");
                NotificationPlatformManager.getInstance().init(CRMApplication.the());
            }

            // Below Android 13
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first permission and result pair is examined, which matches the
        // single-permission request made above.
        if (requestCode == 999999 && permissions.length > 0 && grantResults.length > 0) {
            //主动提起申请权限的接口
            if (Manifest.permission.POST_NOTIFICATIONS.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "askNotificationPermission: Directly ask for the permission");
                    // FCM SDK (and your app) can post notifications.
                    //允许发送通知
                    NotificationPlatformManager.getInstance().init(CRMApplication.the());
                }
            }
        }
    }

    /**
     * Builds the prompt text from string resources and shows it only if the first string is
     * non-empty. goSettings is cleared first and set only when the user taps the settings button,
     * so onResume re-runs the permission check after the user returns from settings.
     */
    public void showIfPermissionsDeny(Activity activity) {
        goSettings = false;
        String showMessage = activity.getString(R.string.post_notification_permission_denied);
        if (showMessage.length() > 0) {
            showMessage += "\n\n";
            showMessage += activity.getString(R.string.ask_allow_permissions);
            showMessage += "\n";
            showMessage += activity.getString(R.string.restart_if_premissions_allowed);
            QuickPrompt.showAskPrompt(activity, showMessage, R.string.go_to_settings, R.string.cancel_str, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    activity.startActivity(intent);
                    QuickPrompt.closePrompt();
                    goSettings = true;
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickPrompt.closePrompt();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets checkNotificationValue, which reads getIntent(), see
        // this new intent rather than the one that first launched the activity.
        setIntent(intent);
        //从后台唤醒
        Log.i(TAG, "onNewIntent: checkNotificationValue");
        // true marks a wake from the background, which shortens the delay before the map reaches
        // Flutter to 1000 ms.
        checkNotificationValue(true);
    }

    /**
     * 检查通知值
     */
    private void checkNotificationValue(boolean isActive) {

        // An ACTION_VIEW intent without extras gets an empty bundle so the URI branch below is
        // still reached; for other actions, null extras fall through to the "bundle is null" log.
        Bundle bundle = Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if (bundle != null) {
            String action = getIntent().getAction();
            if (action != null && action.equals(Intent.ACTION_VIEW)) {
                Uri uri = getIntent().getData();
                // Only URIs whose host equals the package name are handled, and for them the
                // method returns even when there is no query, so their extras are never read as
                // push data.
                if (uri != null && "cn.telmerel.crm".equals(uri.getHost())) {
                    Log.i(TAG, "checkNotificationValue: " + uri.getHost() + "   " + uri.getPath() + "   " + uri.getQuery());
                    String query = uri.getQuery();
                    if (query != null) {
                        HashMap<String, String> paramMap = new HashMap<>();
                        paramMap.put("host", uri.getHost());
                        paramMap.put("path", uri.getPath());
                        List<String> paramList = new ArrayList<>();
                        // For example, "a=1&b=x=y" gives a→1 and b→"x=y", because the split limit
                        // of 2 keeps later '=' signs in the value; a parameter without '=' is
                        // dropped, and a parameter named host or path overwrites the entries put
                        // above.
                        if (query.contains("&")) {
                            paramList.addAll(Arrays.asList(query.split("&")));
                        } else {
                            paramList.add(query);
                        }
                        for (String param : paramList) {
                            if (param.contains("=")) {
                                String[] split = param.split("=", 2);
                                paramMap.put(split[0], split[1]);
                            }
                        }
                        handlerNotificationToFlutter(paramMap, isActive);
                    }
                    return;
                }
            }

            // Each extra is flattened into one string map: "extraMap" is parsed as a JSON object,
            // "key_message" goes through parseXiaomiPushMessage, and all other keys keep their
            // value's toString. A later key may overwrite an earlier one.
            Set<String> keys = bundle.keySet();
            if (keys.isEmpty()) {
                Log.i(TAG, "checkNotificationValue: key isEmpty");
            } else {
                HashMap<String, String> pushMap = new HashMap<>();

                for (String key : keys) {
                    Object value = bundle.get(key);
                    Log.i(TAG, "checkNotificationValue: key = " + key + "   value = " + value);
                    if (value != null) {
                        if (key.equals("extraMap")) {
                            Map<String, String> map = JSON.parseObject(value.toString(), Map.class);
                            pushMap.putAll(map);
                        } else if (key.equals("key_message")) {
                            pushMap.putAll(parseXiaomiPushMessage(value));
                        } else {
                            pushMap.put(key, value.toString());
                        }
                    }
                }
                // The map is forwarded only if it carries messageId or code, so ordinary launch
                // extras alone do not trigger a notification event.
                if (!pushMap.isEmpty() && (pushMap.containsKey("messageId") || pushMap.containsKey("code"))) {
                    handlerNotificationToFlutter(pushMap, isActive);
                }
            }
        } else {
            Log.i(TAG, "checkNotificationValue: bundle is null");
        }
    }

    /**
     * Flattens the text of a Xiaomi push message (MiPushMessage{...}) into a map:
     * the plain fields, the entries of extra={{...}} and the JSON of androidExtParameters={...}.
     */
    private HashMap<String, String> parseXiaomiPushMessage(Object keyMessage) {
        // Plain fields are read first, extra entries next and androidExtParameters last, so a
        // later source overwrites an earlier one with the same key. Plain fields and extra entries
        // are read only when their text contains a comma.
        HashMap<String, String> otherHashMap = new HashMap<>();
        if (keyMessage != null) {
            Log.i(TAG, "checkNotificationValue parseXiaomiPushMessage: keyMessage = " + keyMessage);
            String extraValue = catchKeyAndValue("extra", keyMessage.toString());
            String androidExtParametersValue = catchKeyAndValue("androidExtParameters", extraValue);
            // Removing the whole extra block keeps the commas inside it from splitting the plain
            // fields; values there have their braces stripped and keys are trimmed.
            String otherMessage = keyMessage.toString().replace(extraValue, "");//其他非json类型的数据
            Log.i(TAG, "checkNotificationValue parseXiaomiPushMessage: extra = " + extraValue + "  androidExtParameters = " + androidExtParametersValue + "  otherMessage = " + otherMessage);
            if (otherMessage.contains(",")) {
                String[] split = otherMessage.split(",");
                for (String str : split) {
                    if (str.contains("=") && !str.contains("{}") && !str.contains("{null}") && !str.isBlank()) {
                        String[] entry = str.split("=", 2);
                        String otherKey = entry[0].trim();
                        String otherValue = entry[1].replace("{", "").replace("}", "");
                        Log.i(TAG, "checkNotificationValue parseXiaomiPushMessage: otherKey = " + otherKey + " = " + otherValue);
                        otherHashMap.put(otherKey.trim(), otherValue);
                    }
                }
            }
            // For example, "extra={{k=v, n=m}}" becomes "k=v, n=m" and yields k→v and n→m; keys
            // are trimmed but values are not, and the androidExtParameters text is cut out first
            // so its JSON is not split on commas.
            extraValue = extraValue.replace("extra=", "").replace(androidExtParametersValue, "").replace("{{", "").replace("}}", "");
            if (extraValue.contains(",")) {
                String[] split = extraValue.split(",");
                for (String str : split) {
                    if (str.contains("=")) {
                        String[] entry = str.split("=", 2);
                        String extraKey = entry[0];
                        String extraEntryValue = entry[1];
                        Log.i(TAG, "checkNotificationValue parseXiaomiPushMessage: extraKey = " + extraKey + " = " + extraEntryValue);
                        otherHashMap.put(extraKey.trim(), extraEntryValue);
                    }
                }
            }
            androidExtParametersValue = androidExtParametersValue.replace("androidExtParameters=", "");
            // After its key prefix is removed, the remaining text is parsed by fastjson as a JSON
            // object, and every non-null value is stored with toString.
            Map androidExtParametersMap = JSON.parseObject(androidExtParametersValue, Map.class);
            if (androidExtParametersMap != null && !androidExtParametersMap.isEmpty()) {
                for (Object key : androidExtParametersMap.keySet()) {
                    Object value = androidExtParametersMap.get(key);
                    if (value != null) {
                        Log.i(TAG, "checkNotificationValue parseXiaomiPushMessage: androidExtParametersKey = " + key + " = " + value);
                        otherHashMap.put(key.toString(), value.toString());
                    }
                }
            }
        }
        return otherHashMap;
    }

    /**
     * Returns the text from the first occurrence of key up to and including the first '}', or, for
     * keys other than androidExtParameters when "}}" follows, up to and including that "}}". It
     * returns "" when the key is absent, and also when no '}' follows, because indexOf gives -1
     * and the end index becomes 0.
     */
    private String catchKeyAndValue(String key, String keyMessage) {
        int startIndex = keyMessage.indexOf(key);
        if (startIndex < 0) {
            return "";
        }
        String remainString = keyMessage.substring(startIndex);
        int endIndex = remainString.indexOf("}") + 1;
        Log.i(TAG, "checkNotificationValue parseXiaomiPushMessage: remainString = " + remainString + "  remainString = " + remainString + "  startIndex = " + startIndex + "  endIndex = " + endIndex);
        int closingBracesIndex = remainString.indexOf("}}");
        String value = remainString.substring(0, remainString.contains("}}") && !"androidExtParameters".equals(key) ? closingBracesIndex + 2 : endIndex);
        Log.i(TAG, "checkNotificationValue parseXiaomiPushMessage: startIndex = " + startIndex + "  keyAndValue = " + value);
        return value;
    }

    /**
     * Runs on the main looper for each empty message from SendMessage and sends the current local
     * time as "Time-yyyy-MM-dd HH:mm:ss" to Flutter; returning true marks the message as handled.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            Log.i(TAG, "SendMessage - Thread =====");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = sdf.format(curDate);
            CRMMessage.getInstance().sendMessage("update_time", "Time-" + str);

            return true;
        }
    });

    /**
     * The map is captured by the runnable and sent as "notification" after 3000 ms on a cold start
     * or 1000 ms when woken from the background, giving the Flutter side time to be ready.
     */
    private void handlerNotificationToFlutter(HashMap<String, String> paramMap, boolean isActive) {
        long curDelay = 3000;
        if (isActive) {//从后台唤醒
            curDelay = 1000;
        }
        Log.i(TAG, "handlerNotificationToFlutter: map = " + paramMap + "  delay " + curDelay);
        handlerNotificationToFlutter.postDelayed(new Runnable() {
            @Override
            public void run() {
                CRMMessage.getInstance().sendMessage("notification", paramMap);
            }
        }, curDelay);
    }


    /**
     * This flag is volatile because it is written on the main thread and read by the SendMessage
     * thread.
     */
    volatile boolean stop = false;
    /**
     * Holds the only thread meant to keep ticking; when onResume replaces it, an older thread
     * fails the identity check and leaves its loop.
     */
    private volatile SendMessage sendMessage;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the new thread starts; otherwise, after a pause, the new
        // thread would exit on its first check.
        stop = false;
        sendMessage = new SendMessage();
        sendMessage.start();
        if (goSettings) {
            askNotificationPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The running thread notices the flag only after its current sleep, so it stops within
        // five seconds.
        stop = true;
    }

    /**
     * This flag is set by the settings button in showIfPermissionsDeny and read in onResume.
     */
    private boolean goSettings;

    class SendMessage extends Thread {
        @Override
        public void run() {
            // Each pass posts one tick and sleeps five seconds; an interrupt during the sleep ends
            // the thread by throwing.
            while (!stop && sendMessage == this) {
                handler.sendEmptyMessage(0);
                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    BasicMessageChannel<String> basicMessageChannel;

}
