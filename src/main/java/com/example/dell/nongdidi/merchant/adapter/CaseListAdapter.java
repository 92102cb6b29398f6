/*
 * Binds each case entity to an item_case row: the title, the content, a price line, and a nested
 * three-column grid that shows the entity's comma-separated image addresses through
 * CasePicAdapter. Taps on the delete control are reported for every row. The row's delete area is
 * hidden when the adapter was built read-only.
 */
package com.example.dell.nongdidi.merchant.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.bean.farmer.CaseEntity;
import com.example.dell.nongdidi.view.SpaceItemDecoration;

import java.util.Arrays;
import java.util.List;

public class CaseListAdapter extends BaseQuickAdapter<CaseEntity> {

    /**
     * Fixed at construction; false hides ll_delete in every row this adapter binds.
     */
    private boolean canEdit;

    public CaseListAdapter(List<CaseEntity> data, boolean canEdit) {
        super(R.layout.item_case, data);
        this.canEdit = canEdit;
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseEntity item) {
        if (!canEdit) {
            helper.getView(R.id.ll_delete).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_caselist_title, item.getTitle())
                .setText(R.id.tv_caselist_content, item.getContent())
                .setText(R.id.tv_caselist_price, "服务价格:" + item.getPrice() + "元");
        // Sends taps on tv_caselist_delete to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_caselist_delete);
        RecyclerView rvPicList = helper.getView(R.id.rv_case_list);
        // Images are stored as one comma-joined string, so "a.jpg,b.jpg" gives two grid cells.
        String[] split = item.getImgs().split(",");
        if (split.length == 0) {
            rvPicList.setVisibility(View.GONE);
        } else {
            List<String> data = Arrays.asList(split);
            CasePicAdapter casePicAdapter = new CasePicAdapter(data);
            // A new manager and a new adapter are set on each bind, because a recycled row may
            // still hold another case's pictures.
            rvPicList.setLayoutManager(new GridLayoutManager(mContext, 3));
            if (rvPicList.getItemDecorationCount() == 0) { // a recycled row has its spacing already
                rvPicList.addItemDecoration(new SpaceItemDecoration(10));
            }
            rvPicList.setAdapter(casePicAdapter);
        }
    }
}
