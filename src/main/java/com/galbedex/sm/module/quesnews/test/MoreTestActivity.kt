/*
 * Shows a paged list of paid tests in a vlayout-backed RecyclerView and routes a tap on each
 * banner to an in-app screen, a web page or an input screen. loadDataFromCacheAndNet binds cached
 * first-page data through SmDataProvider, and when that call completes it calls loadData to fetch
 * the first page from the network. Later pages come through loadData with their page number. Both
 * paths share the one lazily built MorePayTestAdapter, handed over by onCreateAdapter, which is
 * cleared before first-page results and appended to otherwise.
 */
package com.galbedex.sm.module.quesnews.test

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.alibaba.android.vlayout.LayoutHelper
import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.SimpleBaseListActivity
import com.galbedex.base.views.impl.IBaseAdapterImpl
import com.galbedex.base.views.impl.IBaseListView
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.db.entity.SmPayTest
import com.galbedex.sm.module.quesnews.ques.R

class MoreTestActivity :SimpleBaseListActivity<BasePresenter<IBaseListView>>(){
    /**
     * Built once on first access, whether from a callback or from onCreateAdapter. Every later
     * access returns the same instance, which holds the list items.
     */
    val mAdatper = lazy { MorePayTestAdapter(this) }
    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        setToolBarTitle("更多测算")
    }

    override fun loadData(page: Int) {
        // Only a page equal to getDefaultPageOne() resets the list. Any other page value is
        // treated as a continuation and appended.
        HttpManager.getGetModeImpl().getMorePayTest(page,object :ResultListUICallback<List<SmPayTest>>(this){
            override fun onNext(t: List<SmPayTest>) {
                super.onNext(t)
                // The list is bound to the adapter only for the first page, which replaces the
                // items; later pages reuse the adapter already attached and append to them.
                if (page == getDefaultPageOne()) {
                    initRecyclerViewOrListView(onCreateAdapter)
                    mAdatper.value.clearData()
                }
                mAdatper.value.addDataList(t)
            }
        }.unShowDefaultMessage())
    }

    override fun loadDataFromCacheAndNet() {
        SmDataProvider.getInstance().getMorePayTest(null,getDefaultPageOne(),object :ResultListUICallback<List<SmPayTest>>(){
            override fun onNext(t: List<SmPayTest>) {
                super.onNext(t)
                // Cached results always replace whatever items the adapter holds.
                initRecyclerViewOrListView(onCreateAdapter)
                mAdatper.value.clearData()
                mAdatper.value.addDataList(t)
                onLoadCacheSuccess()
            }

            // The network request is chained here, so it starts only after the cache callback
            // completes. Its first-page results then clear and replace the cached items.
            override fun onComplete() {
                super.onComplete()
                loadData(getDefaultPageOne())
            }
        }.unShowDefaultMessage())
    }

    /**
     * Passed to initRecyclerViewOrListView whenever first-page data arrives. It always returns the
     * same lazy adapter, so re-initialising reuses one adapter and its data.
     */
    val onCreateAdapter = object : SimpleOnCreateListAdapterListener() {
        override fun onCreateRecyclerViewAdapter(): IBaseAdapterImpl<*, *> {
            return mAdatper.value
        }
    }

    class MorePayTestAdapter(val mActivity: Activity): BaseVLayoutAdapter<SmPayTest>() {
        override fun onCreateLayoutHelper(): LayoutHelper {
            // Lays the items out in a single linear column on a white background.
            val helper = com.alibaba.android.vlayout.layout.LinearLayoutHelper()
            helper.setBgColor(Color.WHITE)
            return helper
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):RecyclerView.ViewHolder {
            val inflate: View = LayoutInflater.from(parent?.context).inflate(R.layout.fragment_main_test_more_item, parent, false)
            return SparseArrayViewHolder(inflate)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val viewholder = holder as SparseArrayViewHolder
            // Captured so that the click listener below opens the item bound at this position.
            val test = data[position] as SmPayTest
            ImageLoader.getInstance().load(mActivity,HttpStringUtil.getImageRealUrl(data[position].banner),viewholder.getView(R.id.main_test_more_item_iv) as ImageView,R.drawable.icon_default_horizontal)
            (viewholder.getView(R.id.main_test_more_item_iv) as ImageView).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The checks run in order: a link containing the host opens through the in-app
                    // router, and any other non-empty link opens a web view titled with the item's
                    // title. A null or empty link opens the input screen. For a null link, the
                    // safe call yields null, so "== true" is false, TextUtils.isEmpty(null) is
                    // true, and the input screen opens.
                    if (test.link?.contains("app-host.example") == true) {
                        ActivityRouter.startActivity(mActivity, test.link, 0)
                    } else if (!TextUtils.isEmpty(test.link)) {
                        ActivityRouter.startWebViewActivity(mActivity, test.title, test.link, null, 3)
                    } else {
                        //打开输入界面
                        val intent = Intent(mActivity, PayTestInputActivity::class.java)
                        val bundle = Bundle()
                        // The item is stored under "data" inside a bundle, which is attached as
                        // the extra "sm_bundle". The receiving screen must read both keys.
                        bundle.putSerializable("data", test)
                        intent.putExtra("sm_bundle", bundle)
                        mActivity.startActivity(intent)
                    }
                }

            })
        }

    }

}
