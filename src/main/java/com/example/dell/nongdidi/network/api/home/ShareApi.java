/*
 * Retrofit interface that is called after a share; it POSTs only the user id and returns a
 * BaseEntity status.
 */
package com.example.dell.nongdidi.network.api.home;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 分享成功后领优惠券 */
public interface ShareApi {
    @POST(Url.SHARE_SUCCESS)
    Call<BaseEntity> shareSuccess(@Query("userid") String userid);
}
