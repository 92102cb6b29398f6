/*
 * Retrofit interface that fetches several service demands in one POST. It passes all the ids in a
 * single "ids" query parameter and parses a QuestionListEntity.
 */
package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.bean.common.QuestionListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 按 id 获取服务需求; ids 以逗号分隔 */
public interface GetOrderInfoByIds {
    @POST(Url.GET_ORDERINFO_BY_IDS)
    Call<QuestionListEntity> getOrderByIds(@Query("ids") String ids);
}
