package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 评价 */
public interface CommentApi {
    /** 评价服务需求 */
    @POST(Url.COMMENT_SERVICE)
    Call<BaseEntity> comment(@Query("userid") String userid, @Query("id") String id,
                             @Query("content") String content, @Query("type") String type);

    /** 评价产品订单 */
    @POST(Url.COMMENT_GOODS)
    Call<BaseEntity> commentGoods(@Query("userid") String userid, @Query("orderid") String orderid,
                                  @Query("content") String content, @Query("type") String type);
}
