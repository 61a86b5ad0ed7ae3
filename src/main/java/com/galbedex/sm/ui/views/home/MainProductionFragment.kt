/*
 * Shows a list of product groups, each row laying out its products side by side in one grid row,
 * with a tap on a product opening a web view. The data comes from one of two sources. One is a
 * list passed in the fragment arguments under "data", shown as is. The other is a cached list for
 * the logged-in user and "tid", followed by a network request. Every load path builds the list
 * through onCreateApdaterListener, which creates a single DataAdapter and hands back that same
 * instance afterwards, so later loads clear or extend the same adapter.
 */
package com.galbedex.sm.ui.views.home

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.SimpleLazyListFragment
import com.galbedex.base.views.impl.IBaseAdapterImpl
import com.galbedex.base.views.impl.IBaseListView
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.rv.BaseRVAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.R
import com.galbedex.sm.db.entity.SmProduceJson
import com.galbedex.sm.db.entity.SmProduceList
import com.galbedex.sm.db.exception.ReturnJsonCodeException

class MainProductionFragment : SimpleLazyListFragment<BasePresenter<IBaseListView>>() {
    /**
     * Null until onCreateApdaterListener first creates it; the loaders use safe calls, so data
     * arriving before that point is dropped.
     */
    var mAdatper: DataAdapter? = null
    var tid: Int = 0
    var list: List<SmProduceList>? = null

    override fun initViewsAndEvents(view: View?) {
        // Falls back to 0 when there are no arguments, and Bundle.getInt also gives 0 for a
        // missing key.
        tid = arguments?.getInt("tid") ?: 0
        list = arguments?.getParcelableArrayList("data")
        // tid and list are read before the base setup, so they are already set for anything that
        // setup starts.
        super.initViewsAndEvents(view)
        // Runs after the base setup, which leaves pull-to-refresh switched off for this screen.
        setPtrFrameLayoutEnable(false)
    }

    override fun loadDataFromCacheAndNet() {
        if (list != null) {
            // Data passed in through the arguments is shown instead of loading it
            initRecyclerViewOrListView(onCreateApdaterListener)
            mAdatper?.clearData()
            mAdatper?.addDataList(list!!)
            onLoadCacheSuccess()
            // Passed-in data triggers no network request: cache success is reported, then a load
            // failure, and the base class decides what each call shows.
            onLoadDataFailed(ReturnJsonCodeException("没有数据"))
        } else {
            val loginUser = loginUser
            // A missing user is sent as userId 0 rather than skipping the request.
            getProductionListCache(loginUser?.userId ?: 0, tid)
        }
    }

    override fun loadData(page: Int) {
        val loginUser = loginUser
        getProductionList(loginUser?.userId ?: 0, page, tid)
    }

    private fun getProductionList(uid: Int, page: Int, tid: Int) {
        // unShowDefaultMessage is applied to the callback before it is handed to the request.
        HttpManager.getGetModeImpl().getProductionList(uid, page, tid, object : ResultListUICallback<List<SmProduceList>>(this) {
            override fun onNext(smProduceTypeJsons: List<SmProduceList>) {
                super.onNext(smProduceTypeJsons)
                // The list view is set up and emptied only for the first page; later pages reuse
                // the adapter already created and append to its data.
                if (page == defaultPageOne) {
                    initRecyclerViewOrListView(onCreateApdaterListener)
                    mAdatper?.clearData()
                }
                mAdatper?.addDataList(smProduceTypeJsons)
            }
        }.unShowDefaultMessage())
    }

    private fun getProductionListCache(uid: Int, tid: Int) {
        // Asks the cache provider for page 0 with a null first argument; the rows it returns
        // replace whatever the adapter held.
        SmDataProvider.getInstance().getProductionList(null, uid, 0, tid,
                object : ResultListUICallback<List<SmProduceList>>(this) {
                    override fun onNext(t: List<SmProduceList>) {
                        super.onNext(t)
                        initRecyclerViewOrListView(onCreateApdaterListener)
                        mAdatper?.clearData()
                        mAdatper?.addDataList(t)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // The network request starts only after the cache callback completes. If
                        // nowPage equals defaultPageOne, the fresh rows clear the cached ones; any
                        // other page is appended after them.
                        getProductionList(uid, nowPage, tid)
                    }
                }.unShowDefaultMessage())
    }

    /**
     * Returns the same adapter on every call, so repeated initRecyclerViewOrListView calls keep
     * one data set.
     */
    val onCreateApdaterListener: SimpleOnCreateListAdapterListener = object : SimpleOnCreateListAdapterListener() {
        override fun onCreateRecyclerViewAdapter(): IBaseAdapterImpl<*, *> {
            if (mAdatper == null) {
                mAdatper = DataAdapter()
            }
            return mAdatper!!
        }
    }

    inner class DataAdapter : BaseRVAdapter<SmProduceList>() {
        override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Each row is a GridView created in code. Its id is set to R.id.imageView so the
            // SparseArrayViewHolder lookup in onBindItemViewHolder can find it.
            val view = GridView(parent?.context)
            view.id = R.id.imageView
            view.layoutParams = VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return SparseArrayViewHolder(view)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int, viewType: Int) {
            val produceList: SmProduceList = getData()[dataPosition]
            val gridView: GridView = (holder as SparseArrayViewHolder).getView(R.id.imageView) as GridView
            // An item with a null or empty list returns early with an empty grid: a recycled grid
            // drops the adapter and click handler of whatever item it showed before.
            if(produceList.list==null || produceList.list!!.isEmpty()){
                gridView.adapter = null
                gridView.onItemClickListener = null
                return
            }
            // One column per product keeps the whole group on a single row; a group of 3 products
            // gives 3 columns.
            gridView.numColumns = produceList.list!!.size
            gridView.adapter = object : BaseAdapter() {
                override fun getItem(position: Int): Any {
                    return produceList.list!![position]
                }

                override fun getItemId(position: Int): Long {
                    return position.toLong()
                }

                override fun getCount(): Int {
                    // A null list counts as 0 here, though the early return above already rules
                    // that case out.
                    return produceList.list?.size?:0
                }

                override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    // A recycled convertView is reused, and only layouts inflated fresh come from
                    // the large product item.
                    val view = convertView?:LayoutInflater.from(parent?.context).inflate(R.layout.fragment_main_test_item_produce_large, parent, false)
                    val data: SmProduceJson = produceList.list!![position]
                    val imageView: ImageView = view.findViewById(R.id.main_test_produce_img)
                    // The image path is resolved through HttpStringUtil, and icon_default_vertical
                    // is the placeholder.
                    ImageLoader.getInstance().load(this@MainProductionFragment, HttpStringUtil.getImageRealUrl(data.img), imageView, R.drawable.icon_default_vertical)
                    val textView: TextView = view.findViewById(R.id.main_test_produce_title)
                    textView.text = data.title

                    val main_test_produce_price: TextView = view.findViewById(R.id.main_test_produce_price)
                    main_test_produce_price.text = data.price
                    val main_test_produce_pay_count: TextView = view.findViewById(R.id.main_test_produce_pay_count)
                    main_test_produce_pay_count.text = data.orderstr


                    // count is this BaseAdapter's getCount. A lone product hides pay_line1.
                    // Otherwise pay_line2 loses one margin by position: with 2 products, position
                    // 0 gets rightMargin 0 and position 1 gets leftMargin 0.
                    if (count == 1) {
                        val mainTestProducePayLine1: ImageView = view.findViewById(R.id.main_test_produce_pay_line1)
                        mainTestProducePayLine1.visibility = View.GONE
                    } else {
                        val mainTestProducePayLine2: ImageView = view.findViewById(R.id.main_test_produce_pay_line2)
                        val layoutParams: ConstraintLayout.LayoutParams = mainTestProducePayLine2.layoutParams as ConstraintLayout.LayoutParams
                        if (position == 0) {
                            layoutParams.rightMargin = 0
                        } else {
                            layoutParams.leftMargin = 0
                        }
                        // The changed params are assigned back so the view lays out again with the
                        // new margins.
                        mainTestProducePayLine2.layoutParams = layoutParams
                    }
                    return view
                }
            }
            gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The tapped product's title and url go into the map passed to
                    // startWebViewActivity together with 0, using the clicked view's context.
                    val data = produceList.list!![position]
                    val pram = mutableMapOf<String,Any>()
                    pram["title"] = data.title
                    pram["url"] = data.url
                    ActivityRouter.startWebViewActivity(view!!.context,pram, 0)
                }
            }
        }

    }
}
