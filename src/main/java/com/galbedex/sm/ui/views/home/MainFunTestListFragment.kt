/*
 * Shows a pull-to-refresh, paged list of SmAskQuestionJson items, and opens a detail or web screen
 * when a row is tapped. The first time the fragment becomes visible, the presenter loads page one
 * from cache and network. loadData fetches any given page from the network. Results come back
 * through onDataResult. The adapter is created on the first result through adapterListener, which
 * also keeps it in mAdapter. A result for the starting page replaces the rows, and any other page
 * is appended. DataAdapter picks one of two row layouts from each item's scale and builds the
 * launch arguments from its kind.
 */
package com.galbedex.sm.ui.views.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.util.annotation.Presenter
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.BaseLazyListFragment
import com.galbedex.base.views.impl.IBaseAdapterImpl
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.rv.BaseRVAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.R
import com.galbedex.sm.presenter.MainRelaxFunTestPresenter
import com.galbedex.sm.db.entity.SmAskQuestionJson
import com.galbedex.sm.module.quesnews.listener.QuesPageListener
import com.galbedex.sm.module.quesnews.test.FunTestDetailActivity
import com.galbedex.sm.ui.contract.RelaxFunTestListView

import `in`.srain.cube.views.ptr.PtrFrameLayout

@Presenter(value = MainRelaxFunTestPresenter::class)
class MainFunTestListFragment : BaseLazyListFragment<MainRelaxFunTestPresenter>(), QuesPageListener, RelaxFunTestListView {

    /**
     * Builds the adapter when initRecyclerViewOrListView asks for it and stores it in mAdapter, so
     * onDataResult keeps clearing and filling that same instance.
     */
    val adapterListener: SimpleOnCreateListAdapterListener = object : SimpleOnCreateListAdapterListener() {
        override fun onCreateRecyclerViewAdapter(): IBaseAdapterImpl<*, *> {
            mAdapter = DataAdapter(this@MainFunTestListFragment)
            return mAdapter as DataAdapter
        }
    }

    var list_Rv: RecyclerView? = null
    /**
     * Set only by adapterListener, so it stays null until the first result arrives.
     */
    var mAdapter: DataAdapter? = null

    override fun onCurrentItemChanged(page: Int) {

    }

    /**
     * Scrolls to the top, then starts the refresh layout's automatic refresh. Each step is skipped
     * while its view is still null.
     */
    override fun onRefresh() {
        if (list_Rv != null) {
            list_Rv!!.scrollToPosition(0)
        }
        val v = rootView
        if (v != null) {
            val ptrFrameLayout = v.findViewById<PtrFrameLayout>(R.id.refresh_layout)
            ptrFrameLayout?.autoRefresh();
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_base_list
    }

    override fun getRecyclerView(): RecyclerView? {
        return list_Rv
    }

    /**
     * Looks up the list and refresh layout in the inflated view. getRecyclerView returns null
     * until this has run.
     */
    override fun initViewsAndEvents(view: View?) {
        list_Rv = view?.findViewById<RecyclerView>(R.id.recycler_view)
        list_Rv?.setBackgroundColor(Color.WHITE)
        this.setPtrFrameLayout(view?.findViewById<PtrFrameLayout>(R.id.refresh_layout))
        // Page numbering starts at 1.
        setStartingPageNum(1)
    }

    class DataAdapter(val mFragment: Fragment) : BaseRVAdapter<SmAskQuestionJson>() {

        override fun getRealItemType(realPosition: Int): Int {
            val model = data[realPosition]
            // An item with scale 1 gets the image row (TYPE_IMG, 2), and any other scale gets the
            // text row (TYPE_TEXT, 1).
            return if (model.scale == 1) {
                DataAdapter.TYPE_IMG
            } else {
                DataAdapter.Companion.TYPE_TEXT
            }
        }

        override protected fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val v: View
            if (viewType == DataAdapter.Companion.TYPE_IMG) {
                // Rows are inflated without attaching to parent, because RecyclerView adds them
                // itself. Both layouts are bound with the same view ids, sub_test_pic included.
                v = LayoutInflater.from(parent?.getContext()).inflate(R.layout.fragment_relax_fun_test_img_item, parent, false)
            } else {
                v = LayoutInflater.from(parent?.getContext()).inflate(R.layout.fragment_relax_fun_test_item, parent, false)
            }
            return SparseArrayViewHolder(v);
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, realPosition: Int, type: Int) {
            val h = holder as SparseArrayViewHolder
            val data = data[realPosition]
            // Null look or reply counts display as "0".
            h.setText(R.id.sub_test_title, data.getAskTitle())
                    .setText(R.id.sub_test_look, (data.getLookCount() ?: 0).toString().plus(""))
                    .setText(R.id.sub_test_comment, (data.getReplyCount() ?: 0).toString().plus(""))
            val iv = h.getView<ImageView>(R.id.sub_test_pic)
            // The photo URL goes through HttpStringUtil.getImageRealUrl, is loaded scoped to the
            // fragment, and has icon_default_horizontal passed as its default image.
            ImageLoader.getInstance()
                    .load(mFragment, HttpStringUtil.getImageRealUrl(data.getPhotoUrl()), iv, R.drawable.icon_default_horizontal)
            // A fresh listener is set on every bind, replacing the recycled row's old one, so a
            // tap always acts on the item currently shown.
            h.itemView.setOnClickListener(object : View.OnClickListener {
                override  fun onClick(v: View?) {
                    val it = Intent(Fragment@ mFragment.context, FunTestDetailActivity::class.java)
                    val args = Bundle()
                    args.putInt("stId", data.getSmAskQuestionId())

                    // Kinds 10, 11 and 12 store the same value the final else would, so every kind
                    // except 15 passes through unchanged.
                    if (data.getKind() == 10) {
                        args.putInt("kind", 10)
                    } else if (data.getKind() == 11) {
                        args.putInt("kind", 11)
                    } else if (data.getKind() == 12) {
                        args.putInt("kind", 12)
                    } else if (data.getKind() == 15) {
                        //跳web
                        val params = LinkedHashMap<String, Any>()
                        // Kind 15 opens a web view instead of the detail screen, with null fields
                        // sent as empty strings and from set to 3. The return skips the detail
                        // intent entirely.
                        params.put("url", data.getShareurl() ?: "")
                        params.put("title", data.getAskTitle() ?: "")
                        params.put("shareContent", data.content ?: "")
                        params.put("shareImage", data.getShareimg() ?: "")
                        params.put("from", 3)
                        ActivityRouter.startWebViewActivity(this@DataAdapter.context, params, 0)
                        return
                    } else {
                        args.putInt("kind", data.getKind())
                    }
                    // The detail screen receives the id, the kind and the whole item in one bundle
                    // under the extra key sm_bundle.
                    args.putSerializable("data", data)
                    it.putExtra("sm_bundle", args)
                    mFragment.startActivity(it)
                }
            })
        }

        companion object {
            val TYPE_TEXT = 1
            val TYPE_IMG = 2
        }
    }


    override fun onFirstUserVisible() {
        // Uses user id 0 when nobody is logged in.
        presenter.loadDataFromCacheAndNet(loginUser?.userId ?: 0, defaultPageOne)
    }

    override fun loadData(page: Int) {
        // Pages after the first are loaded from the network only, with the same user-id fallback.
        presenter.loadDataFromNet(loginUser?.userId ?: 0, page)
    }

    override fun onDataResult(smAskQuestionJsons: List<SmAskQuestionJson>) {
        if (mAdapter == null) {
            initRecyclerViewOrListView(adapterListener)
        }
        // A result for the starting page, such as one after a refresh, replaces the existing rows.
        // Results for other pages are added to the end.
        if (nowPage == defaultPageOne) {
            mAdapter?.clearData()
        }
        mAdapter?.addDataList(smAskQuestionJsons)
    }
}
