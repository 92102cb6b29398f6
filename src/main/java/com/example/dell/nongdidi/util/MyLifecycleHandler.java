/*
 * Counts activity resumes and pauses across the whole app in static counters, and treats the app
 * as being in the foreground while resumes outnumber pauses.
 */
package com.example.dell.nongdidi.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录应用是否在前台（NongdidiApplication 中注册）
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int resumed;
    private static int paused;

    public MyLifecycleHandler() {
        // 每次 Application 创建时重新计数
        resumed = 0;
        paused = 0;
    }

    public static boolean isApplicationInForeground() {
        // When switching screens, A pauses (1:1, briefly false) and then B resumes (2:1, true).
        // After the last pause, when the app leaves the screen, the counts are equal and this
        // returns false.
        return resumed > paused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
