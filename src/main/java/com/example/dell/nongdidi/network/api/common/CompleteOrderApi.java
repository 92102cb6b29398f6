package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 完成订单 */
public interface CompleteOrderApi {
    /** 服务需求 */
    @POST(Url.COMPLETE_ORDER)
    Call<BaseEntity> completeOrder(@Query("id") String id, @Query("type") String type);

    /** 产品订单 */
    @POST(Url.COMPLETE_PRODUCT_ORDER)
    Call<BaseEntity> completeProductOrder(@Query("orderid") String orderid, @Query("type") String type);
}
