/*
 * Untitled list dialog that turns the UnitEntity list passed as the "data" argument into a list of
 * names. A tap passes the row index to whichever OnItemClick listener is set at that moment, then
 * dismisses. names is filled in the same order as data, so the index points at the same unit in
 * the caller's list; for example, a tap on the third row reports 2.
 */
package com.example.dell.nongdidi.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.UnitEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位选择对话框。参数 "data" 为单位列表（ArrayList&lt;UnitEntity&gt;），点击后回调位置并关闭。
 */
public class UnitListDialog extends DialogFragment {

    @BindView(R.id.lv_unit)
    ListView lvUnit;
    private Unbinder bind;
    /**
     * Optional; when null, a tap only closes the dialog.
     */
    private OnItemClick mOnItemClick;

    public UnitListDialog() {
    }

    public void setmOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_unit_list, container, false);
        bind = ButterKnife.bind(this, view);

        // Stays empty when data is null, so the list shows no rows.
        List<String> names = new ArrayList<>();
        // 单位还没加载完时列表为 null
        ArrayList<UnitEntity> data = getArguments().getParcelableArrayList("data");
        if (data != null) {
            for (UnitEntity unitEntity : data) {
                names.add(unitEntity.getName());
            }
        }
        // item_unit is the row layout, and tv_unit_name is the TextView in it that receives each
        // name.
        lvUnit.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_unit, R.id.tv_unit_name, names));
        lvUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 监听在 show 之后才设置，所以点击时再读取
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClicked(position);
                }
                // Runs with or without a listener, so every tap closes the dialog.
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
    }

    public interface OnItemClick {
        void onItemClicked(int position);
    }
}
