/*
 * Retrofit POST to Url.REAL_RECOGNIZE that sends the caller-built RequestBody as the whole request
 * body, adds no query parameters and returns UploadUserInfoEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.UploadUserInfoEntity;
import com.example.dell.nongdidi.network.Url;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** 实名认证; body 各部分: name, uid, card, addimage */
public interface RealRecognizeApi {
    @POST(Url.REAL_RECOGNIZE)
    Call<UploadUserInfoEntity> recognize(@Body RequestBody body);
}
