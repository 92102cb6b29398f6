/*
 * Shows each ParentMenuEntity's name as a first-level row and reports taps on it as child clicks,
 * like ChildMenuAdapter does for the second level.
 */
package com.example.dell.nongdidi.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.ParentMenuEntity;

import java.util.List;

/**
 * 分类选择对话框的第一级（大分类）。整行注册为子控件点击。
 */
public class MenuAdapter extends BaseQuickAdapter<ParentMenuEntity> {

    public MenuAdapter(List<ParentMenuEntity> data) {
        super(R.layout.item_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParentMenuEntity item) {
        helper.setText(R.id.tv_menu_name, item.getName());
        // Registered again on every bind; the library hands the listener the row's position.
        helper.addOnClickListener(R.id.tv_menu_name);
    }
}
