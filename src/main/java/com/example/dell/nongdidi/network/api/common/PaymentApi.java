/*
 * Retrofit POST to Url.PAYMEN with userid as its only query parameter, with the reply parsed into
 * PaymentListEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.PaymentListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 收款账户列表 */
public interface PaymentApi {
    @POST(Url.PAYMEN)
    Call<PaymentListEntity> getPaymentList(@Query("userid") String userid);
}
