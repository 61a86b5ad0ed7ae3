/*
 * Builds a tab screen with three child pages in a ViewPager, a MagicIndicator title strip above
 * it, and a search button that opens SearchActivity. initViewsAndEvents creates the pager adapter
 * and then a CommonNavigator adapter that supplies the titles and a line indicator.
 * ViewPagerHelper binds the indicator to the pager, so swipes and title clicks stay in step.
 * onCurrentItemChanged and onRefresh use mViewPager and mViewPagerAdapter, so they depend on view
 * setup having run first, and onRefresh passes the refresh on to the visible page if that page
 * implements the same listener.
 */
package com.galbedex.sm.ui.views.home

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View

import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.views.base.BaseLazyFragment
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.comment.util.ScreenUtils
import com.galbedex.sm.R
import com.galbedex.sm.ui.views.home.IFragmentRefreshListener
import com.galbedex.sm.module.quesnews.test.MainFreeTestFragment
import com.galbedex.sm.module.quesnews.test.MainTestRingFragment
import com.galbedex.sm.ui.views.widget.SmColorTransitionPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import android.support.v4.content.ContextCompat

class MainTestFragment : BaseLazyFragment<BasePresenter<IBaseView>>(), IFragmentRefreshListener {
    /**
     * Stays null until initViewsAndEvents runs; until then onCurrentItemChanged treats the page
     * count as 0 and ignores every request.
     */
    var mViewPagerAdapter: FragmentPagerAdapter? = null
    var mViewPager: ViewPager? = null
    var indicator: MagicIndicator? = null

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_new_test
    }

    override fun initViewsAndEvents(view: View?) {
        setAnalyze(false)

        view?.findViewById<View>(R.id.fragment_main_test_search)?.let {
            it.setOnClickListener {
                val intent = Intent(context, SearchActivity::class.java)
                startActivity(intent)
            }
        }

        mViewPager =view?.findViewById(R.id.fragment_main_test_view_pager)
        // The support ViewPager raises any limit below 1 to its default of 1, so the pages next to
        // the current one are still built.
        mViewPager?.offscreenPageLimit = 0

        // childFragmentManager nests the pages in this fragment's lifecycle, and
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for that position.
        mViewPagerAdapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val fragment: Fragment
                // With a count of 3, the else branch covers only position 2.
                when (position) {
                    0 ->
                        fragment = MainSelectionFragment()
                    1 ->
                        fragment = MainFreeTestFragment()
                    else -> fragment = MainTestRingFragment()
                }
                return fragment
            }

            override fun getCount(): Int {
                // Must equal the navigator's getCount and follow the title order in getTitleView,
                // or titles and pages will not line up.
                return 3
            }
        }
        mViewPager?.adapter = mViewPagerAdapter

        // init magicindicator
        val mIndicatorNavigator = CommonNavigator(context)
        mIndicatorNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return 3
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SmColorTransitionPagerTitleView(context)
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                // Converts 60dp to pixels so short titles still get a minimum tap width.
                simplePagerTitleView.setMinWidth(ScreenUtils.dp2px(this@MainTestFragment.context, 60f))

                simplePagerTitleView.setNormalColor(ScreenUtils.getColorFromRes(this@MainTestFragment.context,R.color.text_99))
                simplePagerTitleView.setSelectedColor(ScreenUtils.getColorFromRes(this@MainTestFragment.context,R.color.text_33))
                // Title indices follow the page order in getItem: 0, 1, then 2.
                when (index) {
                    0 -> simplePagerTitleView.setText("精选")
                    1 -> simplePagerTitleView.setText("免费")
                    2 -> simplePagerTitleView.text = " 擂台"
                }
                simplePagerTitleView.setOnClickListener {
                    // This uses the smooth-scroll form of setCurrentItem, and the bound helper
                    // then moves the indicator.
                    mViewPager?.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // In wrap-content mode the underline width follows the width of the title text,
                // not the full tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                // The !! throws if the navigator passes a null context.
                indicator.setColors(ContextCompat.getColor(context!!, R.color.app_main_color))
                indicator.setRoundRadius(ScreenUtils.dp2px(context, 5f))
                return indicator
            }
        }
        indicator =view?.findViewById(R.id.fragment_main_test_indicator)
        indicator?.setNavigator(mIndicatorNavigator)

        // If the layout lacks either view, the binding is skipped and the indicator stops
        // following page changes.
        if (indicator != null && mViewPager != null) {
            ViewPagerHelper.bind(indicator, mViewPager)
        }
    }

    override fun onFirstUserVisible() {

    }

    override fun onCurrentItemChanged(currentItem: Int) {
        // The bound is the adapter count, so any valid page index moves the pager even if its page
        // view has not been created yet.
        if (currentItem < (mViewPagerAdapter?.count?:0)){
            // Passing false jumps to the page without animation.
            mViewPager?.setCurrentItem(currentItem,false);
        }
    }

    /**
     * Calls this forwards to the page currently on screen, not to every page.
     */
    override fun onRefresh() {
        // instantiateItem returns the fragment already added for the current position, or creates
        // one through getItem. The !! throws if the pager was never found.
        val item = mViewPagerAdapter?.instantiateItem(mViewPager!!, mViewPager?.currentItem?:0)
        if (item is IFragmentRefreshListener) {
            item.onRefresh()
        }
    }
}
