/*
 * Formats elapsed milliseconds as minutes and seconds.
 */
package com.example.dell.nongdidi.util;

import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatUtils {

    /**
     * 毫秒 -> "mm:ss"
     */
    public static String formatMillisToMinutes(long millis) {
        long seconds = millis / 1000;
        // 125000 ms gives "02:05". Minutes are not capped, so one hour prints "60:00".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
