/*
 * Compares the installed versionCode with the newest one reported by UpdateService. Only when the
 * newest is higher does it show a dialog, whose update button opens the download url in whatever
 * app handles a VIEW intent for it.
 */
package com.example.dell.nongdidi.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import appupdate.UpdateService;

/**
 * 版本更新检查
 */
public class UpdateUtils {

    /**
     * 检查新版本：最新版本高于当前版本时才提示更新
     */
    public static void getVersion(final Activity activity) {
        int current = getVersionCode(activity);
        // The current code is passed in. A result that is not above it ends the check without any
        // dialog.
        int newest = UpdateService.getNewestVersionCode(current);
        if (newest <= current) {
            return; // 已是最新版本
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download url is fetched when the button is clicked, not when the
                        // dialog is built.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateService.getDownloadUrl())));
                    }
                }).show();
    }

    /**
     * 已安装的版本号
     */
    public static int getVersionCode(Context context) {
        try {
            // Reads the integer versionCode of the installed package. The not-found branch returns
            // 0, which makes any positive newest code look newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
