/*
 * Shows a paged ranking list of users, each row with an avatar, a rank label, a name and an income
 * total. Loading starts with page one. Each page's results are appended to one lazily created
 * DataAdapter. When page one arrives, the list view is set up again through adapterListener and
 * the adapter's old rows are cleared, so a reload starts from scratch.
 */
package com.galbedex.sm.me.view

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.views.base.SimpleBaseListActivity
import com.galbedex.base.views.impl.IBaseAdapterImpl
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.rv.BaseRVAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.me.MeClient
import com.galbedex.sm.me.R
import com.galbedex.sm.me.entity.EarnHistoryJson

class EarnMoneyRankListActivity : SimpleBaseListActivity<BasePresenter<IBaseView>>() {

    override fun initViewsAndEvents() {
        // Pages are counted from 1. The value is assigned before the base setup runs, so it is
        // already in place when the base class reads it.
        defaultPageOne = 1
        super.initViewsAndEvents()
        setToolBarTitle("排行榜")
    }

    override fun loadDataFromCacheAndNet() {
        super.loadDataFromCacheAndNet()
        loadData(defaultPageOne)
    }

    override fun loadData(page: Int) {
        // The callback is bound to this activity. Any page number is passed straight through to
        // the request.
        MeClient.getHttpModel().getEarnHistory(page, object : ResultListUICallback<List<EarnHistoryJson>>(this) {
            override fun onNext(t: List<EarnHistoryJson>) {
                // First page: rebuild the list and drop previously loaded entries
                if (page == defaultPageOne) {
                    initRecyclerViewOrListView(adapterListener)
                    mAdapter.value.clearData()
                }
                mAdapter.value.addDataList(t)
            }
        }.unShowDefaultMessage())
    }

    /**
     * Created on the first access to value. After that, loadData and adapterListener share this
     * same instance, so rows added in onNext land in the adapter that the list displays.
     */
    val mAdapter = lazy { DataAdapter(this) }

    val adapterListener = object : SimpleOnCreateListAdapterListener() {
        override fun onCreateRecyclerViewAdapter(): IBaseAdapterImpl<*, *> {
            // The footer is hidden each time the adapter is handed to the list.
            mAdapter.value.unShowFooterView()
            return mAdapter.value
        }
    }

    class DataAdapter(val mActivity: Activity) : BaseRVAdapter<EarnHistoryJson>() {

        override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder = SparseArrayViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.activity_earn_money_history_item, parent, false))

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int, viewType: Int) {
            val viewHolder = holder as SparseArrayViewHolder
            val s: EarnHistoryJson = data[dataPosition]
            ImageLoader.getInstance().load(mActivity, HttpStringUtil.getImageRealUrl(s.userHead), viewHolder.getView<ImageView>(R.id.activity_earn_money_item_header), R.drawable.icon_head_circle_default)
            // The rank comes from the row's position in all loaded data, not its position within a
            // page. Index 0 shows "No.1", and index 20, on a later page, shows "No.21".
            viewHolder.setText(R.id.activity_earn_money_item_rank_tv, "No." + (dataPosition + 1))
                    .setText(R.id.activity_earn_money_item_name_tv, s.username)
                    .setText(R.id.activity_earn_money_item_content_tv, s.incomeTotal)
        }
    }
}
