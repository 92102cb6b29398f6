/*
 * Retrofit POST to Url.MESSAGE_COUNT; the userType argument is sent as the query parameter type
 * next to userid, returning MessageCountEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.MessageCountEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 未读消息数 */
public interface MessageCountApi {
    @POST(Url.MESSAGE_COUNT)
    Call<MessageCountEntity> getMessageCount(@Query("userid") String userid, @Query("type") String userType);
}
