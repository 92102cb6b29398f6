/*
 * Grid picker over the titles returned by HomeFragment.getHomeTitle(), four per row. It must be
 * shown with a HomeFragment set as its target fragment. onCreateView casts getTargetFragment() to
 * HomeFragment, so any other target throws ClassCastException and a missing one fails at
 * getHomeTitle. The reply reuses getTargetRequestCode(), so the target should be set with the code
 * its onActivityResult checks.
 */
package com.example.dell.nongdidi.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.adapter.AllServiceTypeAdapter;

/**
 * 首页"更多分类"对话框：显示首页的全部服务分类，点击后把位置（service_position）
 * 交给目标 Fragment（HomeFragment）的 onActivityResult 并关闭。
 */
public class AllServiceTypeFragment extends DialogFragment {

    @BindView(R.id.rv_all_service)
    RecyclerView rvAllService;
    private Unbinder bind;

    public AllServiceTypeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme while removing the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_service_type, container, false);
        bind = ButterKnife.bind(this, view);

        HomeFragment homeFragment = (HomeFragment) getTargetFragment();
        AllServiceTypeAdapter adapter = new AllServiceTypeAdapter(homeFragment.getHomeTitle());
        rvAllService.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvAllService.setAdapter(adapter);
        rvAllService.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra(HomeFragment.SERVICE_POSITION, position);
                // Delivered by a direct call, so the target handles the result before dismiss
                // runs.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the ButterKnife view references once the view is gone.
        bind.unbind();
    }
}
