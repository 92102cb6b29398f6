/*
 * Retrofit POST to Url.SERVICE_MENU with no parameters, with the reply parsed into
 * ServiceMenuEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.ServiceMenuEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;

/** 两级服务分类 */
public interface ServiceMenuApi {
    @POST(Url.SERVICE_MENU)
    Call<ServiceMenuEntity> getServiceMenu();
}
