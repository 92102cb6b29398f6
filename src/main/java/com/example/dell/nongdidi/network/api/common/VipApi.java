/*
 * Retrofit interface that places a membership order. It sends the user id, price, time, type and
 * coupon id as query parameters of one POST and parses the reply as a VipEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.VipEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 会员下单; couponId 为 null 时不发送 */
public interface VipApi {
    @POST(Url.VIP)
    Call<VipEntity> beVip(@Query("userid") String userid, @Query("price") String price,
                          @Query("time") String time, @Query("type") String type,
                          @Query("couponid") String couponId);
}
