/*
 * Moves work between the main thread and background threads, choosing where it runs by whether the
 * current thread is named "main".
 */
package cn.telmerel.crm.utils;

import android.os.Handler;
import android.os.Looper;

public class QuickChangeThread {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Off the main thread the runnable is posted and runs later; on the main thread it runs at
     * once, before this returns.
     */
    public static void handleOnUIThread (Runnable runnable) {
        if (!"main".equals(Thread.currentThread().getName())) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Always posts, even from the main thread, and runs after time milliseconds.
     */
    public static void handleOnUIThread (Runnable runnable, long time) {
        mainHandler.postDelayed(runnable, time);
    }

    public static void handleOnThread (Runnable runnable) {
        if ("main".equals(Thread.currentThread().getName())) {
            // Each call from main runs on a new thread, which ends with the runnable.
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    public static void handleOnAnyThread (Runnable runnable) {
        new Thread(runnable).start();
    }
}
