/*
 * Feeds a ViewPager with fragments and tab titles built by the caller, matched by position. The
 * page count comes from the fragment list, so titles needs at least as many entries or
 * getPageTitle throws IndexOutOfBoundsException.
 */
package com.example.dell.nongdidi.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.dell.nongdidi.base.fragment.BaseFragment;

import java.util.List;

/**
 * 标签页的 ViewPager 适配器：每页一个 Fragment，页标题即标签名。
 */
public class MessageCenterAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<BaseFragment> fragments;

    public MessageCenterAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating one, so each page keeps the fragment
        // the caller built.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
