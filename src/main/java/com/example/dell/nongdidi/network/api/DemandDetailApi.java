/*
 * Retrofit declaration that POSTs to Url.DEMAND_DETAIL with id and type sent as URL query
 * parameters, parsed into DemandDetailEntity.
 */
package com.example.dell.nongdidi.network.api;

import com.example.dell.nongdidi.bean.common.DemandDetailEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 已完成需求详情 */
public interface DemandDetailApi {
    @POST(Url.DEMAND_DETAIL)
    Call<DemandDetailEntity> getDemadDetail(@Query("id") String id, @Query("type") String userType);
}
