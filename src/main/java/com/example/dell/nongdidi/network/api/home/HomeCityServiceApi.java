/*
 * Retrofit interface that POSTs a city name and a service type id. It parses the matching
 * providers as a HomePointEntity, the same type the location-based query returns.
 */
package com.example.dell.nongdidi.network.api.home;

import com.example.dell.nongdidi.bean.common.HomePointEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 城市内的服务者 */
public interface HomeCityServiceApi {
    @POST(Url.HOME_SETVICE_BY_CITY)
    Call<HomePointEntity> getServiceByCity(@Query("city") String city, @Query("typeid") String typeId);
}
