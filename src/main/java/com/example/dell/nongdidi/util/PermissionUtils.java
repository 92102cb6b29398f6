/*
 * Helpers for Android runtime permissions. isPermissionNeeded gates on API 23, hasPermission
 * checks one grant, requestPermission shows the system prompt, and openSettingActivity asks first
 * and then opens this app's details page in system settings, where permissions can be changed by
 * hand.
 */
package com.example.dell.nongdidi.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * 运行时权限
 */
public class PermissionUtils {

    /**
     * 6.0 及以上需要动态申请
     */
    public static boolean isPermissionNeeded() {
        // Below API 23 permissions are granted at install time, so callers can skip the request
        // step.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Activity activity, String permission) {
        // Works on every API level through the support library. Below API 23, a permission
        // declared in the manifest reads as granted.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 结果回到 Activity.onRequestPermissionsResult
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // Returns at once. The request code comes back with the result, so the caller can tell its
        // requests apart.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 提示后打开应用设置页
     */
    public static void openSettingActivity(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package: Uri with this app's name makes the details screen open for
                        // this app rather than showing a list of apps.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
