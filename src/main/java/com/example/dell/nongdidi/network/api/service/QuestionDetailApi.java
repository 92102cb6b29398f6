/*
 * Retrofit interface that POSTs a demand id together with a user id, both as query parameters, and
 * parses the detail into a ServiceDetailEntity.
 */
package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.bean.service.ServiceDetailEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 服务需求详情 */
public interface QuestionDetailApi {
    @POST(Url.QESTION_DETAIL)
    Call<ServiceDetailEntity> getQuestionDetail(@Query("id") String id, @Query("userid") String userid);
}
