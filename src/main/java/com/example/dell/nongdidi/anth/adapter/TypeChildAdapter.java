/*
 * Binds HomeTitle entries to item_type_child rows and reflects each item's selected flag on both
 * the name text and the check icon. Row taps go to an OnItemClick listener as positions. The
 * adapter never changes selection itself, so a listener has to flip HomeTitle.selected and refresh
 * the row before the marks change.
 */
package com.example.dell.nongdidi.anth.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.HomeTitle;

import java.util.List;

/**
 * 小分类列表（可多选）：每行显示名称和选中标记，点击整行回调 OnItemClick。
 */
public class TypeChildAdapter extends BaseQuickAdapter<HomeTitle> {

    /**
     * Null until setmOnItemClick is called, and taps are ignored until then.
     */
    private OnItemClick mOnItemClick;

    public TypeChildAdapter(List<HomeTitle> data) {
        super(R.layout.item_type_child, data);
    }

    public void setmOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    @Override
    protected void convert(final BaseViewHolder helper, HomeTitle item) {
        helper.setText(R.id.tv_type_child_name, item.getName());
        helper.getView(R.id.tv_type_child_name).setSelected(item.isSelected());
        helper.getView(R.id.iv_type_child_check).setSelected(item.isSelected());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    // The position is read when the tap happens, not captured during convert.
                    mOnItemClick.onItemClicked(helper.getLayoutPosition());
                }
            }
        });
    }

    public interface OnItemClick {
        void onItemClicked(int position);
    }
}
