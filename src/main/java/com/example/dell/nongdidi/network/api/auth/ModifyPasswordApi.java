package com.example.dell.nongdidi.network.api.auth;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** 修改密码; map 键: pwd, phone, id, npwd, npwd1 */
public interface ModifyPasswordApi {
    @POST(Url.MODIFY_PWD)
    Call<BaseEntity> modifyPwd(@QueryMap Map<String, String> map);
}
