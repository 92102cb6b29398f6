/*
 * Binds a list of image address strings to a RecyclerView, one item_specialist_pic cell per
 * string, passing each address and that cell's ImageView to GlideUtils.loadImage along with the
 * adapter's context.
 */
package com.example.dell.nongdidi.common.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.util.GlideUtils;

import java.util.List;

/**
 * 专家详情的案例照片（横向），每格加载一张图片地址。
 */
public class SpecialistPicAdapter extends BaseQuickAdapter<String> {

    public SpecialistPicAdapter(List<String> data) {
        super(R.layout.item_specialist_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_specialist_pic);
        GlideUtils.loadImage(mContext, item, imageView);
    }
}
