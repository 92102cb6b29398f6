/*
 * Renders each HomeTitle as a text tab and reports taps on it as child clicks.
 */
package com.example.dell.nongdidi.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.HomeTitle;

import java.util.List;

/**
 * 首页横向服务分类，选中的分类高亮。点击通过子控件点击（tv_home_title）传给首页。
 */
public class HomeTitleAdapter extends BaseQuickAdapter<HomeTitle> {

    public HomeTitleAdapter(List<HomeTitle> data) {
        super(R.layout.item_home_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTitle item) {
        helper.setText(R.id.tv_home_title, item.getName());
        // The highlight comes from the view's selected state, which is driven by the item. For it
        // to move, the listener must change isSelected on the items and refresh the list, because
        // this adapter never changes it.
        helper.getView(R.id.tv_home_title).setSelected(item.isSelected());
        helper.addOnClickListener(R.id.tv_home_title);
    }
}
