package com.example.dell.nongdidi.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本更新检查
 */
public class UpdateUtils {

    /**
     * 检查新版本：最新版本高于当前版本时才提示更新
     */
    public static void getVersion(Activity activity) {
        int current = getVersionCode(activity);
        int newest = getNewestVersionCode(activity);
        if (newest <= current) {
            return; // 已是最新版本
        }
        // The stand-in below never reports a newer version, so no update flow is written here.
    }

    /**
     * 已安装的版本号
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Stand-in: the newest version comes from an outside update service that no Url constant
     * names. This stand-in reports the installed version, so no update is offered.
     */
    private static int getNewestVersionCode(Context context) {
        return getVersionCode(context);
    }
}
