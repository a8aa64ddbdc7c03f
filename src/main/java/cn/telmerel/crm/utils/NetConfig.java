/*
 * Holds server base addresses; getCurrentEnvironment returns the address saved in preferences, or
 * ONLINE_SERVER by default.
 */
package cn.telmerel.crm.utils;

public class NetConfig {
    public static final String LOCAL_TEST_SERVER = "http://192.168.1.240:8080";
    public static final String ONLINE_SERVER = "https://www.crm-server.example";

    public static final String DEFAULT_SERVER = ONLINE_SERVER;
    public static String XINLING = "192.168.1.240";
    public static final String ONLINE_TEST_SERVER = "http://test.api.crm-server.example/amvsb/api";
    /**
     * Built once at class initialization, so later changes to the saved server do not reach it.
     */
    public static final String TERMINAL_OS = getCurrentEnvironment() + "/user/registerTerminalOS";

    public static String getCurrentEnvironment () {
        return SPreferencesUtils.getCurrentURL(DEFAULT_SERVER);
    }
}
