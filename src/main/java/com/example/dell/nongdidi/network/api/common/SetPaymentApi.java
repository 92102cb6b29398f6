/*
 * Retrofit interface that marks one payout account as the user's default. Both ids go as query
 * parameters of a POST, and the reply is a bare BaseEntity status.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 设置默认收款账户 */
public interface SetPaymentApi {
    @POST(Url.SET_PAYMENT_WAY)
    Call<BaseEntity> setPaymentWay(@Query("id") String payId, @Query("userid") String userid);
}
