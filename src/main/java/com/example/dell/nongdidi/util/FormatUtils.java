/*
 * Rounds money strings to two decimal places.
 */
package com.example.dell.nongdidi.util;

import java.math.BigDecimal;

/**
 * 金额格式化
 */
public class FormatUtils {

    /**
     * 保留两位小数，如 "12" -> "12.00"；无法解析的输入（""、"."）得到 "0.00"
     */
    public static String formatStringToDecimal(String str) {
        try {
            // HALF_UP turns "1.005" into "1.01", and "1E+3" prints as "1000.00". A null argument
            // throws at trim and is caught too.
            return new BigDecimal(str.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }
}
