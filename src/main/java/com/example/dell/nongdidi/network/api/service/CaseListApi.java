/*
 * Retrofit interface that POSTs a user id and parses that user's cases into a CaseListEntity.
 */
package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.bean.service.CaseListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 案例列表 */
public interface CaseListApi {
    @POST(Url.CASE_LIST)
    Call<CaseListEntity> getCaseList(@Query("userid") String userid);
}
