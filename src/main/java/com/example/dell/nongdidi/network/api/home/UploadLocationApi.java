/*
 * Retrofit interface that reports the device position. Latitude and longitude go as strings, along
 * with the user id, city and province, all as query parameters of a POST, and the reply is a
 * BaseEntity status.
 */
package com.example.dell.nongdidi.network.api.home;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 上传当前位置 */
public interface UploadLocationApi {
    @POST(Url.UPLOAD_LOCATION)
    Call<BaseEntity> uploadLocation(@Query("lat") String lat, @Query("lng") String lng,
                                    @Query("userid") String userid, @Query("city") String city,
                                    @Query("province") String province);
}
