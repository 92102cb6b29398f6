/*
 * Retrofit POST to Url.CONVERSATION_LIST that sends only userid as a query parameter and parses
 * the reply into ConversationListEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.ConversationListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 会话列表 */
public interface ConversationListApi {
    @POST(Url.CONVERSATION_LIST)
    Call<ConversationListEntity> getConversationList(@Query("userid") String userid);
}
