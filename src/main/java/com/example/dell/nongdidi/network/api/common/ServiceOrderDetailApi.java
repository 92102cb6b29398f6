/*
 * Retrofit interface that POSTs to the service order detail endpoint with the order id under the
 * "id" query key and parses the reply as a ServiceOrderEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.service.ServiceOrderEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 我的需求详情及报价 */
public interface ServiceOrderDetailApi {
    @POST(Url.SERVICE_ORDER_DETAIL)
    Call<ServiceOrderEntity> serviceDetail(@Query("id") String id);
}
