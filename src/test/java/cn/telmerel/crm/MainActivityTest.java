/*
 * Robolectric tests of MainActivity through the Flutter helper. They cover launch and the channel,
 * and how link queries, intent extras and push payloads reach Dart as one notification message
 * after web_view_init. They also cover messages from a new intent, the notification permission
 * flow that ends in push registration, the settings prompt and the update_time timer. Messages
 * from the app reach the recorder only when the main looper is idled, so checks on messages follow
 * Flutter.idle.
 */
package cn.telmerel.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import cn.telmerel.crm.example.Start;
import cn.telmerel.crm.utils.CRMMessage;

import com.alibaba.fastjson.JSONObject;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Flutter flutter = new Flutter();

    /**
     * JUnit makes a new instance per test, and this closes its activity so the next test launches
     * fresh.
     */
    @After
    public void tearDown() {
        flutter.close();
    }

    /**
     * Marks the permission granted on the application, as a user's choice in settings would.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Relaunches, so the record holds only this launch's messages; gives null when no notification
     * arrived within 4000 ms of looper time and throws if more than one did.
     */
    private JSONObject notificationAfterInit(Intent intent) throws Exception {
        flutter.launch(intent);
        flutter.send("web_view_init");
        Flutter.idle(4000);
        return flutter.args("notification").isEmpty() ? null : flutter.only("notification");
    }

    /**
     * Explicit MainActivity intent from key, value pairs; an odd count throws
     * ArrayIndexOutOfBoundsException, and no pairs give a bare intent.
     */
    private static Intent extras(String... keyValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return intent;
    }

    @Test
    public void startRunsDartAndJoinsTheChannel() throws Exception {
        Activity activity = flutter.launch();
        assertTrue(activity instanceof MainActivity);
        // isExecutingDart is true once the engine has started a Dart entrypoint.
        assertTrue(Start.dart(activity).isExecutingDart());
        CRMMessage.getInstance().sendMessage("hello", "dart");
        // The native side's message is delivered only when the main looper runs; idle(0) runs what
        // is already due.
        Flutter.idle(0);
        assertEquals("dart", flutter.args("hello").get(0));
    }

    @Test
    public void linkQueryReachesFlutterAfterWebViewInit() throws Exception {
        // With a link, the message holds the query keys plus host and path, and the from extra is
        // left out.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("crm://cn.telmerel.crm/open?messageId=7&code=3"))
                .putExtra("from", "test");
        JSONObject map = notificationAfterInit(link);
        assertEquals("7", map.get("messageId"));
        assertEquals("3", map.get("code"));
        assertEquals("cn.telmerel.crm", map.get("host"));
        assertEquals("/open", map.get("path"));
        assertFalse(map.containsKey("from"));
        // An empty value maps to an empty string, and a value holding '=' such as a1== is kept
        // whole.
        map = notificationAfterInit(new Intent(Intent.ACTION_VIEW, Uri.parse("crm://cn.telmerel.crm/open?messageId=9&code=&sign=a1==")));
        assertEquals("9", map.get("messageId"));
        assertEquals("", map.get("code"));
        assertEquals("a1==", map.get("sign"));
    }

    @Test
    public void extrasPassOnlyWithMessageIdOrCode() throws Exception {
        // Extras pass only when a code or messageId is among them: title alone sends nothing,
        // title with code sends both.
        assertNull(notificationAfterInit(extras("title", "x")));
        assertEquals("{\"code\":\"5\",\"title\":\"x\"}", notificationAfterInit(extras("title", "x", "code", "5")).toJSONString());
        // The extraMap string is parsed and its keys merged into the message.
        JSONObject map = notificationAfterInit(extras("extraMap", "{\"messageId\":\"8\",\"kind\":\"order\"}"));
        assertEquals("8", map.get("messageId"));
        assertEquals("order", map.get("kind"));
    }

    @Test
    public void xiaomiMessageIsFlattened() throws Exception {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("m1");
        message.setContent("hi");
        message.setAlias("");
        Map<String, String> extra = new HashMap<>();
        extra.put("title", "T");
        extra.put("note", "");
        extra.put("androidExtParameters", "{\"code\":\"3\",\"messageId\":\"7\"}");
        message.setExtra(extra);
        Intent intent = extras().putExtra("key_message", message);
        // The payload is flattened into content, the extra entries and the keys inside
        // androidExtParameters, whose messageId 7 wins over the message's own id m1. The empty
        // alias and unset topic are left out, yet the empty note extra stays.
        JSONObject map = notificationAfterInit(intent);
        assertEquals("hi", map.get("content"));
        assertEquals("T", map.get("title"));
        assertEquals("3", map.get("code"));
        assertEquals("7", map.get("messageId"));
        assertFalse(map.containsKey("alias"));
        assertFalse(map.containsKey("topic"));
        assertEquals("", map.get("note"));
        MiPushMessage bare = new MiPushMessage();
        bare.setMessageId("m2");
        // A message with only its id set still yields messageId m2.
        assertEquals("m2", notificationAfterInit(extras().putExtra("key_message", bare)).get("messageId"));
    }

    @Test
    public void newIntentFromBackgroundReachesFlutter() throws Exception {
        flutter.launch();
        // No web_view_init here: a new intent into the running activity reaches Flutter within
        // 1500 ms of looper time.
        flutter.controller.newIntent(extras("messageId", "12"));
        Flutter.idle(1500);
        assertEquals("12", flutter.only("notification").get("messageId"));
    }

    @Test
    public void permissionNotifyOpensNotificationSettings() throws Exception {
        flutter.launch();
        flutter.send("permission_notify");
        // Started from the activity, so its own shadow records the settings intent for this
        // package.
        Intent started = shadowOf(flutter.controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals("cn.telmerel.crm", started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void deniedPermissionIsAskedForAndGrantStartsPush() throws Exception {
        // This maker string maps to XiaomiPush; the permission starts ungranted, so the app asks
        // with request code 999999, a denial sends no push_device and a grant sends one.
        ShadowBuild.setManufacturer("Xiaomi");
        notificationAfterInit(extras());
        Activity activity = flutter.controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(999999, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
        activity.onRequestPermissionsResult(999999, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        Flutter.idle(0);
        assertTrue(flutter.args("push_device").isEmpty());
        activity.onRequestPermissionsResult(999999, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Flutter.idle(0);
        assertEquals("xiaomi", flutter.only("push_device").get("platform"));
    }

    @Test
    public void rationaleDueAsksNothing() throws Exception {
        // When a rationale is due the app requests nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        notificationAfterInit(extras());
        assertNull(shadowOf(flutter.controller.get()).getLastRequestedPermission());
    }

    @Test
    public void belowAndroid13EnabledNotificationsStartPush() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        // Below API 33 there is no runtime notification permission, so the app goes by
        // NotificationManager's enabled flag: off gives no push_device, on registers without any
        // request.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            shadowOf(manager).setNotificationsEnabled(false);
            notificationAfterInit(extras());
            assertTrue(flutter.args("push_device").isEmpty());
            shadowOf(manager).setNotificationsEnabled(true);
            notificationAfterInit(extras());
            assertEquals("vivo", flutter.only("push_device").get("platform"));
            assertNull(shadowOf(flutter.controller.get()).getLastRequestedPermission());
        } finally {
            // SDK_INT is set back to 35 even when an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void deniedPromptGoesToSettingsAndRechecksOnResume() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        MainActivity activity = (MainActivity) flutter.launch();
        // The prompt's left button opens notification settings and dismisses it; after a grant,
        // pausing and resuming, as on return from settings, rechecks and registers push.
        activity.showIfPermissionsDeny(activity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView content = prompt.findViewById(R.id.prompt_content);
        assertTrue(content.getText().toString().startsWith(activity.getString(R.string.post_notification_permission_denied)));
        Button settings = prompt.findViewById(R.id.btn_left);
        assertEquals(activity.getString(R.string.go_to_settings), settings.getText().toString());
        settings.performClick();
        assertFalse(prompt.isShowing());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        grant();
        flutter.controller.pause().resume();
        Flutter.idle(0);
        assertEquals("xiaomi", flutter.only("push_device").get("platform"));

        activity.showIfPermissionsDeny(activity);
        Dialog again = ShadowDialog.getLatestDialog();
        // The right button only dismisses: no activity starts.
        again.findViewById(R.id.btn_right).performClick();
        assertFalse(again.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateTimeWhileResumedOnly() throws Exception {
        flutter.launch();
        // update_time needs real time to pass, so this polls up to 50 times with 50 ms real
        // sleeps, about 2.5 s, idling the looper each time.
        for (int i = 0; i < 50 && flutter.args("update_time").isEmpty(); i++) {
            Thread.sleep(50);
            Flutter.idle(0);
        }
        assertTrue(((String) flutter.args("update_time").get(0)).matches("Time-\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        flutter.controller.pause();
        // After pause, 5.5 s of real time and an idle bring no second message, so the timer runs
        // only while resumed.
        Thread.sleep(5500);
        Flutter.idle(0);
        assertEquals(1, flutter.args("update_time").size());
    }
}
