/*
 * Reads app settings from the default SharedPreferences, cached in a static field after the first
 * lookup; getCurrentURL returns the server address saved under CURRENT_SERVER, or the given
 * default.
 */
package cn.telmerel.crm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.telmerel.crm.app.CRMApplication;

public class SPreferencesUtils {
    private static SharedPreferences sharedPreferences;
    public static final String CURRENT_SERVER                      = "CURRENT_SERVER";//当前服务器地址

    /**
     * Synchronized, so only the first caller's context creates the cached instance and later
     * contexts are ignored.
     */
    private synchronized static SharedPreferences getSP (Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPreferences;
    }

    public static String getCurrentURL (String defaultValue) {
        SharedPreferences sp = getSP(CRMApplication.the());
        return sp.getString(CURRENT_SERVER, defaultValue);
    }
}
