/*
 * Retrofit interface that POSTs the user id to the address list endpoint and parses that user's
 * saved addresses into an AddressListEntity.
 */
package com.example.dell.nongdidi.network.api.home;

import com.example.dell.nongdidi.bean.common.AddressListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 地址列表 */
public interface AddressListApi {
    @POST(Url.ADDRESS_LIST)
    Call<AddressListEntity> getAddressList(@Query("userid") String userid);
}
