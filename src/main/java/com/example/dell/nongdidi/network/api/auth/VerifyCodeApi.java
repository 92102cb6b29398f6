/*
 * Retrofit POST to Url.VERIFY_CODE with the phone number as its only query parameter, returning
 * VerifyCodeEntity.
 */
package com.example.dell.nongdidi.network.api.auth;

import com.example.dell.nongdidi.bean.anth.VerifyCodeEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 获取验证码 */
public interface VerifyCodeApi {
    @POST(Url.VERIFY_CODE)
    Call<VerifyCodeEntity> getCode(@Query("phone") String phone);
}
