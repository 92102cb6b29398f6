/*
 * Retrofit POST to Url.FORGET_PASSWORD that sends phone, code and both password strings, as npwd
 * and npwd1, in the query string, returning FindPwdEntity.
 */
package com.example.dell.nongdidi.network.api.auth;

import com.example.dell.nongdidi.bean.anth.FindPwdEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 找回密码 */
public interface FindPwdApi {
    @POST(Url.FORGET_PASSWORD)
    Call<FindPwdEntity> findPwd(@Query("phone") String phone, @Query("code") String code,
                                @Query("npwd") String pwd, @Query("npwd1") String enPwd);
}
