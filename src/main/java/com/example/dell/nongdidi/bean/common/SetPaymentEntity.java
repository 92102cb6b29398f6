/*
 * Reply to saving a payout account, where date is the account id as a string that
 * PaymentEntity.setId can take.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 保存收款账户, date = 账户 id (SetPaymentInfoApi) */
public class SetPaymentEntity extends BaseEntity {
    private String date;

    public String getDate() {
        return date;
    }
}
