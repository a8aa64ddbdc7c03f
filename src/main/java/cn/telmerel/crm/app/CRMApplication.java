/*
 * Keeps a static handle on the running Application so code without a Context can reach it; the()
 * gives null before onCreate.
 */
package cn.telmerel.crm.app;

import android.app.Application;

public class CRMApplication extends Application {
    private static CRMApplication instance;

    /**
     * The running application, set in onCreate.
     */
    public static CRMApplication the() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
