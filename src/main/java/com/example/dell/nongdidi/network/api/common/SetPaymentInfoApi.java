package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.SetPaymentEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 添加/修改收款账户 */
public interface SetPaymentInfoApi {
    /** 添加 */
    @POST(Url.SET_PAYMENT_INFO)
    Call<SetPaymentEntity> addPaymentInfo(@Query("userid") String userid, @Query("name") String name,
                                          @Query("identity") String account,
                                          @Query("content") String content);

    /** 按 id 修改 */
    @POST(Url.SET_PAYMENT_INFO)
    Call<SetPaymentEntity> savePaymentInfo(@Query("userid") String userid, @Query("id") String id,
                                           @Query("name") String name, @Query("identity") String account,
                                           @Query("content") String content);
}
