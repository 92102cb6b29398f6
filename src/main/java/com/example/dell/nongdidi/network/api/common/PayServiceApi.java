/*
 * Retrofit POST to Url.PAY_SERVICE where serverId, price and orderId are sent as the query
 * parameters serverid, price and id, answered with BaseEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 选定服务者并下单 */
public interface PayServiceApi {
    @POST(Url.PAY_SERVICE)
    Call<BaseEntity> payService(@Query("serverid") String serverId, @Query("price") String price,
                                @Query("id") String orderId);
}
