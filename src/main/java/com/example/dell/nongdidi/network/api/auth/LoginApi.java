/*
 * Retrofit POST to Url.LOGIN with phone and pwd placed in the URL query, returning a LoginEntity.
 */
package com.example.dell.nongdidi.network.api.auth;

import com.example.dell.nongdidi.bean.anth.LoginEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 手机号登录 */
public interface LoginApi {
    @POST(Url.LOGIN)
    Call<LoginEntity> login(@Query("phone") String phone, @Query("pwd") String pwd);
}
