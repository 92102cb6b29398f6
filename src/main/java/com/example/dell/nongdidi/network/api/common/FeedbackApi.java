/*
 * Retrofit POST to Url.FEED_BACK that sends userid and content in the query string and reads the
 * shared BaseEntity reply.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 意见反馈 */
public interface FeedbackApi {
    @POST(Url.FEED_BACK)
    Call<BaseEntity> feedback(@Query("userid") String userid, @Query("content") String content);
}
