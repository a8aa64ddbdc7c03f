/*
 * Bridges native push events to Flutter over one MethodChannel named "crm_message", which the Dart
 * side must open under the same name. initCRM must run once the FlutterEngine exists, because
 * every sendMessage overload invokes that channel and would hit a null field before then. String
 * payloads are sent as they are and map payloads as JSON text. All four overloads go through
 * QuickChangeThread.handleOnUIThread, so invokeMethod runs on the main thread, and the
 * two-argument forms supply a result callback that only logs.
 */
package cn.telmerel.crm.utils;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class CRMMessage {
    private static CRMMessage INSTANCE;

    private MethodChannel methodChannel;

    public static final String NOTIFICATION = "notification";
    public static final String PUSH_DEVICE = "push_device";

    private Handler mainHandler  = new Handler();

    private CRMMessage() {
    }

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls
     * cannot build two.
     */
    public synchronized static CRMMessage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CRMMessage();
        }
        return INSTANCE;
    }

    public void initCRM (FlutterEngine flutterEngine,MethodChannel.MethodCallHandler callback) {
        // Calling this again replaces the channel, so later messages go to the newest engine; the
        // handler receives calls made from Dart on this channel.
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "crm_message");
        methodChannel.setMethodCallHandler(callback);
    }

    public void sendMessage (String key, String data , MethodChannel.Result result) {
        // The lambda reads methodChannel when it runs, not when it is queued, so a channel that
        // initCRM sets before the post executes is still used.
        QuickChangeThread.handleOnUIThread(() -> methodChannel.invokeMethod(key, data, result));
    }

    public void sendMessage (String key, String data) {
        Log.i("CRMMessage", "sendMessage: key=" + key +" content =" + data);

        sendMessage(key, data, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                Log.i("MainActivity", "success: ========== " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                Log.i("MainActivity", "error: ==========    errorCode " + errorCode + "  errorMessage =  " + errorMessage + "    errorDetails  " + errorDetails);
            }

            @Override
            public void notImplemented() {
                Log.i("MainActivity", "notImplemented: ========== ");
            }
        });
    }

    public void sendMessage (String key, HashMap<String, String> data , MethodChannel.Result result) {
        // Map data is serialized with fastjson, e.g. a map with code=1 is sent as the text
        // {"code":"1"}.
        QuickChangeThread.handleOnUIThread(() -> methodChannel.invokeMethod(key, JSON.toJSONString(data), result));
    }

    public void sendMessage (String key, HashMap<String, String> data) {
        sendMessage(key, data, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                Log.i("MainActivity", "success: ========== " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                Log.i("MainActivity", "error: ==========    errorCode " + errorCode + "  errorMessage =  " + errorMessage + "    errorDetails  " + errorDetails);
            }

            @Override
            public void notImplemented() {
                Log.i("MainActivity", "notImplemented: ========== ");
            }
        });
    }
}
