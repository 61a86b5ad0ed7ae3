/*
 * Serves a fixed list of fragments as the pages of a tabbed pager, one page per list entry, with
 * optional titles. When titles are given, entry i names page i.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    /** 定义fragments */
    private ArrayList<Fragment> fragments;
    /** 各个Fragment的标题 */
    private List<String> titles;

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<Fragment>();
    }

    public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Delegating to the superclass returns the default "unchanged" position. Because of that,
        // `notifyDataSetChanged` keeps pages that are already created instead of replacing them.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty titles list falls back to the superclass title. A non-empty list must
        // have an entry for every page, or `get` throws.
        return titles == null || titles.isEmpty() ? super.getPageTitle(position) : titles.get(position);
    }
}
