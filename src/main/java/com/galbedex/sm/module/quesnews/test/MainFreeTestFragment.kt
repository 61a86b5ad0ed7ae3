/*
 * Shows a pull-to-refresh list built from two vlayout sub-adapters: a single header row (a
 * scrolling recommended-text list, an ad banner and a sign-in card) above a four-column grid of
 * free tests. The first time the fragment becomes visible, the presenter loads page one from the
 * database and the network, and later pages are requested through loadData. Each result comes back
 * in onMainFreeTestListResult. A first-page result replaces the header data, rebuilds the list
 * through adapterListener and clears the grid, and every result's test types are then appended to
 * the grid. Tapping a grid cell opens either its link in a web view or a screen chosen by its test
 * id.
 */
package com.galbedex.sm.module.quesnews.test

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.galbedex.base.bindView
import com.galbedex.base.config.ActivityRouterConfig
import com.galbedex.base.model.net.callback.SimpleSubscriber
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.util.annotation.Presenter
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.BaseLazyListFragment
import com.galbedex.base.views.impl.BannerClickListener
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.db.entity.MainTestViewJson
import com.galbedex.sm.db.entity.SmFreeInfo
import com.galbedex.sm.db.entity.SmTestType
import com.galbedex.sm.db.entity.Smmaintip
import com.galbedex.sm.module.quesnews.adapter.RecommendTextAdapter
import com.galbedex.sm.module.quesnews.listener.MainFreeTestView
import com.galbedex.sm.module.quesnews.listener.QuesPageListener
import com.galbedex.sm.module.quesnews.presenter.FreeTestPresenter
import com.galbedex.sm.module.quesnews.ques.R
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import `in`.srain.cube.views.ptr.PtrFrameLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * @Description 首页免费测试
 */
@Presenter(FreeTestPresenter::class)
class MainFreeTestFragment : BaseLazyListFragment<FreeTestPresenter>(),
    QuesPageListener, MainFreeTestView {
    /**
     * Refresh starts through the pull-to-refresh layout instead of calling the presenter directly.
     */
    override fun onRefresh() {
        ptrLayout.autoRefresh()
    }

    /**
     * Page changes need no handling in this fragment.
     */
    override fun onCurrentItemChanged(page: Int) {

    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_base_list
    }

    val listRv: RecyclerView by bindView(R.id.recycler_view)
    override fun getRecyclerView(): RecyclerView {
        return listRv
    }

    /**
     * Hands the bound refresh layout to the base list fragment.
     */
    override fun initViewsAndEvents(view: View?) {
        setPtrFrameLayout(ptrLayout)
    }


    /**
     * First visible load uses page defaultPageOne, and a user id of 0 when mUser is null.
     */
    override fun onFirstUserVisible() {
        presenter.loadDateFromDBAndNet(defaultPageOne, mUser?.userId ?: 0)
    }

    /**
     * Later pages use the same fallback user id of 0 when no user is set.
     */
    override fun loadData(page: Int) {
        presenter.getMainFreeTestList(page, mUser?.userId ?: 0)
    }
    /**
     * Holds the latest first-page result; TopDataAdapter receives this value if topAdapter is
     * first read after it has been set.
     */
    var mData : MainTestViewJson ?= null
    /**
     * The header data is assigned before initRecyclerViewOrListView so the rebuilt header binds
     * with the new result. Clearing before addDataList makes page one replace old rows, while
     * later pages append; for example, 8 tests on page one and then 4 on page two leave 12 grid
     * cells.
     */
    override fun onMainFreeTestListResult(json: MainTestViewJson?) {
        if (nowPage == defaultPageOne){
            mData = json
            topAdapter.value.mData = json
            //更新
            initRecyclerViewOrListView(adapterListener)
            mFreeTestAdapter.value.clearData()
        }
        mFreeTestAdapter.value.addDataList(json?.smTestTypes)
    }

    /**
     * Created on first access, which is either adapterListener's registration or a result
     * arriving.
     */
    val mFreeTestAdapter: Lazy<FreeTestAdapter> = lazy { FreeTestAdapter(this) }
    /**
     * The header adapter takes mData when it is first created, and each first-page result
     * replaces it afterwards.
     */
    val topAdapter: Lazy<TopDataAdapter> = lazy { TopDataAdapter(this,mData) }

    /**
     * getItemCount returns 1, so this adapter always shows exactly one header row. If mData is
     * null at bind time, the recommended list and the banner are skipped, but the right card still
     * gets its click handler.
     */
    class TopDataAdapter(val mFragment: Fragment,var mData : MainTestViewJson?) : BaseVLayoutAdapter<SmFreeInfo>() {
        var mContext: Context? = null
        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (mContext == null) {
                mContext = group?.context
            }
            val itemView: View = LayoutInflater.from(group?.context).inflate(R.layout.fragment_main_free_test_top_item, group, false)
            return SparseArrayViewHolder(itemView)
        }

        /**
         * The RecyclerView and layout manager from the latest bind are kept in fields so the timer
         * in setupTimer can scroll and query them.
         */
        var recommenedRv: RecyclerView ? = null
        var mRecommendedLayoutManager: LinearLayoutManager ? = null
        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            holder as SparseArrayViewHolder
            // A local copy lets the nullable var property be smart-cast after the null check.
            val mData = this.mData
            if (mData != null){
                recommenedRv = holder.getView(R.id.relax_master_recommended) as RecyclerView
                recommenedRv?.visibility = View.VISIBLE
                // Each bind creates a new layout manager, and the ticker reads whichever one is
                // current.
                mRecommendedLayoutManager = LinearLayoutManager(mFragment.context)
                recommenedRv?.layoutManager = mRecommendedLayoutManager
                recommenedRv?.adapter = mRecommendedAdapter.value
                // Posting defers the work until the view has been laid out. The list's height is
                // then set to one item's height, so one line shows at a time, and only after that
                // does the ticker start. Each bind therefore restarts the ticker.
                recommenedRv?.post(object : Runnable{
                    override fun run() {
                        recommenedRv?.layoutParams?.height = mRecommendedAdapter.value.itemHeight
                        recommenedRv?.requestLayout()
                        setupTimer()
                    }

                })
                mRecommendedAdapter.value.setItems(mData.smFreeInfos)
                mRecommendedAdapter.value.notifyDataSetChanged()
                val leftIV = holder.getView(R.id.main_free_top_image_left) as CardView

                //AD
                val mAdList: List<Smmaintip> = mData.smMainTips
                initADBanner(mAdList, leftIV)
            }
            // This card is bound even when mData is null; tapping it opens the sign-in activity
            // with argument 0.
            val rightIv = holder.getView(R.id.main_free_top_image_right) as CardView
            rightIv.setOnClickListener {
                ActivityRouter.startActivity(mFragment.context, ActivityRouterConfig.SIGN_IN_ACTIVITY, 0)
            }
        }

        /**
         * 广告轮播图初始化
         * @param list
         * @param view
         */
        private fun initADBanner(list: List<Smmaintip>?, view: View) {
            // The banner is looked up inside the given card. A null or empty tip list hides it and
            // stops here.
            val banner = view.findViewById<View>(R.id.main_free_top_image_ad_banner) as Banner
            if (list == null || list.isEmpty()) {
                banner.visibility = View.GONE
                return
            }
            banner.visibility = View.VISIBLE
            // Image URLs keep the order of the tips, and BannerClickListener receives the same
            // list, so banner positions line up with the tips.
            val images = list?.map {
                it.imgurl
            }
            // Circle indicator centered at the bottom, auto-play every 3000 ms with the default
            // transformer. Each path handed back by the banner is cast to String and loaded
            // through the fragment-scoped ImageLoader.
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                    .setImageLoader(object : com.youth.banner.loader.ImageLoader() {
                        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                            ImageLoader.getInstance().load(mFragment,path as String, imageView)
                        }

                    })
                    .setImages(images)
                    .setOnBannerListener(BannerClickListener(mFragment.context, list))
                    .setBannerAnimation(Transformer.Default)
                    .isAutoPlay(true)
                    .setDelayTime(3000)
                    .setIndicatorGravity(BannerConfig.CENTER)
                    .start()
        }

        /**
         * A linear helper gives the header a single full-width column.
         */
        override fun onCreateLayoutHelper(): LayoutHelper {
            return LinearLayoutHelper()
        }

        override fun getItemCount(): Int {
            return 1
        }


        /**
         * Handle of the running ticker. It is assigned in onSubscribe and disposed on restart, on
         * recycle, or once the fragment's view is gone.
         */
        private var commentRunningSb: Disposable?  = null
        /**
         * 开始一个定时任务，用于配合轮播的动画效果
         */
        private fun setupTimer() {
            if (commentRunningSb != null) {
                commentRunningSb?.dispose()
            }
            // The first tick comes at once and then one every 2 seconds, delivered on the main
            // thread.
            val getComs = Observable.interval(0, 2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
            getComs.subscribe(object : SimpleSubscriber<Long>() {
                override fun onNext(aLong: Long) {
                    // A null fragment view means the view was destroyed, so the ticker stops
                    // itself.
                    if (mFragment.view == null) {
                        commentRunningSb?.dispose()
                        return
                    }
                    // Scrolls by one item height minus 1, then reads the first visible item's y
                    // offset. A small negative offset between -10 and 0, for example -4, is
                    // scrolled by that amount to align the item's top. Any other offset, such as 0
                    // or -20, scrolls by the item's measured height, for example 40, or by 0 if no
                    // view is found.
                    val dy = mRecommendedAdapter.value.getItemHeight() - 1
                    recommenedRv?.smoothScrollBy(0, dy)
                    val itemPosition = mRecommendedLayoutManager?.findFirstVisibleItemPosition() ?: 0
                    val view = mRecommendedLayoutManager?.findViewByPosition(itemPosition)
                    val lastDy = view?.y?.toInt() ?: 0
                    if (lastDy < 0 && lastDy > -10) {
                        recommenedRv?.smoothScrollBy(0, lastDy)
                    } else {
                        recommenedRv?.smoothScrollBy(0, view?.measuredHeight ?: 0)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    commentRunningSb = d
                }
            })
        }

        /**
         * Recycling the header stops the ticker; the posted runnable starts it again on the next
         * bind.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            if (commentRunningSb != null) {
                commentRunningSb?.dispose()
            }
        }

        /**
         * 推荐栏
         */

        val mRecommendedAdapter: Lazy<RecommendTextAdapter> = lazy { RecommendTextAdapter() }
    }

    val ptrLayout : PtrFrameLayout by bindView(R.id.refresh_layout)
    /**
     * 刷新数据适配器监听
     */
    val adapterListener: SimpleOnCreateListAdapterListener = (object : SimpleOnCreateListAdapterListener() {
        override fun onBindVLayoutAdapter(vLayoutAdapter: RecyclerViewVLayoutAdapter<*>, vLayoutSubAdapters: MutableList<BaseVLayoutAdapter<*>>) {
            vLayoutSubAdapters.add(topAdapter.value)
            vLayoutSubAdapters.add(mFreeTestAdapter.value)
            vLayoutAdapter.unShowFooterView()
            vLayoutAdapter.mainDataAdapter = mFreeTestAdapter.value
        }
    })
    /**
     * Binds each SmTestType as a grid cell with an image and a title.
     */
    class FreeTestAdapter(val mFragment: Fragment) : BaseVLayoutAdapter<SmTestType>() {

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            holder as SparseArrayViewHolder
            val data = this.data[position]
            val titleImg = holder.getView(R.id.relax_item_iv) as ImageView
            holder.setText(R.id.relax_item_tv, data.selfTestingName)
            val titleTv = holder.getView(R.id.relax_item_tv) as TextView
            // FILL_PARENT makes the title span the cell width, with height wrapping its text.
            titleTv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder.itemView.setBackgroundResource(R.drawable.layout_bg_selector)
            titleTv.setBackgroundResource(android.R.color.transparent)
            // The stored image path goes through HttpStringUtil.getImageRealUrl before loading.
            ImageLoader.getInstance().load(mFragment,HttpStringUtil.getImageRealUrl(data.imgUrl),titleImg)
            holder.itemView?.setOnClickListener {
                // TextUtils.isEmpty treats both null and "" as empty, and either one falls back to
                // id-based navigation.
                if (!TextUtils.isEmpty(data.linkurl)) {
                    ActivityRouter.startWebViewActivity(mFragment.context, data.selfTestingName, data.linkurl, null, 3)
                } else {
                    startActivity(data)
                }
            }
        }

        override fun onCreateLayoutHelper(): LayoutHelper {
            // Four columns on white. Disabling auto-expand keeps a short last row at quarter-width
            // cells rather than stretching them.
            val helper = GridLayoutHelper(4)
            helper.setBgColor(Color.WHITE)
            helper.setAutoExpand(false)
            return helper
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView: View = LayoutInflater.from(group?.context).inflate(R.layout.activity_main_relax_tools_item, group, false)
            return SparseArrayViewHolder(itemView)
        }

        // Ids 1, 11, 24, 25 and 26 open dedicated activities with a smSelfTestingId extra. Id 7
        // opens a web page with the id in its query string under a fixed title and returns early.
        // Any other id, for example 3, opens CommentFreeTestInputActivity with the whole
        // SmTestType as the Parcelable "data" inside the "sm_bundle" extra.
        private fun startActivity(type: SmTestType) {
            var intent: Intent? = null
            val pagetype = type.smSelfTestingId
            when (pagetype) {
                1 -> {
                    intent = Intent(mFragment.context, ShakeSignActivityTwo::class.java)
                    intent?.putExtra("smSelfTestingId", pagetype)
                }

                7 -> {
                    val url = "http://test.example/sm/and_clt_testing.html?doAction=getPage&smSelfTestingId=$pagetype"
                    ActivityRouter.startWebViewActivity(mFragment.context, "周公解梦", url, null, 3)
                    return
                }
                11 -> {
                    intent = Intent(mFragment.context, StarsignTarotDivinationActivity::class.java)
                    intent?.putExtra("smSelfTestingId", pagetype)
                }

                24 -> {
                    intent = Intent(mFragment.context, AvalokitesvaraActivityTwo::class.java)
                    intent?.putExtra("smSelfTestingId", pagetype)
                }

                25 -> {
                    intent = Intent(mFragment.context, HuangWaveActivityTwo::class.java)
                    intent?.putExtra("smSelfTestingId", pagetype)
                }

                26 -> {
                    intent = Intent(mFragment.context, MazuWaveActivityTwo::class.java)
                    intent?.putExtra("smSelfTestingId", pagetype)
                }
            }
            // The intent is non-null only when one of the dedicated-activity branches above set
            // it.
            if (intent != null) {
                mFragment.startActivity(intent)
                return
            } else {

                intent = Intent(mFragment.context, CommentFreeTestInputActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("data", type)
                intent?.putExtra("sm_bundle", bundle)
                mFragment.startActivity(intent)
            }
        }
    }
}
