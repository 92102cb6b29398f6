/*
 * Process-wide stack of live activities. A lazily created singleton keeps them in push order,
 * currentActivity reads the newest entry, popOneActivity removes one entry wherever it sits, and
 * finishAllActivity empties the stack, finishing each activity that is not already finishing.
 */
package com.example.dell.nongdidi.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class ActivityManagerUtil {

    private static ActivityManagerUtil instance;

    private Stack<Activity> activityStack = new Stack<>();

    private ActivityManagerUtil() {
    }

    public static ActivityManagerUtil getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    /**
     * 入栈（BaseActivity.onCreate）
     */
    public void pushOneActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 栈顶（最近创建、仍在栈中）的 Activity，栈空时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 出栈
     */
    public void popOneActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove takes out the first equal entry from any position, not only the top. An
            // activity that is not in the stack leaves it unchanged.
            activityStack.remove(activity);
        }
    }

    /**
     * 关闭所有 Activity
     */
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            // Pops before finishing, so the loop always shrinks the stack and ends even if finish
            // does not itself pop anything.
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
