/*
 * Retrofit interface that deletes one address by the id sent as a query parameter and returns a
 * BaseEntity status.
 */
package com.example.dell.nongdidi.network.api.home;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 删除地址 */
public interface DeleteAddApi {
    @POST(Url.DELETE_ADD)
    Call<BaseEntity> deleteAdd(@Query("id") String id);
}
