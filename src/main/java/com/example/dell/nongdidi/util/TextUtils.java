package com.example.dell.nongdidi.util;

/**
 * 字符串判空
 */
public class TextUtils {

    /**
     * null 或 "" 返回 true
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }
}
