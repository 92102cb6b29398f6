/*
 * Binds ProductMessageEntity rows as service requests: title, acceptable price, address, poster,
 * time and avatar. It uses the same entity type as ProductListAdapter but reads the service fields
 * instead of the product ones.
 */
package com.example.dell.nongdidi.common.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.ProductMessageEntity;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.TextUtils;

import java.util.List;

/**
 * 服务商看到的待接服务需求列表。
 */
public class ServiceListAdapter extends BaseQuickAdapter<ProductMessageEntity> {

    public ServiceListAdapter(List<ProductMessageEntity> data) {
        super(R.layout.item_service, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductMessageEntity item) {
        helper.setText(R.id.tv_service_title, item.getTitle())
                .setText(R.id.tv_service_price, "心理接受价格：" + (TextUtils.isNull(item.getPrices()) ? "不限" : item.getPrices()))
                .setText(R.id.tv_service_site, "服务地址：" + item.getSite())
                .setText(R.id.tv_service_username, item.getUsername())
                .setText(R.id.tv_service_time, item.getTime());
        ImageView ivPortrait = helper.getView(R.id.iv_service_portrait);
        GlideUtils.loadAvatar(mContext, item.getImg(), ivPortrait);
    }
}
