/*
 * Multipart Retrofit POST to Url.PUBLISH_GOODS: the ten text arguments go into the URL query
 * string, while imgMap supplies the parts of the request body.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/** 发布供应 (带图片) */
public interface PublishGoodsApi {
    @Multipart
    @POST(Url.PUBLISH_GOODS)
    Call<BaseEntity> publishGoods(@Query("title") String title, @Query("userid") String userid,
                                  @Query("typeid") String typeid, @Query("price") String price,
                                  @Query("addressid") String addressid, @Query("content") String content,
                                  @Query("spec") String spec, @Query("xianhuo") String xianhuo,
                                  @Query("count") String count, @Query("unit") String unit,
                                  @PartMap Map<String, RequestBody> imgMap);
}
