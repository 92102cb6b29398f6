/*
 * Retrofit POST to Url.BALANCE keyed by the userid query parameter, with the reply parsed into
 * BalanceEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.BalanceEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 钱包余额 */
public interface BalanceApi {
    @POST(Url.BALANCE)
    Call<BalanceEntity> balance(@Query("userid") String userid);
}
