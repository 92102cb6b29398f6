package com.example.dell.nongdidi.network.api.home;

import com.example.dell.nongdidi.bean.common.UploadUserInfoEntity;
import com.example.dell.nongdidi.network.Url;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 修改昵称/头像 */
public interface UpdateUserInfoApi {
    /** 只改昵称 */
    @POST(Url.UPDATE_USER_INFO)
    Call<UploadUserInfoEntity> updateUserInfoNoPic(@Query("username") String userName,
                                                   @Query("id") String userId);

    /** body 各部分: id, username(可无), addimage */
    @POST(Url.UPDATE_USER_INFO)
    Call<UploadUserInfoEntity> updateUserInfo(@Body RequestBody body);
}
