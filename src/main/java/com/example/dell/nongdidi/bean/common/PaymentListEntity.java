/*
 * Payout account list reply whose date array holds PaymentEntity items, or null if the key is
 * missing.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import java.util.List;

/** 收款账户列表 (PaymentApi) */
public class PaymentListEntity extends BaseEntity {
    private List<PaymentEntity> date;

    public List<PaymentEntity> getDate() {
        return date;
    }
}
