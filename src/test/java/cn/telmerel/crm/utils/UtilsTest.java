/*
 * Tests the utils package: HttpRequest's builder against a MockWebServer, its Accept-Language from
 * the default locale, NetConfig's server from shared preferences, SystemUtils' process checks on
 * faked running processes, and QuickChangeThread's hops between threads. HttpRequest answers
 * through a listener, so answer turns each call into a value the test can wait for.
 */
package cn.telmerel.crm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import cn.telmerel.crm.app.CRMApplication;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * What the listener is given: the body on success, the exception on failure.
     */
    private static Object answer(java.util.function.Consumer<HttpRequest.HttpResponseListener> request) throws Exception {
        // Whichever callback comes first completes the future; callers tell a failure by checking
        // for an Exception, and a call that never answers ends in TimeoutException after 10
        // seconds.
        CompletableFuture<Object> answer = new CompletableFuture<>();
        request.accept(new HttpRequest.HttpResponseListener() {
            @Override
            public void onSuccess(Object data) {
                answer.complete(data);
            }

            @Override
            public void onFailed(Exception e) {
                answer.complete(e);
            }
        });
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void getSendsQueryAndLanguage() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("listed"));
            // Builder is an inner class, so it needs an HttpRequest instance; params go to the
            // query in order, the number 2 as text: /list?a=x&b=2.
            HttpRequest.Builder builder = new HttpRequest().new Builder()
                    .addURL(server.url("/list").toString()).addParams("a", "x").addParams("b", 2);
            assertEquals("listed", answer(builder::get));
            RecordedRequest request = server.takeRequest();
            assertEquals("GET", request.getMethod());
            assertEquals("/list?a=x&b=2", request.getPath());
            // The header must equal what systemAcceptLanguage gives for the current locale.
            assertEquals(HttpRequest.systemAcceptLanguage(), request.getHeader("Accept-Language"));
        }
    }

    @Test
    public void postSendsJsonAndFailsOnOtherStatus() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("saved"));
            // 201 is reported through onFailed as response code = 201, so a success status other
            // than 200 still fails.
            server.enqueue(new MockResponse().setResponseCode(201));
            HttpRequest.Builder builder = new HttpRequest().new Builder()
                    .addURL(server.url("/save").toString()).addParams("name", "crm");
            assertEquals("saved", answer(builder::post));
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            // For post, params become a JSON body rather than a query.
            assertEquals("{\"name\":\"crm\"}", request.getBody().readUtf8());
            assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
            assertEquals("response code = 201", ((Exception) answer(builder::post)).getMessage());
            // With the server down, the connection fails and onFailed gets an IOException.
            server.shutdown();
            assertTrue(answer(builder::get) instanceof IOException);
        }
    }

    @Test
    public void acceptLanguageWithAndWithoutCountry() {
        Locale before = Locale.getDefault();
        try {
            // A locale with a country gives the full tag then the language, zh-CN,zh; language
            // only gives zh.
            Locale.setDefault(Locale.CHINA);
            assertEquals("zh-CN,zh", HttpRequest.systemAcceptLanguage());
            Locale.setDefault(new Locale("zh"));
            assertEquals("zh", HttpRequest.systemAcceptLanguage());
        } finally {
            // The default locale is process-wide, so it is restored for later tests.
            Locale.setDefault(before);
        }
    }

    @Test
    public void serverIsTheSavedOneOrTheDefault() {
        // Nothing saved yet gives DEFAULT_SERVER; commit writes at once, so the next read sees the
        // saved address.
        assertEquals(NetConfig.DEFAULT_SERVER, NetConfig.getCurrentEnvironment());
        PreferenceManager.getDefaultSharedPreferences(CRMApplication.the()).edit()
                .putString(SPreferencesUtils.CURRENT_SERVER, "http://localhost:8080").commit();
        assertEquals("http://localhost:8080", NetConfig.getCurrentEnvironment());
    }

    /**
     * Arguments alternate process name and importance; the list replaces the running processes the
     * ActivityManager shadow reports.
     */
    private static Context processes(Object... nameAndImportance) {
        Context context = CRMApplication.the();
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (int i = 0; i < nameAndImportance.length; i += 2) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            info.processName = (String) nameAndImportance[i];
            info.importance = (int) nameAndImportance[i + 1];
            list.add(info);
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
        return context;
    }

    @Test
    public void processChecks() {
        int foreground = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        int background = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        String app = "cn.telmerel.crm";
        // Only the app, in the foreground: alive on top, active, not in the background.
        Context context = processes(app, foreground);
        assertTrue(SystemUtils.isAppAliveTop(context, app));
        assertTrue(SystemUtils.isActive(context));
        assertFalse(SystemUtils.isBackground(context));

        // Another process in front and the app cached: alive but not on top, so in the background.
        context = processes("other", foreground, app, background);
        assertTrue(SystemUtils.isAppAlive(context, app));
        assertFalse(SystemUtils.isAppAliveTop(context, app));
        assertTrue(SystemUtils.isBackground(context));

        // A process name with a suffix such as :push does not count as the app, so it is neither
        // alive, active nor in the background.
        context = processes(app + ":push", background);
        assertFalse(SystemUtils.isAppAlive(context, app));
        assertFalse(SystemUtils.isActive(context));
        assertFalse(SystemUtils.isBackground(context));
    }

    @Test
    public void threadSwitches() throws Exception {
        Looper[] ranOn = new Looper[2];
        // Posted from a worker thread, the task runs on the main looper once it is idled.
        Thread worker = new Thread(() -> QuickChangeThread.handleOnUIThread(() -> ranOn[0] = Looper.myLooper()));
        worker.start();
        worker.join();
        // Delayed 2000 ms: after 1000 ms of looper time it has not run, after another 1000 it has.
        QuickChangeThread.handleOnUIThread(() -> ranOn[1] = Looper.myLooper(), 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertSame(Looper.getMainLooper(), ranOn[0]);
        assertNull(ranOn[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertSame(Looper.getMainLooper(), ranOn[1]);

        CompletableFuture<Thread> off = new CompletableFuture<>();
        // Even from a thread named main, handleOnThread runs the task on another thread;
        // handleOnAnyThread does the same from the test thread.
        Thread main = new Thread(() -> QuickChangeThread.handleOnThread(() -> off.complete(Thread.currentThread())), "main");
        main.start();
        assertNotSame(main, off.get(5, TimeUnit.SECONDS));
        CompletableFuture<Thread> any = new CompletableFuture<>();
        QuickChangeThread.handleOnAnyThread(() -> any.complete(Thread.currentThread()));
        assertNotSame(Thread.currentThread(), any.get(5, TimeUnit.SECONDS));
    }
}
