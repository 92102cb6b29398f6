package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.service.IntroEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 个人介绍 */
public interface EditPersonalIntroApi {
    /** 获取 */
    @POST(Url.PERSONAL_INTRO)
    Call<IntroEntity> getIntro(@Query("userid") String userid);

    /** 保存 */
    @POST(Url.EDIT_INTRO)
    Call<BaseEntity> editIntro(@Query("userid") String userid, @Query("content") String content);
}
