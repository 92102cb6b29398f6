/*
 * Checks mobile numbers: "13812345678" matches, "12812345678" fails on its second digit, and null
 * returns false.
 */
package com.example.dell.nongdidi.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegxUtils {

    /**
     * 手机号：1[3-9] 开头共 11 位
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }
}
