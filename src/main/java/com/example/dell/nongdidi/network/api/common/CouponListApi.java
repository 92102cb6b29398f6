/*
 * Retrofit POST to Url.COUPON_LIST keyed by userid in the query string, with the reply parsed into
 * CouponListEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.CouponListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 优惠券列表 */
public interface CouponListApi {
    @POST(Url.COUPON_LIST)
    Call<CouponListEntity> getCoupons(@Query("userid") String userid);
}
