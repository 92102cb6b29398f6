/*
 * Fills each item_pic cell with one image address, loaded into iv_pic through GlideUtils with the
 * adapter's own context; CaseListAdapter builds one of these for each case row to show that case's
 * pictures.
 */
package com.example.dell.nongdidi.merchant.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.util.GlideUtils;

import java.util.List;

public class CasePicAdapter extends BaseQuickAdapter<String> {

    public CasePicAdapter(List<String> data) {
        super(R.layout.item_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_pic);
        GlideUtils.loadImage(mContext ,item ,imageView);
    }
}
