/*
 * Shows a tabbed pager of list fragments: a product list always, plus a service list when
 * getUserType() returns "1". initTabLayout builds matching title and fragment lists, hands both to
 * MessageCenterAdapter and then links the tab bar to the pager.
 */
package com.example.dell.nongdidi.common.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.base.fragment.BaseFragment;
import com.example.dell.nongdidi.common.adapter.MessageCenterAdapter;
import com.example.dell.nongdidi.common.fragment.ProductListFragment;
import com.example.dell.nongdidi.common.fragment.ServiceListFragment;
import com.example.dell.nongdidi.util.ActivityManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class PushMessageActivity extends BaseActivity {


    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private List<String> tabTitle;
    private List<BaseFragment> fragments;
    private MessageCenterAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView() {

        initTabLayout();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // Drops this screen from the activity stack helper, then finishes.
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }

    /**
     * tabTitle and fragments are filled in step, product at index 0 and service at index 1,
     * because the adapter receives both lists and pairs them by position.
     */
    private void initTabLayout() {

        fragments = new ArrayList<>();
        //产品
        fragments.add(new ProductListFragment());

        tabTitle = new ArrayList<>();
        tabTitle.add("产品");
        if (getUserType().equals("1")) {

            tabTitle.add("服务");
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle.get(1)));
            fragments.add(new ServiceListFragment());
        }

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle.get(0)));


        pagerAdapter = new MessageCenterAdapter(getSupportFragmentManager(), tabTitle, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Linked after the adapter is set, so the tab bar takes its pages from the adapter.
        tabLayout.setupWithViewPager(viewPager);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
