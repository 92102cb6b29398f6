/*
 * Shows image addresses in item_pic_question_detail cells, loading each through GlideUtils with
 * the context passed to the constructor, and reports a tap on a picture as a child click on
 * iv_pic.
 */
package com.example.dell.nongdidi.merchant.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.util.GlideUtils;

import java.util.List;

public class OrderPicAdapter extends BaseQuickAdapter<String> {

    private Context context;

    public OrderPicAdapter(Context context, List<String> data) {
        super(R.layout.item_pic_question_detail, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_pic);
        GlideUtils.loadImage(context, item, imageView);
        // Without this registration, the child-click listener gets no taps on pictures.
        helper.addOnClickListener(R.id.iv_pic);
    }
}
