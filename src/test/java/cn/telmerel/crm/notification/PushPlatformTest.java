/*
 * Tests each push class from web_view_init to the push_device message, along with tokens and
 * notification taps that arrive outside registration. It also covers the logging of data messages,
 * the landing activity InternalActivity and the command service CommandClientService. startOn
 * fakes the maker string and grants the notification permission so registration runs without a
 * prompt; checks then read what the Flutter helper recorded.
 */
package cn.telmerel.crm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.telmerel.crm.Flutter;
import cn.telmerel.crm.MainActivity;
import cn.telmerel.crm.notification.receiver.XiaomiMessageReceiver;
import cn.telmerel.crm.notification.service.AppPushMessageService;
import cn.telmerel.crm.notification.service.PushMessageService;
import cn.telmerel.crm.notification.service.honor.MyHonorMsgService;
import cn.telmerel.crm.notification.service.oppo.InternalActivity;
import cn.telmerel.crm.notification.service.vivo.CommandClientService;

import com.alibaba.fastjson.JSONObject;
import com.heytap.msp.push.mode.DataMessage;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushPlatformTest {
    private final Flutter flutter = new Flutter();

    @After
    public void tearDown() {
        flutter.close();
    }

    /**
     * From web_view_init with notifications allowed to what Flutter receives on push_device.
     */
    private void startOn(String maker) throws Exception {
        // BasePush lowercases this string, so HONOR and Honor both select HonorPush.
        ShadowBuild.setManufacturer(maker);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        flutter.launch();
        flutter.send("web_view_init");
        // 3000 ms of looper time lets posted work, including the message to Flutter, run.
        Flutter.idle(3000);
    }

    private void assertRegistered(String maker, String platform) throws Exception {
        startOn(maker);
        // only fails unless exactly one push_device arrived, and the id must then be non-empty.
        JSONObject device = flutter.only("push_device");
        assertEquals(platform, device.get("platform"));
        assertFalse(device.getString("regId").isEmpty());
    }

    @Test
    public void xiaomiRegisters() throws Exception {
        assertRegistered("Xiaomi", "xiaomi");
    }

    @Test
    public void vivoRegisters() throws Exception {
        assertRegistered("vivo", "vivo");
    }

    @Test
    public void oppoRegistersThroughHeytap() throws Exception {
        // The string OPPO lowercases to oppo, one of the cases that give OppoPush.
        assertRegistered("OPPO", "oppo");
    }

    @Test
    public void honorRegisters() throws Exception {
        assertRegistered("HONOR", "honor");
    }

    @Test
    public void otherMakerRegistersNothing() throws Exception {
        // A maker with no case gets null from getSupportPush, so there is only a log line and no
        // push_device.
        startOn("samsung");
        assertTrue(flutter.args("push_device").isEmpty());
    }

    @Test
    public void honorNewTokenReachesFlutter() throws Exception {
        ShadowBuild.setManufacturer("Honor");
        flutter.launch();
        // A later token goes straight from MyHonorMsgService to Flutter as regId, without
        // web_view_init or registration.
        Robolectric.buildService(MyHonorMsgService.class).create().get().onNewToken("token-2");
        Flutter.idle(0);
        assertEquals("token-2", flutter.only("push_device").get("regId"));
    }

    @Test
    public void xiaomiTapForwardsOnlyCodeOrMessageId() throws Exception {
        flutter.launch();
        XiaomiMessageReceiver receiver = new XiaomiMessageReceiver();
        MiPushMessage message = new MiPushMessage();
        // Taps forward only when androidExtParameters holds code or messageId: title alone and a
        // page key send nothing, while code 4 sends one notification. setExtra replaces the map
        // each time, so the same message is reused.
        message.setExtra(Collections.singletonMap("title", "T"));
        receiver.onNotificationMessageClicked(RuntimeEnvironment.getApplication(), message);
        message.setExtra(Collections.singletonMap("androidExtParameters", "{\"page\":\"home\"}"));
        receiver.onNotificationMessageClicked(RuntimeEnvironment.getApplication(), message);
        Flutter.idle(0);
        assertTrue(flutter.args("notification").isEmpty());
        message.setExtra(Collections.singletonMap("androidExtParameters", "{\"code\":\"4\"}"));
        receiver.onNotificationMessageClicked(RuntimeEnvironment.getApplication(), message);
        Flutter.idle(0);
        assertEquals("4", flutter.only("notification").get("code"));
    }

    @Test
    public void dataMessagesAreHandledAndLogged() {
        // Each service logs the data it gets at INFO; the AppPushMessageService entry appears
        // under the DataMessageCallbackService tag.
        Robolectric.buildService(MyHonorMsgService.class).create().get()
                .onMessageReceived(new HonorPushDataMsg(41L, "{\"k\":\"honor\"}", 0, 1));
        Robolectric.buildService(AppPushMessageService.class).create().get()
                .processMessage(RuntimeEnvironment.getApplication(), new DataMessage("m1", "app-hello"));
        Robolectric.buildService(PushMessageService.class).create().get()
                .processMessage(RuntimeEnvironment.getApplication(), new DataMessage("m2", "compat-hello"));
        assertLogged("MyHonorMsgService", "getMsgId 41", "getData {\"k\":\"honor\"}");
        assertLogged("DataMessageCallbackService", "app-hello");
        assertLogged("PushMessageService", "compat-hello");
    }

    private static void assertLogged(String tag, String... parts) {
        // Passes when any INFO entry under the tag contains every part; entries at other levels
        // never match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = item.type == Log.INFO;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return;
            }
        }
        throw new AssertionError(tag + " logged no message with " + String.join(", ", parts));
    }

    @Test
    public void oppoLandingHandsExtrasToMainActivityAndCloses() throws Exception {
        // setup runs create through resume; InternalActivity forwards its extras to MainActivity
        // in a started intent and finishes itself.
        ActivityController<InternalActivity> landing = Robolectric.buildActivity(InternalActivity.class,
                new Intent().putExtra("messageId", "7").putExtra("code", "3")).setup();
        assertTrue(landing.get().isFinishing());
        Intent next = shadowOf(landing.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Launching that intent shows the extras reach Flutter as a notification once
        // web_view_init is sent.
        flutter.launch(next);
        flutter.send("web_view_init");
        Flutter.idle(4000);
        JSONObject map = flutter.only("notification");
        assertEquals("7", map.get("messageId"));
        assertEquals("3", map.get("code"));

        // An empty bundle still finishes the activity.
        Activity empty = Robolectric.buildActivity(InternalActivity.class, new Intent().putExtras(new android.os.Bundle()))
                .setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void vivoCommandServiceStartsButDoesNotBind() {
        // startCommand passes flags 0 and start id 1; the service handles the start, while binding
        // throws.
        CommandClientService service = Robolectric.buildService(CommandClientService.class).create()
                .startCommand(0, 1).get();
        assertThrows(UnsupportedOperationException.class, () -> service.onBind(new Intent()));
    }
}
