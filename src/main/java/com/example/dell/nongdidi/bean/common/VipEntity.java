/*
 * Carries a nested DataEntity under date that pairs an order id with its price. Both are strings,
 * so any arithmetic on the price needs parsing first.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 会员订单 (VipApi) */
public class VipEntity extends BaseEntity {
    private DataEntity date;

    public DataEntity getDate() {
        return date;
    }

    /** 订单号与应付金额 */
    public static class DataEntity {
        private String orderid;
        /**
         * Kept as text, so the value is shown or passed on exactly as it was received.
         */
        private String price;

        public String getOrderid() {
            return orderid;
        }

        public String getPrice() {
            return price;
        }
    }
}
