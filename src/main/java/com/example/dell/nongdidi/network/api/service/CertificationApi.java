/*
 * Retrofit interface that sends a caller-built RequestBody as the whole POST body, so the caller
 * decides the parts and their order; the reply is a BaseEntity.
 */
package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** 资质认证; body 各部分: uid, addimage(身份), addimage(资质) */
public interface CertificationApi {
    @POST(Url.CERTIFICATION)
    Call<BaseEntity> recognize(@Body RequestBody body);
}
