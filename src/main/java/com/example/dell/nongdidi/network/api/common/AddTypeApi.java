/*
 * Retrofit POST to Url.ADD_TYPE that passes type1, type2, phone and content as query parameters
 * and reads only the shared BaseEntity reply.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 申请添加服务分类 */
public interface AddTypeApi {
    @POST(Url.ADD_TYPE)
    Call<BaseEntity> addType(@Query("type1") String type1, @Query("type2") String type2,
                             @Query("phone") String phone, @Query("content") String content);
}
