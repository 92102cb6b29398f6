/*
 * Binds CommentEntity rows with the author, a rating label, the content, the time and an avatar
 * loaded through GlideUtils. The label comes from getTypeName, which maps the string codes to
 * words.
 */
package com.example.dell.nongdidi.common.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.CommentEntity;
import com.example.dell.nongdidi.util.GlideUtils;

import java.util.List;

/**
 * 用户收到的评价：评价人、评价等级（1 好评 / 2 中评 / 3 差评）、内容和时间。
 */
public class CommentListAdapter extends BaseQuickAdapter<CommentEntity> {

    public CommentListAdapter(List<CommentEntity> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentEntity item) {
        helper.setText(R.id.tv_comment_username, item.getUsername())
                .setText(R.id.tv_comment_type, getTypeName(item.getType()))
                .setText(R.id.tv_comment_content, item.getContent())
                .setText(R.id.tv_comment_time, item.getTime());
        ImageView ivPortrait = helper.getView(R.id.iv_comment_portrait);
        GlideUtils.loadAvatar(mContext, item.getImg(), ivPortrait);
    }

    /**
     * The literal is on the left of each equals, so a null type falls through safely. Any code
     * other than "1", "2" or "3" gives an empty label; e.g. "4" shows nothing.
     */
    private String getTypeName(String type) {
        if ("1".equals(type)) {
            return "好评";
        } else if ("2".equals(type)) {
            return "中评";
        } else if ("3".equals(type)) {
            return "差评";
        }
        return "";
    }
}
