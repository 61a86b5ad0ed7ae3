/*
 * Supplies ViewPager pages from a list of fragments, with optional tab titles. Page count and
 * pages come straight from the stored list, which is kept as passed in, so the caller's later
 * edits to it change what the adapter reports.
 */
package com.galbedex.base.views.impl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragmentsList;

    private List<String> titleList;

    /**
     * With this constructor fragmentsList starts empty, so the adapter shows no pages.
     */
    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentsList = new ArrayList<Fragment>();
    }

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
        super(fm);
        this.fragmentsList = fragmentsList;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList, List<String> titleList) {
        super(fm);
        this.fragmentsList = fragmentsList;
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be within the fragment list.
        return fragmentsList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Delegates to the default, which for FragmentPagerAdapter reports existing pages as
        // unchanged.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles the default title is used; otherwise titleList needs an entry for every
        // page position.
        if (titleList == null || titleList.isEmpty()) {
            return super.getPageTitle(position);
        }
        return titleList.get(position);
    }
}
