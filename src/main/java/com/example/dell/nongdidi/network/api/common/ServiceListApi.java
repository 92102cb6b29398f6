/*
 * Retrofit POST to Url.SERVICE_LIST keyed by userid; its reply reuses ProductListEntity, the same
 * type that ProductListApi returns.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.ProductListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 服务页面的需求列表 */
public interface ServiceListApi {
    @POST(Url.SERVICE_LIST)
    Call<ProductListEntity> getProductList(@Query("userid") String userid);
}
