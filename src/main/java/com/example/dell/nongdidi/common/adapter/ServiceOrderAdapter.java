/*
 * Renders pushed service requests as cards, one ServiceDetailDataEntity each, with fallback text
 * for an empty price or spec and a yes/no label for on-site service. Avatars load with the context
 * passed in, not the adapter's own mContext. The take-order button is reported as a child click
 * that carries the card's position.
 */
package com.example.dell.nongdidi.common.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.service.ServiceDetailDataEntity;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.TextUtils;

import java.util.List;

/**
 * 抢单卡片：推送来的服务需求。"立即接单"（tv_take_order）注册为子控件点击。
 * 列表对象由调用方共享（滑动回调也用它），这里不复制。
 */
public class ServiceOrderAdapter extends BaseQuickAdapter<ServiceDetailDataEntity> {

    /**
     * The context the caller passed in, used only for loading avatars.
     */
    private Context context;

    public ServiceOrderAdapter(Context context, List<ServiceDetailDataEntity> data) {
        super(R.layout.item_service_order_card, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceDetailDataEntity item) {
        helper.setText(R.id.tv_card_username, item.getUsername())
                .setText(R.id.tv_card_time, item.getTime())
                .setText(R.id.tv_card_title, item.getTitle())
                .setText(R.id.tv_card_price, "心理接受价格：" + (TextUtils.isNull(item.getPrices()) ? "不限" : item.getPrices()))
                .setText(R.id.tv_card_count, "数量：" + item.getCount())
                .setText(R.id.tv_card_spec, "规格要求：" + (TextUtils.isNull(item.getSpec()) ? "无" : item.getSpec()))
                .setText(R.id.tv_card_serve, "上门服务：" + ("1".equals(item.getServe()) ? "是" : "否"))
                .setText(R.id.tv_card_site, "服务地址：" + item.getSite());
        ImageView ivPortrait = helper.getView(R.id.iv_card_portrait);
        GlideUtils.loadAvatar(context, item.getImg(), ivPortrait);
        helper.addOnClickListener(R.id.tv_take_order);
    }
}
