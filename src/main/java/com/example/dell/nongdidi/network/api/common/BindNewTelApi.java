/*
 * Posts a new phone number and an id to the Wap/edittel path, both sent as URL query parameters
 * with no request body.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BindNewTelApi {
    @POST(Url.BIND_NEW_TEL)
    Call<BaseEntity> bindNewTel(@Query("phone") String phone, @Query("id") String id);
}
