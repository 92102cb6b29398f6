package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/** 添加案例 */
public interface AddCaseApi {
    /** 带图片 */
    @Multipart
    @POST(Url.ADD_CASE)
    Call<BaseEntity> addCaseHasPic(@Query("title") String title, @Query("userid") String userid,
                                   @Query("price") String price, @Query("content") String content,
                                   @PartMap Map<String, RequestBody> imgMap);

    /** 无图片 */
    @POST(Url.ADD_CASE)
    Call<BaseEntity> addCaseNoPic(@Query("title") String title, @Query("userid") String userid,
                                  @Query("price") String price, @Query("content") String content);
}
