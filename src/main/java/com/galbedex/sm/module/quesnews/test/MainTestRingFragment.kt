/*
 * Shows a pull-to-refresh list of question items, which first loads when the page first becomes
 * visible to the user. The cached list from SmDataProvider is shown first. When that callback
 * completes, page one is requested from the network through loadData, and its results replace the
 * list. Later pages are appended to the same lazily created DataAdapter. adapterListner installs
 * that adapter into the vlayout adapter. Each row shows an image, a title, a participant count and
 * a status label, and a tap opens RingDetailActivity.
 */
package com.galbedex.sm.module.quesnews.test

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.galbedex.base.bindView
import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.views.base.BaseLazyListFragment
import com.galbedex.base.views.impl.IBaseListView
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.comment.util.ScreenUtils
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.db.entity.SmAskQuestionJson
import com.galbedex.sm.module.quesnews.listener.QuesPageListener
import com.galbedex.sm.module.quesnews.ques.R

import `in`.srain.cube.views.ptr.PtrFrameLayout

class MainTestRingFragment : BaseLazyListFragment<BasePresenter<IBaseListView>>(), QuesPageListener {

    /**
     * Page changes are ignored here, since loading is driven by first visibility and refresh.
     */
    override fun onCurrentItemChanged(position: Int) {
    }

    /**
     * The adapter is created lazily on first access to value, and that one instance is shared by
     * the cache callback, the network callback and adapterListner.
     */
    val mAdapter = lazy {
        DataAdapter(this@MainTestRingFragment)
    }
    val listRv by bindView<RecyclerView>(R.id.recycler_view)
    val ptrLayout by bindView<PtrFrameLayout>(R.id.refresh_layout)

    override fun onRefresh() {
        // Refresh is delegated to the layout's own auto refresh instead of calling loadData
        // directly.
        ptrLayout.autoRefresh()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_base_list
    }

    override fun getRecyclerView(): RecyclerView {
        return listRv
    }

    override fun initViewsAndEvents(rootView: View?) {
        setPtrFrameLayout(ptrLayout)
    }


    override fun onFirstUserVisible() {
        // Loading is deferred until the user first sees the page, so pages that are never shown
        // make no requests.
        loadDataFromCacheAndNet()
    }

    /**
     * 先加载缓存后加载网络
     */
    private fun loadDataFromCacheAndNet() {
        // When no user is set, a user id of 0 is sent.
        SmDataProvider.getInstance().getMainRingList(null, mUser?.userId ?: 0,
                getDefaultPageOne(),
                object : ResultListUICallback<List<SmAskQuestionJson>>() {
                    override fun onNext(t: List<SmAskQuestionJson>) {
                        super.onNext(t)
                        //初始化适配器
                        initRecyclerViewOrListView(adapterListner)
                        // Clearing before adding makes the cached list replace any rows already
                        // shown instead of appending to them.
                        mAdapter.value.clearData()
                        mAdapter.value.addDataList(t)
                        onLoadCacheSuccess()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // 缓存加载结束后请求网络
                        loadData(getDefaultPageOne())
                    }
                }.unShowDefaultMessage())
    }

    /**
     * 加载数据
     */
    override fun loadData(page: Int) {
        HttpManager
                .getGetModeImpl()
                .getMainRingList(mUser?.userId ?: 0, page,
                object : ResultListUICallback<List<SmAskQuestionJson>>(this@MainTestRingFragment) {
                    override fun onNext(t: List<SmAskQuestionJson>) {
                        super.onNext(t)
                        // Only page one re-initialises the list and clears old rows, so later
                        // pages are appended.
                        if (page == getDefaultPageOne()) {
                            //初始化适配器
                            initRecyclerViewOrListView(adapterListner)
                            mAdapter.value.clearData()
                        }
                        mAdapter.value.addDataList(t)
                        // A page with fewer than 10 items is treated as the last one. For example,
                        // a response with 7 items stops further paging and updates the footer
                        // state.
                        if (t.size < 10) {
                            loadMoreScrollListener?.setDataHasBeanLoadOver(true)//已经没有数据
                            adapter.notifyFooterStateChanged(105)

                        }
                    }
                }.unShowDefaultMessage()
        )

    }

    /**
     * 获取数据失败的时候触发
     */
    override fun onGetDataListFailed(e: Throwable?) {
        super.onGetDataListFailed(e)
        // The placeholder is shown only while the loading view is still visible, meaning nothing
        // has been displayed yet, and only when an exception was passed.
        if (loadingViewManager.isLoadingViewShow && e != null) {
            val localizedMessage = e.localizedMessage
            // localizedMessage can be null, so it is checked before matching the no-data text.
            if (localizedMessage != null && localizedMessage.contains("没有")) {
                loadingViewManager.loading_empty(ScreenUtils.getDrawable(context, R.drawable.bg_integral_mall_dev), "小知正在准备擂台，敬请期待...")
            }
        }
    }
    /**
     * Used by initRecyclerViewOrListView to register the shared DataAdapter as both a sub-adapter
     * and the main data adapter, with the footer hidden.
     */
    val adapterListner = object : SimpleOnCreateListAdapterListener() {
        override fun onBindVLayoutAdapter(vLayoutAdapter: RecyclerViewVLayoutAdapter<*>, vLayoutSubAdapters: MutableList<BaseVLayoutAdapter<*>>) {
            vLayoutSubAdapters.add(mAdapter.value)
            vLayoutAdapter.unShowFooterView()
            vLayoutAdapter.setMainDataAdapter(mAdapter.value)
        }
    }

    class DataAdapter(val mFragment: Fragment) : BaseVLayoutAdapter<SmAskQuestionJson>()  {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return SparseArrayViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.fragment_main_ring, parent, false))
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int) {
            val holder = holder as SparseArrayViewHolder

            val itemData = getData()[dataPosition]

            ImageLoader.getInstance().load(
                    mFragment,
                    HttpStringUtil.getImageRealUrl(itemData.photoUrl),
                    holder.getView(R.id.fragment_ring_bg) as ImageView)
            holder.setText(R.id.fragment_ring_title, itemData.askTitle)
                    .setText(R.id.fragment_ring_people_count, "" + (itemData.lookCount ?: 0) + "参与")
            val fragmentRingIng = holder.getView<TextView>(R.id.fragment_ring_ing)
            // Status 3 gets a disabled past-review label. Any other value, including a null
            // status, gets an enabled in-progress label.
            if (itemData.status?.toInt() == 3) {
                fragmentRingIng.text = "往期回顾"
                fragmentRingIng.isEnabled = false
            } else {
                fragmentRingIng.text = "正在进行"
                fragmentRingIng.isEnabled = true
            }

            // The listener captures this row's itemData. It passes both the id and the whole
            // serializable item inside a bundle stored under "sm_bundle".
            holder.itemView.setOnClickListener {
                val intent = Intent(mFragment.context, RingDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("smAskQuestionId", itemData.smAskQuestionId)

                bundle.putSerializable("data", itemData)

                intent.putExtra("sm_bundle", bundle)
                mFragment.startActivity(intent)
            }
        }

        override fun onCreateLayoutHelper(): LayoutHelper {
            // A linear helper stacks the rows in a single column.
            return com.alibaba.android.vlayout.layout.LinearLayoutHelper()
        }

    }
}
