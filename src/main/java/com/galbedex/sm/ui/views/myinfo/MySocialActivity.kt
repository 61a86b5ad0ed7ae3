/*
 * Shows the user's social posts in a pull-to-refresh list. On setup it injects the routed
 * "usertype" string, turns it into an int, then fills the list from the cache. When the cache load
 * completes, it requests network page one, which replaces the list; later pages append. One lazily
 * created item adapter is shared by both loads and by adapterListener.
 */
package com.galbedex.sm.ui.views.myinfo

import `in`.srain.cube.views.ptr.PtrFrameLayout
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chenenyu.router.Router
import com.chenenyu.router.annotation.InjectParam
import com.galbedex.base.bindView
import com.galbedex.base.config.ActivityRouterConfig
import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.BaseListActivity
import com.galbedex.base.views.impl.IBaseListView
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter
import com.galbedex.comment.util.ScreenUtils
import com.galbedex.comment.util.StringUtil
import com.galbedex.sm.R
import com.galbedex.sm.db.entity.SocialJson
import com.galbedex.sm.ui.adapter.SocialItemAdapter

/**
 * 社交动态
 */
class MySocialActivity : BaseListActivity<BasePresenter<IBaseListView>>() {

    override fun getRecyclerView(): RecyclerView = listRv
    override fun getLayoutId(): Int = R.layout.activity_my_social

    val listRv: RecyclerView by bindView(this, R.id.my_social_rv)
    /**
     * Built on first access; cached and network results both go into this one instance.
     */
    val itemAdapter: Lazy<SocialItemAdapter> = lazy { SocialItemAdapter(this, loginUser) }

    /**
     * Set by Router.injectParams from the "usertype" route parameter, and stays empty when the
     * parameter is missing.
     */
    @InjectParam(key = "usertype")
    var usertypeStr: String = ""
    /**
     * Parsed from usertypeStr in initViewsAndEvents, then sent to the post-creation screen.
     */
    var usertype: Int = 0

    override fun initViewsAndEvents() {
        // Must run before usertypeStr is parsed below, or the parse sees only the empty default.
        Router.injectParams(this)
        setStatusBar(ScreenUtils.getColorFromRes(this, R.color.color_toolbar_white), true)
        loadingViewManager?.setEmptyMessage("您没有发布社交动态。\n在[必备]-[社交动态]中与大师/朋友交流吧。", null)
        setPtrFrameLayout(findViewById<PtrFrameLayout>(R.id.my_social_ptr)!!)
        setToolBarTitle("我的动态")
        setToolBarRight("关注/粉丝", false, View.OnClickListener {
            val intent = Intent(this, FollowAndFansActivity::class.java)
            startActivity(intent)
        })
        setToolBarBack(View.OnClickListener { finish() })

        // A nonzero value is kept; otherwise usertypeStr is parsed with 0 passed as the fallback.
        if (usertype == 0) {
            usertype = StringUtil.integerValueOf(usertypeStr, 0)
        }
        loadDataFromCacheAndNet()

        // Guests go to login. Logged-in users open the add screen with usertype appended, so
        // usertype 2 gives "?usertype=2".
        findViewById<View>(R.id.social_fab)!!.setOnClickListener {
            if (loginUser == null) {
                ActivityRouter.goToLoginActivity(this)
            } else {
                ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_SOCIAL_ADD + "?usertype=" + usertype, 0)
            }
        }
    }

    /**
     * 从缓存和网络加载数据
     */
    private fun loadDataFromCacheAndNet() {
        SmDataProvider.getInstance().getSocialPageList(null, loginUser.userId, defaultPageOne, object : ResultListUICallback<List<SocialJson>>(this) {

            override fun onNext(t: List<SocialJson>) {
                super.onNext(t)
                // Sets up the list, then clears it so the cached page replaces existing items
                // instead of adding to them.
                initRecyclerViewOrListView(adapterListener)
                itemAdapter.value.clearData()
                itemAdapter.value.addDataList(t)
                onLoadCacheSuccess()
            }

            override fun onComplete() {
                super.onComplete()
                // 加载缓存后直接加载第一页的网络数据。
                loadData(defaultPageOne)
            }
        }.unShowDefaultMessage())
    }

    /**
     * The -1 argument is passed unchanged to the request.
     */
    override fun loadData(page: Int) {
        HttpManager.getGetModeImpl().getSocialPageList(loginUser.userId, -1, page, object : ResultListUICallback<List<SocialJson>>(this) {
            override fun onNext(t: List<SocialJson>) {
                super.onNext(t)
                // Page one re-initialises the list and drops the cached items; other pages are
                // added after the current ones.
                if (page == defaultPageOne) {
                    initRecyclerViewOrListView(adapterListener)
                    itemAdapter.value.clearData()
                }
                itemAdapter.value.addDataList(t)
            }
        }.unShowDefaultMessage())
    }

    /**
     * Passed to initRecyclerViewOrListView so that the shared item adapter is added as a
     * sub-adapter when the list is set up.
     */
    val adapterListener = object : SimpleOnCreateListAdapterListener() {
        override fun onBindVLayoutAdapter(vLayoutAdapter: RecyclerViewVLayoutAdapter<*>, vLayoutSubAdapters: MutableList<BaseVLayoutAdapter<*>>) {
            vLayoutSubAdapters.add(itemAdapter.value)
        }
    }
}
