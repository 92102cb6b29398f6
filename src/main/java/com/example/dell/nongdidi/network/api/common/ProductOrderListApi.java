package com.example.dell.nongdidi.network.api.common;

import com.example.dell.nongdidi.common.bean.farmer.DemandListEntity;
import com.example.dell.nongdidi.network.Url;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 产品订单列表 */
public interface ProductOrderListApi {
    /** 我的采购 */
    @POST(Url.PRODUCT_PURCHASE_LIST)
    Call<DemandListEntity> getPurchaseList(@Query("userid") String userid,
                                           @Query("status") String orderType,
                                           @Query("type") String userType);

    /** 我的供应 */
    @POST(Url.PRODUCT_SUPPLY_LIST)
    Call<DemandListEntity> getSupplyList(@Query("userid") String userid, @Query("status") String orderType,
                                         @Query("type") String userType);
}
