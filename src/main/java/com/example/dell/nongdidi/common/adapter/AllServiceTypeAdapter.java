/*
 * Binds each HomeTitle in the list to an item_all_service row, putting its name in the text view
 * and passing its menu image URL to GlideUtils for the picture.
 */
package com.example.dell.nongdidi.common.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.HomeTitle;
import com.example.dell.nongdidi.util.GlideUtils;

import java.util.List;

public class AllServiceTypeAdapter extends BaseQuickAdapter<HomeTitle>{
    public AllServiceTypeAdapter(List<HomeTitle> data) {
        super(R.layout.item_all_service, data);
    }

    /**
     * BaseQuickAdapter calls this for every row it binds, so a recycled row is refilled from the
     * new item each time.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeTitle homeTitle) {
        baseViewHolder.setText(R.id.tv_service_name, homeTitle.getName());
        GlideUtils.loadImage(mContext, homeTitle.getMenusrc(),
                (ImageView) baseViewHolder.getView(R.id.iv_service_pic));
    }
}
