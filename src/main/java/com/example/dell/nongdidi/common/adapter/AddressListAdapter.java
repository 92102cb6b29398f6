/*
 * Binds AddressEntity rows: name, phone, and the address joined to its detail by a space. The
 * select marker appears only in publish mode and mirrors each item's selected flag. Edit, select
 * and delete taps go to the host's child-click listener.
 */
package com.example.dell.nongdidi.common.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.bean.farmer.AddressEntity;

import java.util.List;

/**
 * 地址列表。发布页面选择地址时（isFromPublishGoods）每行显示选择标记 iv_select。
 */
public class AddressListAdapter extends BaseQuickAdapter<AddressEntity> {

    private boolean isFromPublishGoods;

    public AddressListAdapter(boolean isFromPublishGoods, List<AddressEntity> data) {
        super(R.layout.item_address, data);
        this.isFromPublishGoods = isFromPublishGoods;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressEntity item) {
        helper.setText(R.id.tv_address_name, item.getUsername())
                .setText(R.id.tv_address_phone, item.getPhone())
                .setText(R.id.tv_address_detail, item.getAddress() + " " + item.getAddressinfo());
        View ivSelect = helper.getView(R.id.iv_select);
        ivSelect.setVisibility(isFromPublishGoods ? View.VISIBLE : View.GONE);
        // Set on every bind because rows are recycled, and a reused view would otherwise keep
        // another item's state.
        ivSelect.setSelected(item.isSelected());
        helper.addOnClickListener(R.id.tv_address_edit)
                .addOnClickListener(R.id.iv_select)
                .addOnClickListener(R.id.tv_address_delete);
    }
}
