/*
 * Shows the user's product orders in two tabs, purchases and supplies. Each tab is an
 * OrderChildProductFragment told which list to show through setDataType, and the fragments and
 * titles are joined to the pager through MessageCenterAdapter.
 */
package com.example.dell.nongdidi.common.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.fragment.BaseFragment;
import com.example.dell.nongdidi.common.adapter.MessageCenterAdapter;
import com.example.dell.nongdidi.common.fragment.OrderChildProductFragment;
import com.example.dell.nongdidi.util.ActivityManagerUtil;

import java.util.ArrayList;

public class GoodsOrderListActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> tabTitle;
    private MessageCenterAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_demand_list;
    }

    @Override
    protected void initView() {
        fragments = new ArrayList<>();
        OrderChildProductFragment fragment1 = new OrderChildProductFragment();
        OrderChildProductFragment fragment2 = new OrderChildProductFragment();

        // Data type 1 goes with the purchase title and 2 with the supply title; the list order
        // must match tabTitle.
        fragment1.setDataType(1);
        fragment2.setDataType(2);
        fragments.add(fragment1);
        fragments.add(fragment2);
        tabTitle = new ArrayList<>();
        tabTitle.add("我的采购");
        tabTitle.add("我的供应");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle.get(1)));
        pagerAdapter = new MessageCenterAdapter(getSupportFragmentManager(), tabTitle, fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager replaces the tabs added above with tabs built from the pager
        // adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }


    @OnClick(R.id.iv_back)
    public void setOnClick(View view) {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }
}
