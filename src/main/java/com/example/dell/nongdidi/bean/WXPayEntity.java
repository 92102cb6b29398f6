/*
 * Prepay reply parsed by Gson, with code and msg plus a date object holding the fields a payment
 * request is built from.
 */
package com.example.dell.nongdidi.bean;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 微信预支付返回 (WXPayApi) */
public class WXPayEntity extends BaseEntity {
    /**
     * Null when the JSON has no date key, so check it before reading its fields.
     */
    private WXDta date;

    public WXDta getDate() {
        return date;
    }

    /** PayReq 所需参数 */
    public static class WXDta {
        /**
         * All five fields are strings with getters only, so only Gson sets them.
         */
        private String partnerid;
        private String prepayid;
        private String timestamp;
        private String noncestr;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getSign() {
            return sign;
        }
    }
}
