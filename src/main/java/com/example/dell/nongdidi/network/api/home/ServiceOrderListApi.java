/*
 * Retrofit interface that lists a user's demands or orders as a DemandListEntity. The order state
 * goes under the "status" key and the user role under "type", both as query parameters.
 */
package com.example.dell.nongdidi.network.api.home;

import com.example.dell.nongdidi.common.bean.farmer.DemandListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 我的服务需求/订单列表 */
public interface ServiceOrderListApi {
    @POST(Url.DEMAND_LIST)
    Call<DemandListEntity> getDemandList(@Query("userid") String userid, @Query("status") String orderType,
                                         @Query("type") String userType);
}
