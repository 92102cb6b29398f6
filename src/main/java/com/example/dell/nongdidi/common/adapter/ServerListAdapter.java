/*
 * Binds each ServerEntity quote row with the provider's name, the quoted total after a yuan sign,
 * and an avatar loaded through GlideUtils.
 */
package com.example.dell.nongdidi.common.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.ServerEntity;
import com.example.dell.nongdidi.util.GlideUtils;

import java.util.List;

/**
 * 未付款服务订单中已报价的服务商：头像、名称、报价和联系按钮（iv_chat）。
 */
public class ServerListAdapter extends BaseQuickAdapter<ServerEntity> {

    public ServerListAdapter(List<ServerEntity> data) {
        super(R.layout.item_server, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServerEntity item) {
        helper.setText(R.id.tv_server_name, item.getUsername())
                .setText(R.id.tv_server_price, "￥" + item.getTotalprice());
        ImageView ivPortrait = helper.getView(R.id.iv_server_portrait);
        GlideUtils.loadAvatar(mContext, item.getImg(), ivPortrait);
        // The chat icon is a child click, so it reaches the host's child-click listener, not the
        // item-click one, together with the row position.
        helper.addOnClickListener(R.id.iv_chat);
    }
}
