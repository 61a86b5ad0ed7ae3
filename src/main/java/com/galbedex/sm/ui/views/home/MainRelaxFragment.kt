/*
 * Builds a three-page tab screen: a ViewPager whose adapter creates a fun-test list, an
 * information page and a social list, with a MagicIndicator tab strip bound to the pager so that
 * swipes and tab taps stay in step. initViewsAndEvents fills the shared mViewPager, pageAdapter
 * and indicator fields, and onRefresh and onCurrentItemChanged rely on them afterwards. As a
 * QuesPageListener, it forwards refresh requests to whichever page is current and lets callers
 * switch pages by index.
 */
package com.galbedex.sm.ui.views.home

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View

import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.views.base.BaseLazyFragment
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.comment.util.ScreenUtils
import com.galbedex.sm.R
import com.galbedex.sm.module.quesnews.listener.QuesPageListener
import com.galbedex.sm.ui.views.information.MainSocialListFragment
import com.galbedex.sm.ui.views.widget.SmColorTransitionPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MainRelaxFragment : BaseLazyFragment<BasePresenter<IBaseView>>(), QuesPageListener {
    override fun getContentViewLayoutID() = R.layout.fragment_new_relax

    override fun onFirstUserVisible() {
    }
    var mViewPager:ViewPager ?= null
    override fun onRefresh() {
        // Must run after initViewsAndEvents, because mViewPager is force-unwrapped.
        // FragmentPagerAdapter.instantiateItem returns the fragment already attached at that
        // position, or creates it, so the refresh reaches the live page.
        val fragment = pageAdapter?.instantiateItem(mViewPager!!, mViewPager?.currentItem ?: 0)
        // Pages that do not implement QuesPageListener are skipped without any effect.
        if (fragment is QuesPageListener) {
            fragment.onRefresh()
        }
    }

    override fun initViewsAndEvents(view: View?) {
        setAnalyze(false)
        view?.findViewById<View>(R.id.fragment_relax_search)?.let {
            it.setOnClickListener {
                val intent = Intent(context, SearchActivity::class.java)
                startActivity(intent)
            }
        }
        mViewPager = view?.findViewById<ViewPager>(R.id.fragment_relax_view_pager)
        // ViewPager raises limits below 1 to 1, so the neighbouring pages are still kept alive.
        mViewPager?.offscreenPageLimit=0
        // Uses the child fragment manager so the page fragments are nested in this fragment's
        // lifecycle.
        pageAdapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return 3
            }

            override fun getItem(position: Int): Fragment {
                // Positions 0 and 1 map to fixed pages, and every other position, which with a
                // count of 3 means only 2, gets the social list.
                val fragment = when(position) {
                    0 -> MainFunTestListFragment()
                    1 -> MainRelaxInformationFragment()
                    else-> MainSocialListFragment.getInstance(0)

                }
                return fragment
            }
        }
        mViewPager?.adapter = pageAdapter

        val navigator = CommonNavigator(context)
        navigator.adapter = object : CommonNavigatorAdapter() {
            // Must equal the pager adapter's count, so each tab has a matching page.
            override fun getCount() = 3
            override fun getTitleView(context: Context?, i: Int): IPagerTitleView {
                val view = SmColorTransitionPagerTitleView(context)
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                // Gives each tab a minimum width of 60dp.
                view.minWidth = ScreenUtils.dp2px(this@MainRelaxFragment.context, 60f)
                view.normalColor = ScreenUtils.getColorFromRes(this@MainRelaxFragment.context, R.color.text_99)
                view.selectedColor = ScreenUtils.getColorFromRes(this@MainRelaxFragment.context, R.color.text_33)
                // Titles follow the adapter's page order, so tab i labels page i.
                when(i) {
                    0-> view.text = "趣味测试"
                    1-> view.text = "命理专栏"
                    2-> view.text = "社交动态"
                }
                // Tapping a tab selects the page with the same index.
                view.setOnClickListener { mViewPager?.setCurrentItem(i) }
                return view
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                // The context is force-unwrapped here, so the navigator needs a non-null context
                // when it builds its indicator.
                indicator.setColors(ContextCompat.getColor(context!!, R.color.app_main_color))
                indicator.roundRadius = ScreenUtils.dp2px(context, 5f).toFloat()
                return indicator
            }
        }
        indicator = view?.findViewById<MagicIndicator>(R.id.fragment_relax_indicator)
        indicator?.navigator = navigator
        // Binding happens only when both views exist; it forwards the pager's scroll and selection
        // events to the tab strip.
        if (indicator != null && mViewPager != null) {
            ViewPagerHelper.bind(indicator, mViewPager)
        }
    }

    var pageAdapter: FragmentPagerAdapter?=null
    var indicator:MagicIndicator ? = null
    override fun onCurrentItemChanged(i: Int) {
        // The adapter's page count bounds the index, so any of its pages can be selected even
        // before its view has been created.
        if(i< (mViewPager?.adapter?.count ?: 0)){
            // Passing false jumps straight to the page without a smooth-scroll animation.
            mViewPager?.setCurrentItem(i, false)
        }
    }
}
