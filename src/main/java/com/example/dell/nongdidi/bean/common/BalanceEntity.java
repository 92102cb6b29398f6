/*
 * Balance reply that carries the amount in date as a string, not a number.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 余额, date = 金额 (BalanceApi) */
public class BalanceEntity extends BaseEntity {
    private String date;

    public String getDate() {
        return date;
    }
}
