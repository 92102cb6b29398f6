/*
 * Retrofit interface that deletes one case by the id sent as a query parameter and returns a
 * BaseEntity status.
 */
package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 删除案例 */
public interface DeleteCaseApi {
    @POST(Url.DELETE_CASE)
    Call<BaseEntity> deleteCase(@Query("id") String id);
}
