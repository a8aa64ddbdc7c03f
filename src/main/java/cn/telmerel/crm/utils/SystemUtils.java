/*
 * Answers process-state questions from ActivityManager.getRunningAppProcesses by matching each
 * entry's process name against a package name. isAppAlive and isActive only ask whether such a
 * process is listed. isAppAliveTop asks whether it is the first entry, and isBackground whether
 * the app's own entry has an importance other than foreground. Each method queries the list afresh
 * and keeps no state.
 */
package cn.telmerel.crm.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class SystemUtils {
    //检测某个应用是否在运行
    public static boolean isAppAlive(Context context, String packageName){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos
                = activityManager.getRunningAppProcesses();
        for(int i = 0; i < processInfos.size(); i++){
            // Matching is exact, so a process such as package:remote does not count as the
            // package.
            if(processInfos.get(i).processName.equals(packageName)){
                return true;
            }
        }
        return false;
    }

    //检测某个应用是否在运行，并且TOP在应用
    public static boolean isAppAliveTop(Context context, String packageName){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos
                = activityManager.getRunningAppProcesses();

        // Logs at most the first three entries, only for inspection; the result depends on entry 0
        // alone.
        for(int i = 0; i < processInfos.size() && i < 3; i++){
            Log.i("SystemUtils", "processInfos  " + processInfos.get(i).processName);
        }

        // An empty list gives false instead of failing on get(0).
        return !processInfos.isEmpty() && processInfos.get(0).processName.equals(packageName);
    }

    public static boolean isBackground(Context context) {
        // Returns true only when the app's own process is found with an importance other than
        // IMPORTANCE_FOREGROUND, e.g. VISIBLE; a foreground match and no match at all both give
        // false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            Log.i("SystemUtils", "Mira appProcess " + appProcess.processName + "   pid: " + appProcess.pid + "  self pid :" + android.os.Process.myPid());
            if (appProcess.processName.equals(context.getPackageName())) {
                /*
                BACKGROUND=400 EMPTY=500 FOREGROUND=100
                GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    public static boolean isActive(Context context) {
        // Unlike isBackground, this ignores importance: any listed process with the app's package
        // name gives true.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            Log.i("SystemUtils", "Mira isActive appProcess " + appProcess.processName + "   pid: " + appProcess.pid + "  self pid :" + android.os.Process.myPid());
            if (appProcess.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
