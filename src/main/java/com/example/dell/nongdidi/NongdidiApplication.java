/*
 * Sets up app-wide services when the process starts. It registers an activity lifecycle callback
 * in every process of the app. It initialises RongIM and MiPush registration only when the current
 * process name equals the package name, and it obtains the UMShareAPI instance. getCurProcessName
 * finds the name by matching this process's pid against the running app processes.
 */
package com.example.dell.nongdidi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.example.dell.nongdidi.util.MyLifecycleHandler;
import com.umeng.socialize.UMShareAPI;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;

import java.util.List;

public class NongdidiApplication extends Application {

    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        // The callback is registered before the main-process check, so it is added in every
        // process the app starts, not only the main one.
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());

        // 融云、小米推送只在主进程初始化
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
            MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
        }

        // 友盟分享
        UMShareAPI.get(this);
    }

    /**
     * 当前进程名，找不到时返回包名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // The package name is returned when the service is missing, the process list is null, or
        // no pid matches. onCreate then treats this process as the main one and runs the SDK
        // setup.
        return context.getPackageName();
    }
}
