/*
 * Product detail reply that wraps one GoodsDetail in date, next to code and msg.
 */
package com.example.dell.nongdidi.bean.common;

import com.example.dell.nongdidi.base.net.BaseEntity;

/** 产品详情返回 (GoodsDetailApi) */
public class GoodsDetailEntity extends BaseEntity {
    private GoodsDetail date;

    public GoodsDetail getDate() {
        return date;
    }
}
