/*
 * Two Retrofit calls to the same Wap/stock path that publish a purchase demand with identical text
 * fields sent as query parameters: one is multipart and also uploads images, the other sends no
 * images.
 */
package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface BuyGoodsApi {
    @Multipart
    @POST(Url.BUYG_GOODS)
    Call<BaseEntity> publishDemandWithPic(@Query("userid") String userid, @Query("prices") String prices,
                                          @Query("title") String title, @Query("spec") String spec,
                                          @Query("count") String count, @Query("content") String content,
                                          @Query("unit") String unit, @PartMap Map<String, RequestBody> imgMap,
                                          @Query("typeid") String typeid);

    @POST(Url.BUYG_GOODS)
    Call<BaseEntity> publishDemand(@Query("userid") String userid, @Query("prices") String prices,
                                          @Query("title") String title, @Query("spec") String spec,
                                          @Query("count") String count, @Query("content") String content,
                                          @Query("unit") String unit, @Query("typeid") String typeid);
}
