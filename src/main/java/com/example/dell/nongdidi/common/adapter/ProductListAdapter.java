/*
 * Binds ProductMessageEntity rows: a type label, the name, a unit price and quantity both suffixed
 * with the item's unit, the poster, the time and an avatar.
 */
package com.example.dell.nongdidi.common.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.ProductMessageEntity;
import com.example.dell.nongdidi.util.GlideUtils;

import java.util.List;

/**
 * 买卖信息列表：供应（goodtype 0）或采购（goodtype 1）的商品信息。
 */
public class ProductListAdapter extends BaseQuickAdapter<ProductMessageEntity> {

    public ProductListAdapter(List<ProductMessageEntity> data) {
        super(R.layout.item_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductMessageEntity item) {
        // Only goodtype 1 reads as 采购; 0 and any other value read as 供应.
        helper.setText(R.id.tv_product_type, item.getGoodtype() == 1 ? "采购" : "供应")
                .setText(R.id.tv_product_name, item.getName())
                .setText(R.id.tv_product_price, "单价：" + item.getUnivalent() + "元/" + item.getUnit())
                .setText(R.id.tv_product_count, "数量：" + item.getCounts() + item.getUnit())
                .setText(R.id.tv_product_username, item.getUsername())
                .setText(R.id.tv_product_time, item.getTime());
        ImageView ivPortrait = helper.getView(R.id.iv_product_portrait);
        GlideUtils.loadAvatar(mContext, item.getImg(), ivPortrait);
    }
}
