/*
 * Retrofit interface that POSTs only the user id to the VIP type endpoint and parses the reply
 * into a VipTypeEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.VipTypeEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 会员/认证状态 */
public interface VipTypeApi {
    @POST(Url.VIP_TYPE)
    Call<VipTypeEntity> vipType(@Query("userid") String userid);
}
