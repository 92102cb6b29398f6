/*
 * Binds each CouponEntity to a row, prefixing its price with the yuan sign and showing its time as
 * given.
 */
package com.example.dell.nongdidi.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.CouponEntity;

import java.util.List;

/**
 * 现金券列表，每行显示券的金额和时间。
 */
public class CouponAdapter extends BaseQuickAdapter<CouponEntity> {

    public CouponAdapter(List<CouponEntity> data) {
        super(R.layout.item_coupon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponEntity item) {
        // The price is concatenated as it is, so 20 shows as ￥20 and a null value shows as ￥null.
        helper.setText(R.id.tv_coupon_price, "￥" + item.getPrice())
                .setText(R.id.tv_coupon_time, item.getTime());
    }
}
