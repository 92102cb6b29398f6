/*
 * Retrofit interface that POSTs with no parameters to the unit list endpoint and parses the reply
 * as a UnitListEntity.
 */
package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.bean.common.UnitListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;

/** 单位列表 */
public interface UnitListApi {
    @POST(Url.UNIT_LIST)
    Call<UnitListEntity> getUnitList();
}
