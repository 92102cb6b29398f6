/*
 * Retrofit interface that POSTs a user id and parses that user's skills into a
 * PersonalSkillEntity.
 */
package com.example.dell.nongdidi.network.api.service;

import com.example.dell.nongdidi.bean.service.PersonalSkillEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 用户技能 */
public interface PersonalSkillApi {
    @POST(Url.PERSONAL_SKILL)
    Call<PersonalSkillEntity> getSkill(@Query("userid") String userid);
}
