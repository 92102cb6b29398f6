/*
 * Retrofit POST to Url.REGISTER that sends all seven arguments as query parameters phone, pwd,
 * pwd1, code, type, servicetype and menutype, returning RegisterEntity; Retrofit leaves any null
 * argument out of the URL.
 */
package com.example.dell.nongdidi.network.api.auth;

import com.example.dell.nongdidi.bean.anth.RegisterEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 注册 */
public interface RegisterApi {
    @POST(Url.REGISTER)
    Call<RegisterEntity> register(@Query("phone") String phone, @Query("pwd") String pwd,
                                  @Query("pwd1") String enPwd, @Query("code") String code,
                                  @Query("type") String userType, @Query("servicetype") String serviceType,
                                  @Query("menutype") String menuType);
}
