/*
 * Retrofit POST to Url.WX_PAY that carries price and orderid as query parameters, with the reply
 * parsed into WXPayEntity.
 */
package com.example.dell.nongdidi.network.api;

import com.example.dell.nongdidi.bean.WXPayEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 微信支付下单 */
public interface WXPayApi {
    @POST(Url.WX_PAY)
    Call<WXPayEntity> wxPay(@Query("price") String price, @Query("orderid") String orderIds);
}
