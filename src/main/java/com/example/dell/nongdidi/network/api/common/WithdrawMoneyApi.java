/*
 * Retrofit interface for a withdrawal request. The user id, user name, amount and type all travel
 * as query parameters of a POST, and the amount goes under the "price" key; the reply is a
 * BaseEntity status.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 提现申请 */
public interface WithdrawMoneyApi {
    @POST(Url.WITHDRAW_MONEY)
    Call<BaseEntity> withdraw(@Query("userid") String userid, @Query("username") String username,
                              @Query("price") String amount, @Query("type") String type);
}
