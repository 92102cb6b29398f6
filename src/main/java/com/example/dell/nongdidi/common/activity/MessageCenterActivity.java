/*
 * Hosts a tabbed pager of list fragments, and which fragments appear depends on the launching
 * intent and the user type. With IS_MESSAGE set to true it shows a single notice tab. Otherwise it
 * shows a trade-information tab, plus a service tab when the user type is "1". Titles and
 * fragments are collected in two lists kept in the same order and passed together to
 * MessageCenterAdapter, which backs the ViewPager that the TabLayout is linked to.
 */
package com.example.dell.nongdidi.common.activity;

import android.graphics.Color;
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
import com.example.dell.nongdidi.common.fragment.NoticeListFragment;
import com.example.dell.nongdidi.common.fragment.ProductListFragment;
import com.example.dell.nongdidi.common.fragment.ServiceListFragment;
import com.example.dell.nongdidi.util.ActivityManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity {


    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private List<String> tabTitle;
    private List<BaseFragment> fragments;
    private MessageCenterAdapter pagerAdapter;
    private boolean isMessage;
    public static final String IS_MESSAGE = "is_message";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView() {
        // A missing extra defaults to false, which selects the trade tab and, for user type "1",
        // the service tab.
        isMessage = getIntent().getBooleanExtra(IS_MESSAGE, false);
        initTabLayout();
    }

    private void initTabLayout() {

        fragments = new ArrayList<>();
        tabTitle = new ArrayList<>();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        if (isMessage) {
            fragments.add(new NoticeListFragment());
            tabTitle.add("公告");
        } else {
            fragments.add(new ProductListFragment());
            tabTitle.add("买卖信息");
            if (getUserType().equals("1")) {
                // The title and its fragment are appended as a pair, so index i in tabTitle still
                // names the fragment at index i in fragments.
                tabTitle.add("服务");
                fragments.add(new ServiceListFragment());
            }

        }

        for (int i = 0; i < tabTitle.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle.get(i)));
        }

        // With only one tab there is nothing to switch between, so the indicator is hidden. For
        // example, isMessage true gives size 1 and a transparent indicator, while user type "1"
        // without isMessage gives size 2 and keeps the indicator.
        if (tabTitle.size() < 2) {
            tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        }

        pagerAdapter = new MessageCenterAdapter(getSupportFragmentManager(), tabTitle, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The link is made after setAdapter so that the tab layout attaches to a pager that
        // already has its pages.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }
}
