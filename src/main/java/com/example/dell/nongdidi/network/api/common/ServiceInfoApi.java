/*
 * Retrofit POST to Url.SERVICE_INFO with serverid, id and userid query parameters; Retrofit omits
 * a null value, such as the null order id passed for reviews.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.ServiceInfoEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 用户信息 */
public interface ServiceInfoApi {
    @POST(Url.SERVICE_INFO)
    Call<ServiceInfoEntity> serviceInfo(@Query("serverid") String serverId, @Query("id") String orderId,
                                        @Query("userid") String userid);
}
