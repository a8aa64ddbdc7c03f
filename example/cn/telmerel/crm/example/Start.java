/*
 * Runs the app headless from a command line: main passes its arguments through a system property
 * to the Run test, which, under Robolectric, parses them and launches the activity the manifest
 * resolves, with a printing handler in place of Dart. It then sends the requested calls and drives
 * the main looper for the given seconds. The Flutter test helper launches and sends through the
 * same static methods.
 */
package cn.telmerel.crm.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric plays the phone and this class the host and the Dart side of "crm_message".
 * Arguments: [maker=NAME] [link=URL] [extra=KEY=VALUE]... [send=METHOD]... [seconds=N]
 * It prints each message that Flutter receives and each activity that the app starts.
 */
public class Start {
    public static final String CHANNEL = "crm_message";

    public static void main(String[] args) {
        // JUnitCore passes a test no arguments, so they travel joined by newlines, which Run
        // splits on again.
        System.setProperty("start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Launches the activity that the manifest gives for the intent, with the Dart side listening
     * on "crm_message" from before it resumes.
     */
    public static ActivityController<? extends Activity> launch(Intent intent, MethodChannel.MethodCallHandler flutter)
            throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // resolveActivity gives null when no manifest activity matches the intent, such as a link
        // with an undeclared scheme, and this line then throws NullPointerException.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).create();
        dart(controller.get()).setDartHandler(CHANNEL, flutter);
        return controller.start().postCreate(null).resume().visible();
    }

    public static DartExecutor dart(Activity activity) {
        return ((FlutterActivity) activity).getFlutterEngine().getDartExecutor();
    }

    /**
     * Flutter calls the app: the reply is dropped, as the app's handler gives none.
     */
    public static void send(Activity activity, String method) {
        // Null arguments; all three answers are ignored, so an unknown method name prints nothing.
        dart(activity).callPlatform(CHANNEL, new MethodCall(method, null), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            String link = null;
            long seconds = 6;
            List<String> sends = new ArrayList<>();
            List<String[]> extras = new ArrayList<>();
            // Without main the property is absent; the empty default splits to one empty item,
            // which has no '=' and is skipped, leaving every default.
            for (String arg : System.getProperty("start.args", "").split("\n")) {
                String[] pair = arg.split("=", 2);
                if (pair.length < 2) {
                    continue;
                }
                switch (pair[0]) {
                    case "maker": ShadowBuild.setManufacturer(pair[1]); break;
                    case "link": link = pair[1]; break;
                    // extra=code=5 gives the pair code and 5; extra=flag gives only flag, put
                    // below with an empty value.
                    case "extra": extras.add(pair[1].split("=", 2)); break;
                    case "send": sends.add(pair[1]); break;
                    case "seconds": seconds = Long.parseLong(pair[1]); break;
                    default: throw new IllegalArgumentException(arg);
                }
            }
            // Any send= argument replaces this default.
            if (sends.isEmpty()) {
                sends.add("web_view_init");
            }
            // Granting first means the app makes no permission request that push registration
            // would wait on.
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            Intent intent = link == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            for (String[] extra : extras) {
                intent.putExtra(extra[0], extra.length > 1 ? extra[1] : "");
            }
            ActivityController<? extends Activity> controller = launch(intent, (call, result) -> {
                System.out.println("message " + call.method + " " + call.arguments);
                result.success(null);
            });
            for (String method : sends) {
                send(controller.get(), method);
            }
            // Each round sleeps 100 ms of real time, for work on other threads, and advances the
            // paused main looper 100 ms; the default 6 seconds make about 60 rounds, and seconds=0
            // makes none.
            for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                    System.out.println("activity " + started.toUri(0));
                }
            }
            controller.pause();
        }
    }
}
