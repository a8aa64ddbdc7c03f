/*
 * Launches an activity through Start.launch with a handler that records every call the app makes
 * on the channel and answers success, then sends calls back and looks up what arrived by method
 * name. Each launch first closes the previous activity and clears the record, so one instance can
 * relaunch within a test; tests call close afterwards.
 */
package cn.telmerel.crm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.telmerel.crm.example.Start;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodCall;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Plays the Dart side of "crm_message" for an activity launched as the start example does, and
 * keeps what it receives.
 */
public class Flutter {
    public final List<MethodCall> received = new ArrayList<>();
    public ActivityController<? extends Activity> controller;

    public Activity launch(Intent intent) throws Exception {
        close();
        received.clear();
        controller = Start.launch(intent, (call, result) -> {
            received.add(call);
            result.success(null);
        });
        return controller.get();
    }

    public Activity launch() throws Exception {
        return launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.telmerel.crm"));
    }

    public void send(String method) {
        Start.send(controller.get(), method);
    }

    /**
     * Advances the paused main looper by the given time, running posted and delayed work; 0 runs
     * only what is already due.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public List<Object> args(String method) {
        return received.stream().filter(c -> c.method.equals(method)).map(c -> c.arguments)
                .collect(Collectors.toList());
    }

    /**
     * The one message of that method, as JSON.
     */
    public JSONObject only(String method) {
        List<Object> args = args(method);
        if (args.size() != 1) {
            throw new AssertionError(method + " received " + args);
        }
        // The argument must be a JSON string; any other type fails the cast.
        return JSON.parseObject((String) args.get(0));
    }

    public void close() {
        if (controller != null) {
            // Full teardown, then null, so a second close does nothing.
            controller.pause().stop().destroy();
            controller = null;
        }
    }
}
