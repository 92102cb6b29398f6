/*
 * Retrofit interface that fetches a service provider's detail as a SpecialistDetail. The provider
 * id goes under "serverid" and the order id under "orderid", both as query parameters of a POST.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.SpecialistDetail;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 服务者详情 */
public interface SpecialistDetailApi {
    @POST(Url.SPECIALIST_DETAIL)
    Call<SpecialistDetail> getSpecialistDetail(@Query("serverid") String serverId,
                                               @Query("orderid") String orderIds);
}
