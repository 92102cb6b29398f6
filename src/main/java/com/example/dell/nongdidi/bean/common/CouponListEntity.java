/*
 * Coupon list reply whose date array holds CouponEntity items, or null if the key is missing.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import java.util.List;

/** 优惠券列表 (CouponListApi) */
public class CouponListEntity extends BaseEntity {
    private List<CouponEntity> date;

    public List<CouponEntity> getDate() {
        return date;
    }
}
