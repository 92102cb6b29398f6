/*
 * Retrofit interface that POSTs latitude, longitude and service type id, all as strings. It parses
 * the nearby providers into a HomePointEntity, a type shared with the city-based query.
 */
package com.example.dell.nongdidi.network.api.home;

import com.example.dell.nongdidi.bean.common.HomePointEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 附近的服务者 */
public interface HomeLocationApi {
    @POST(Url.HOME_LOCATION)
    Call<HomePointEntity> getHomePoint(@Query("lat") String lat, @Query("lng") String lng,
                                       @Query("typeid") String typeId);
}
