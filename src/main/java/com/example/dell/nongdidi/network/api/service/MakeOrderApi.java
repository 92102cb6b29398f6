/*
 * Retrofit interface for taking a product order. The order number goes under "orderid" and the
 * user id under "userid", and the reply is a BaseEntity status.
 */
package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 接单 (产品) */
public interface MakeOrderApi {
    @POST(Url.MAKE_SALE_ORDER)
    Call<BaseEntity> makeSaleOrder(@Query("orderid") String orderNum, @Query("userid") String userid);
}
