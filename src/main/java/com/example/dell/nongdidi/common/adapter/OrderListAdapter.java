/*
 * Binds Demand rows for either service or product orders; dataType fixes the kind when the adapter
 * is built. Item type 1 always uses the service layout, and type 0 uses the product layout only
 * when dataType is 2. convert fills the shared fields and then branches on dataType, and getStatus
 * turns the two status codes into a label.
 */
package com.example.dell.nongdidi.common.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.bean.farmer.Demand;
import com.example.dell.nongdidi.util.TextUtils;

import java.util.List;

/**
 * 订单列表。dataType 1 = 服务订单，2 = 商品订单。
 * 条目类型 0 = 普通订单；1 = 未付款且未开始的服务订单（还没有确定服务商和价格）。
 * 每行的联系按钮 iv_chat 注册为子控件点击。
 */
public class OrderListAdapter extends BaseMultiItemQuickAdapter<Demand> {

    private int dataType;

    public OrderListAdapter(List<Demand> data, int dataType) {
        super(data);
        this.dataType = dataType;
        // Both types must be registered before binding, because the multi-item adapter looks up
        // each row's layout through getItemType.
        addItemType(0, dataType == 2 ? R.layout.item_order_product : R.layout.item_order_service);
        addItemType(1, R.layout.item_order_service);
    }

    @Override
    protected void convert(BaseViewHolder helper, Demand item) {
        helper.setText(R.id.tv_order_status, getStatus(item))
                .setText(R.id.tv_order_time, item.getTime())
                .setText(R.id.tv_order_username, item.getUsername());
        // For products the money is the price field and the count line also shows the unit price.
        if (dataType == 2) {
            helper.setText(R.id.tv_order_title, item.getName())
                    .setText(R.id.tv_order_count, "数量：" + item.getCount() + "    单价：" + item.getUnivalent())
                    .setText(R.id.tv_order_money, "￥" + item.getPrice());
        } else {
            helper.setText(R.id.tv_order_title, item.getTitle());
            if (item.getItemType() == 1) {
                // 还没有确定的价格
                helper.setText(R.id.tv_order_money, "");
            } else {
                // Uses the total price and falls back to the base price when TextUtils.isNull
                // reports the total missing; e.g. total null and price 50 show ￥50.
                String price = TextUtils.isNull(item.getTotalprice()) ? item.getPrice() : item.getTotalprice();
                helper.setText(R.id.tv_order_money, "￥" + price);
            }
        }
        helper.addOnClickListener(R.id.iv_chat);
    }

    private String getStatus(Demand item) {
        // Status 1 depends on payment: pay_status 0 still reads as awaiting payment, and any other
        // value as in progress. Unknown statuses get an empty label.
        switch (item.getOrder_status()) {
            case 0:
                return "待付款";
            case 1:
                return item.getPay_status() == 0 ? "待付款" : "进行中";
            case 2:
                return "待评价";
            case 3:
                return "已完成";
            default:
                return "";
        }
    }
}
