/*
 * Shows HomeTitle entries in two row layouts, picked by each item's getItemType(): type 0 rows
 * show a name and an icon loaded from getMenusrc(), and type 1 rows use the add layout.
 */
package com.example.dell.nongdidi.merchant.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.HomeTitle;
import com.example.dell.nongdidi.util.GlideUtils;

import java.util.List;

public class ServiceTypeAdapter extends BaseMultiItemQuickAdapter<HomeTitle>{


    public ServiceTypeAdapter(List<HomeTitle> data) {
        super(data);
        addItemType(0 ,R.layout.item_service_type);
        addItemType(1 ,R.layout.item_service_type_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTitle item) {
        // Type 1 rows take no data from the item, so their layout is shown as inflated.
        if (item.getItemType() == 0) {
            helper.setText(R.id.tv_service_type, item.getName());
            ImageView imageView = helper.getView(R.id.iv_service_type);
            GlideUtils.loadImage(mContext, item.getMenusrc(), imageView);
        }
    }

}
