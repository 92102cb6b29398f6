/*
 * Retrofit interface that saves a user's skill selection in one POST. All chosen ids go in the
 * single "ids" query parameter, and the reply is a BaseEntity status.
 */
package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 保存技能; ids 以逗号分隔 */
public interface SaveSkillApi {
    @POST(Url.SAVE_SKILL)
    Call<BaseEntity> saveSkill(@Query("userid") String userid, @Query("ids") String ids);
}
