package com.galbedex.base.views.widget.simplelistener;

import android.support.v4.view.ViewPager;

/**
 * OnPageChangeListener with empty methods, to override only the ones needed.
 */
public class SimpleOnPagerChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
