/*
 * Shows each HomeTitle's name as a row and reports taps on that name as child clicks. What a tap
 * does is left to the dialog's listener.
 */
package com.example.dell.nongdidi.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.HomeTitle;

import java.util.List;

/**
 * 分类选择对话框的第二级（子分类）。整行注册为子控件点击。
 */
public class ChildMenuAdapter extends BaseQuickAdapter<HomeTitle> {

    public ChildMenuAdapter(List<HomeTitle> data) {
        super(R.layout.item_child_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTitle item) {
        helper.setText(R.id.tv_child_menu_name, item.getName());
        // Registered on every bind; the library passes the row position to the child-click
        // listener.
        helper.addOnClickListener(R.id.tv_child_menu_name);
    }
}
