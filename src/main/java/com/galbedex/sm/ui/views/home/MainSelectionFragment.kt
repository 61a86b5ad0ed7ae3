/*
 * Builds a home selection screen from one data load, requested through the presenter on first
 * visibility and as the refresh-layout action. onPageOneResult then fills, in order, an ad banner,
 * a six-slot and a three-slot row of paid tests, the production tab titles and a ViewPager of
 * production pages. productionId follows the tid of the currently selected production tab. Tapping
 * a test item either routes by its link or opens PayTestInputActivity with the test passed in a
 * bundle. The vp, refreshLayout and mAppLayout fields are set in initViewsAndEvents, and later
 * callbacks reach them through safe calls.
 */
package com.galbedex.sm.ui.views.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.galbedex.base.config.ActivityRouterConfig
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.util.annotation.Presenter
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.BaseLazyFragment
import com.galbedex.base.views.widget.simplelistener.SimpleOnPagerChangeListener
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.R
import com.galbedex.sm.presenter.SelfTestPresenter
import com.galbedex.sm.db.entity.SelfTestMainJson
import com.galbedex.sm.db.entity.SmPayTest
import com.galbedex.sm.db.entity.SmProduceList
import com.galbedex.sm.db.entity.Smmaintip
import com.galbedex.sm.module.quesnews.test.PayTestInputActivity
import com.galbedex.sm.ui.contract.SelfTestView
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.io.Serializable

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

@Presenter(SelfTestPresenter::class)
class MainSelectionFragment : BaseLazyFragment<SelfTestPresenter>(), SelfTestView, IFragmentRefreshListener {


    var refreshLayout: PtrFrameLayout? = null
    var vp: ViewPager? = null
    var mAppLayout: AppBarLayout? = null
    var mViewPagerAdapter: FragmentPagerAdapter? = null

    /**
     * Holds the tid of the selected production tab, or 0 when the title list is null, empty or has
     * a null entry.
     */
    var productionId = 0

    /**
     * Kept so that each new page-one result can remove the listener added for the previous result.
     * Without this, an old listener would keep writing productionId from the old json.
     */
    private var productionPageListener: ViewPager.OnPageChangeListener? = null


    /**
     * Expands the app bar with animation and then starts the refresh layout's automatic refresh.
     */
    override fun onRefresh() {
        mAppLayout?.setExpanded(true, true)
        refreshLayout?.autoRefresh()
    }

    /**
     * Production list pages are ignored here, so this callback does nothing.
     */
    override fun onProductionListResult(page: Int, smProduceTypeJsons: MutableList<SmProduceList>?) {

    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_main_selection
    }

    /**
     * The ViewPager is looked up through rootView, while the refresh and app bar views are looked
     * up through the view argument.
     */
    override fun initViewsAndEvents(view: View?) {
        vp = rootView!!.findViewById(R.id.selection_vp) as ViewPager?
        refreshLayout = view?.findViewById(R.id.selection_refresh) as PtrFrameLayout?
        mAppLayout = view?.findViewById(R.id.appbar_layout) as AppBarLayout?

        initPtrFrameLayout(refreshLayout, mAppLayout, Runnable {
            // With no logged-in user, the load is requested with userId 0.
            presenter.loadMainSelection(loginUser?.userId ?: 0)
        })
    }


    /**
     * The first data request is made when the fragment first becomes visible to the user, not when
     * its views are created.
     */
    override fun onFirstUserVisible() {
        presenter.loadMainSelection(loginUser?.userId ?: 0)
    }


    /**
     * initProductionTitle binds the indicator to vp before initProduction gives vp its new
     * adapter.
     */
    override fun onPageOneResult(json: SelfTestMainJson?) {
        initADBanner(json)
        initSixPayTest(json)
        initThreeTest(json)
        initProductionTitle(json)
        initProduction(json)
    }

    private fun initProduction(selfTestMainJson: SelfTestMainJson?) {
        // Only the first title's tid is read; an empty or null list, or a null first entry,
        // gives 0.
        productionId = selfTestMainJson?.commodittitlelist?.getOrNull(0)?.tid ?: 0
        // Each result creates a new adapter that replaces the previous one on the pager.
        mViewPagerAdapter = ProductionPagerAdapter(this, selfTestMainJson,childFragmentManager)
        vp?.adapter = mViewPagerAdapter
        // The listener from the previous page-one result is removed before the new one is added.
        productionPageListener?.let { vp?.removeOnPageChangeListener(it) }
        productionPageListener = object : SimpleOnPagerChangeListener() {
            override fun onPageSelected(position: Int) {
                // The closure captures this result's json, so a selected position maps to the tid
                // at that index of the same title list.
                productionId = selfTestMainJson?.commodittitlelist?.get(position)?.tid ?: 0
            }
        }
        productionPageListener?.let { vp?.addOnPageChangeListener(it) }
        // Keeps one page on each side of the current page alive.
        vp?.offscreenPageLimit = 1;
    }

    private fun initProductionTitle(json: SelfTestMainJson?) {
        // When there is no result or no title list, both the tip view and the tab indicator are
        // hidden and no navigator is built.
        if (json == null || json?.commodittitlelist == null) {
            rootView!!.findViewById<View>(R.id.produce_tip2).visibility = View.GONE
            rootView!!.findViewById<MagicIndicator>(R.id.produce_tab_content_layout).visibility = View.GONE
            return
        }

        rootView!!.findViewById<View>(R.id.produce_tip2).visibility = View.VISIBLE
        rootView!!.findViewById<MagicIndicator>(R.id.produce_tab_content_layout).visibility = View.VISIBLE


        val indicator = rootView!!.findViewById(R.id.produce_tab_content_layout) as MagicIndicator?
        val navigator = CommonNavigator(context)
        navigator.adapter = ProductionTitleAdapter(this, json, indicator)
        // With adjust mode off, titles keep their own widths instead of dividing the indicator
        // width evenly.
        navigator.isFollowTouch = false
        navigator.isAdjustMode = false
        indicator?.navigator = navigator
        // Ties the indicator's selection and scrolling to vp's page changes.
        ViewPagerHelper.bind(indicator, vp)
    }

    /**
     * This row uses each test's icon image, while the six-slot row uses img1.
     */
    private fun initThreeTest(json: SelfTestMainJson?) {
        var more_pay_test01 = rootView!!.findViewById(R.id.more_pay_test01) as ImageView
        var more_pay_test02 = rootView!!.findViewById(R.id.more_pay_test02) as ImageView
        var more_pay_test03 = rootView!!.findViewById(R.id.more_pay_test03) as ImageView
        var more_pay_next = rootView!!.findViewById(R.id.more_pay_next) as FrameLayout



        val threeList: List<SmPayTest>? = json?.topThree

        // All slots start hidden, so a list of 2 items shows only the first two slots. Items past
        // index 2 are ignored.
        more_pay_test01.visibility = View.GONE
        more_pay_test02.visibility = View.GONE
        more_pay_test03.visibility = View.GONE
        threeList?.apply {
            for (i in 0 until size) {
                val test = get(i)
                when (i) {
                    0 -> setUpMainPayTestItem(more_pay_test01, test, test.icon, 1)
                    1 -> setUpMainPayTestItem(more_pay_test02, test, test.icon, 2)
                    2 -> setUpMainPayTestItem(more_pay_test03, test, test.icon, 3)
                }
            }
        }

        // The "more" frame opens the more-pay-test screen through the router constant.
        more_pay_next.setOnClickListener(View.OnClickListener {
            ActivityRouter.startActivity(context, ActivityRouterConfig.ACTIVITY_MORE_PAY_TEST, 0)
        })
    }

    private fun initSixPayTest(json: SelfTestMainJson?) {
        var pay_test01 = rootView!!.findViewById(R.id.pay_test01) as ImageView
        var pay_test02 = rootView!!.findViewById(R.id.pay_test02) as ImageView
        var pay_test03 = rootView!!.findViewById(R.id.pay_test03) as ImageView
        var pay_test04 = rootView!!.findViewById(R.id.pay_test04) as ImageView
        var pay_test05 = rootView!!.findViewById(R.id.pay_test05) as ImageView
        var pay_test06 = rootView!!.findViewById(R.id.pay_test06) as ImageView

        val testList: List<SmPayTest>? = json?.topSix

        // Like the three-item row, all six slots start hidden and only the slots that get an item
        // are shown again. Items past index 5 are ignored.
        listOf(pay_test01, pay_test02, pay_test03, pay_test04, pay_test05, pay_test06)
                .forEach { it.visibility = View.GONE }
        testList?.apply {
            for (i in 0 until size) {
                val test = get(i)
                when (i) {
                    0 -> setUpMainPayTestItem(pay_test01, test, test.img1, 1)
                    1 -> setUpMainPayTestItem(pay_test02, test, test.img1, 2)
                    2 -> setUpMainPayTestItem(pay_test03, test, test.img1, 3)
                    3 -> setUpMainPayTestItem(pay_test04, test, test.img1, 4)
                    4 -> setUpMainPayTestItem(pay_test05, test, test.img1, 5)
                    5 -> setUpMainPayTestItem(pay_test06, test, test.img1, 6)
                }
            }
        }
    }

    /**
     * Shows the slot and loads the image path s after it passes through
     * HttpStringUtil.getImageRealUrl. The click is decided by test.link when the user taps.
     */
    private fun setUpMainPayTestItem(view: ImageView, test: SmPayTest, s: String, i: Int) {
        view.visibility = View.VISIBLE
        ImageLoader.getInstance().load(this, HttpStringUtil.getImageRealUrl(s), view)
        view.setOnClickListener(View.OnClickListener {

            if (!TextUtils.isEmpty(test.link)) {
                // links on the app's own host are routed in-app, others open in a web view
                if (test.link.contains("portal.example")) {
                    ActivityRouter.startActivity(context, test.link, 0)
                } else {
                    ActivityRouter.startWebViewActivity(context, test.title, test.link, null, 3)
                }
            } else {
                // With an empty or null link, the test goes to PayTestInputActivity as a
                // Serializable under "data" in a Bundle stored as extra "sm_bundle". The receiving
                // screen has to read both of these keys.
                val  intent =    Intent(context, PayTestInputActivity::class.java)
                val b = Bundle()
                b.putSerializable("data", test as Serializable)
                intent.putExtra("sm_bundle", b)
                startActivity(intent)


            }
        })
    }

    /**
     * Each banner item is a Smmaintip: displayImage casts the item back and loads its imgurl, with
     * icon_default_vertical as the placeholder. The banner auto-plays every 3000 ms with centered
     * circle indicators.
     */
    private fun initADBanner(json: SelfTestMainJson?) {
        var vlayout_ad_banner = rootView!!.findViewById(R.id.vlayout_ad_banner) as Banner
        vlayout_ad_banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                .setImageLoader(object : com.youth.banner.loader.ImageLoader() {
                    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                        val smmaintip = path as Smmaintip;
                        ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(smmaintip.imgurl), imageView, R.drawable.icon_default_vertical)
                    }
                })
                .setImages(json?.bannerlist)
                .setOnBannerListener(com.galbedex.base.views.impl.BannerClickListener(activity,json?.bannerlist as MutableList<Smmaintip>?))
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(3000)
                .setIndicatorGravity(BannerConfig.CENTER)
                .start()
    }


    /**
     * Maps a clicked banner position to the SmPayTest at that index in data. Routing follows the
     * same rules as setUpMainPayTestItem.
     */
    inner class BannerClickListener(val data: List<SmPayTest>) : OnBannerListener {

        override fun OnBannerClick(position: Int) {
            var test = data.get(position)
            if (!TextUtils.isEmpty(test.link)) {
                if (test.link.contains("portal.example")) {
                    ActivityRouter.startActivity(context, test.link, 0)
                } else {
                    ActivityRouter.startWebViewActivity(context, test.title, test.link, null, 3)
                }
            } else {
                // For the link-less case, an analytics event is logged first, using the fragment's
                // tag as the event id.
                MobclickAgent.onEvent(context, tag)

                val  intent =    Intent(context, PayTestInputActivity::class.java)
                val b = Bundle()
                b.putSerializable("data", test as Serializable)
                intent.putExtra("sm_bundle", b)
                startActivity(intent)

            }
        }

    }

}
