/*
 * One coupon row. price and time stay strings as parsed, with no number or date conversion here.
 */
package com.example.dell.nongdidi.bean.common;

/** 优惠券 (CouponListApi) */
public class CouponEntity {
    private String id;
    private String price;
    private String time;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
