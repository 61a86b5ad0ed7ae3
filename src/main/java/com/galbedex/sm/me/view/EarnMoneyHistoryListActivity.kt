/*
 * Shows the logged-in user's earnings history as a paged list. The base list activity drives
 * loading through loadDataFromCacheAndNet, which requests the first page, and then loadData for
 * each page number. Each response for the first page sets up the list with the shared lazy adapter
 * and clears it before adding rows, while later pages only append. The nested adapter inflates one
 * row layout per record and fills in its income and time.
 */
package com.galbedex.sm.me.view

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.model.net.callback.SimpleSubscriber
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.views.base.SimpleBaseListActivity
import com.galbedex.base.views.impl.IBaseAdapterImpl
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.rv.BaseRVAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.sm.me.MeClient
import com.galbedex.sm.me.R
import com.galbedex.sm.me.entity.EarnHistoryJson

class EarnMoneyHistoryListActivity : SimpleBaseListActivity<BasePresenter<IBaseView>>() {

    /**
     * Lazy, so that adapterListener and loadData both work on this one adapter instance.
     */
    val mAdapter: Lazy<DataAdapter> = lazy { DataAdapter(this) }

    override fun initViewsAndEvents() {
        // Page numbering starts at 1, and loadData compares each page against this value to decide
        // whether to reset the list.
        defaultPageOne = 1
        super.initViewsAndEvents()
        setToolBarTitle("账单记录")
    }

    override fun loadDataFromCacheAndNet() {
        super.loadDataFromCacheAndNet()
        loadData(defaultPageOne)
    }

    val adapterListener: SimpleOnCreateListAdapterListener = object : SimpleOnCreateListAdapterListener() {
            override fun onCreateRecyclerViewAdapter(): IBaseAdapterImpl<*, *> {
                return mAdapter.value
            }

        }

    override fun loadData(page: Int) {
        // Requests one page of history for the current user. The result arrives in onNext as a
        // list of records.
        MeClient.getHttpModel().getEarnHistoryPage(loginUser.userId, page, object : ResultListUICallback<List<EarnHistoryJson>>(this) {
            override fun onNext(t: List<EarnHistoryJson>) {
                // A first-page response replaces everything shown, so a refresh does not duplicate
                // rows. Any other page is appended after the existing data.
                if (page == defaultPageOne) {
                    initRecyclerViewOrListView(adapterListener)
                    mAdapter.value.clearData()
                }
                mAdapter.value.addDataList(t)
            }
        }.unShowDefaultMessage() as SimpleSubscriber<List<EarnHistoryJson>>)
    }


    class DataAdapter(val mActivity: Activity) : BaseRVAdapter<EarnHistoryJson>() {
        override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.activity_earn_money_history_record, parent, false)
            return SparseArrayViewHolder(view)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int, viewType: Int) {
            val holder1 = holder as SparseArrayViewHolder
            // dataPosition indexes the adapter's own data list, which holds the records added in
            // loadData.
            val json = data[dataPosition] as EarnHistoryJson
            holder1.setText(R.id.activity_earn_money_item_income_tv, json.income)
                    .setText(R.id.activity_earn_money_item_rank_time, json.time)
        }

    }

}
