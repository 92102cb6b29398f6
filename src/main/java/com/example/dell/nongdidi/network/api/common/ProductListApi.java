/*
 * Retrofit POST to Url.PRODUCT_LIST; userType is sent as the query parameter type together with
 * userid, and the reply is parsed into ProductListEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.ProductListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 买卖信息列表 */
public interface ProductListApi {
    @POST(Url.PRODUCT_LIST)
    Call<ProductListEntity> getProductList(@Query("type") String userType, @Query("userid") String userid);
}
