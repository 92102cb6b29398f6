/*
 * Retrofit POST to Url.GOODS_DETAIL; the orderNum argument is sent under the query name orderid,
 * alongside userid, returning GoodsDetailEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.GoodsDetailEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 产品信息详情 */
public interface GoodsDetailApi {
    @POST(Url.GOODS_DETAIL)
    Call<GoodsDetailEntity> goodsDetail(@Query("orderid") String orderNum, @Query("userid") String userid);
}
