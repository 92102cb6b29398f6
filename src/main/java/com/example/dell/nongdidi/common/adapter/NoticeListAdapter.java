/*
 * Binds each NoticeListEntity to an item_notice row by loading its picture URL through GlideUtils.
 * It registers the picture as a child view so taps on it go to the adapter's item-child click
 * listener.
 */
package com.example.dell.nongdidi.common.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.bean.farmer.NoticeListEntity;
import com.example.dell.nongdidi.util.GlideUtils;

import java.util.List;

public class NoticeListAdapter extends BaseQuickAdapter<NoticeListEntity> {
    private Context context;
    public NoticeListAdapter(Context context, List<NoticeListEntity> data) {
        super(R.layout.item_notice, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NoticeListEntity noticeEntity) {
        ImageView iv = baseViewHolder.getView(R.id.iv_notice_pic);
        GlideUtils.loadImage(context, noticeEntity.getPicurl(), iv);
        // Only the image is registered, so taps elsewhere in the row reach no child listener.
        baseViewHolder.addOnClickListener(R.id.iv_notice_pic);
    }
}
