/*
 * Retrofit interface for a provider's quote. The demand id, the quoted price as a string and the
 * provider's user id go as query parameters of one POST, answered by a BaseEntity.
 */
package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 服务者报价 */
public interface SetQuestionPriceApi {
    @POST(Url.SET_QUSTION_PRICE)
    Call<BaseEntity> setQuestionPrice(@Query("id") String id, @Query("price") String price,
                                      @Query("userid") String userid);
}
