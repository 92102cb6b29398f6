/*
 * Reads and writes string and boolean values in one private preferences file named by FILE_NAME,
 * opening it again on each call. Writes use apply, so memory updates at once and the disk write
 * happens in the background.
 */
package com.example.dell.nongdidi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具
 */
public class ShareUtils {

    public static final String FILE_NAME = "nongdidi";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有时返回 ""
     */
    public static String getSharePreStr(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static boolean getSharePreBoolean(Context context, String key) {
        // A missing key reads as false, so is_login stays false until a login saves it.
        return getSp(context).getBoolean(key, false);
    }

    public static void putSharePre(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static void putSharePre(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void clearSharePre(Context context) {
        // Removes every key in the file, including the saved login state.
        getSp(context).edit().clear().apply();
    }
}
