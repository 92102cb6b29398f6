package com.example.dell.nongdidi.network.api.home;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/** 发布服务需求 */
public interface PublishServiceApi {
    /** 带图片 */
    @Multipart
    @POST(Url.PUBLISH_QUESTION)
    Call<BaseEntity> publishQuestion(@Query("title") String title, @Query("userid") String userid,
                                     @Query("typeid") String typeId, @Query("prices") String fee,
                                     @Query("count") String count, @Query("spec") String spec,
                                     @Query("serve") String serve,
                                     @PartMap Map<String, RequestBody> imgMap,
                                     @Query("cartdata") String remark, @Query("unit") String unit,
                                     @Query("site") String address);

    /** 无图片 */
    @POST(Url.PUBLISH_QUESTION)
    Call<BaseEntity> publishQuestionNoPic(@Query("title") String title, @Query("userid") String userid,
                                          @Query("typeid") String typeId, @Query("prices") String fee,
                                          @Query("count") String count, @Query("spec") String spec,
                                          @Query("serve") String serve, @Query("cartdata") String remark,
                                          @Query("unit") String unit, @Query("site") String address);
}
