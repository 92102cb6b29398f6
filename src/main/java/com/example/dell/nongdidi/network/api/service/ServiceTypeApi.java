/*
 * Retrofit interface that POSTs a parent id to the home type endpoint and parses the categories
 * under that parent into a HomeTypeEntity.
 */
package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.bean.common.HomeTypeEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 服务分类 (pid "0" 为一级) */
public interface ServiceTypeApi {
    @POST(Url.HOME_TYPE)
    Call<HomeTypeEntity> getServiceType(@Query("pid") String pid);
}
