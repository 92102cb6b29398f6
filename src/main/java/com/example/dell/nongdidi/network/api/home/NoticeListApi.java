/*
 * Retrofit interface that POSTs with no parameters and parses the notice list into a
 * MessgeListEntity.
 */
package com.example.dell.nongdidi.network.api.home;

import com.example.dell.nongdidi.bean.common.MessgeListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;

/** 公告列表 */
public interface NoticeListApi {
    @POST(Url.NOTICE_LIST)
    Call<MessgeListEntity> getNoticeList();
}
