/*
 * Shows the logged-in user's browsing history as a scrolling list. The cached list from
 * SmDataProvider is drawn first, and when that request completes the first page is fetched from
 * the network through HttpManager. Later pages are appended through loadData. Both paths fill the
 * same lazily created DataAdapter, which the list receives as its only sub-adapter through
 * onCreatAdapterListener. Each row binds one SmAskQuestionJson, and tapping a row opens a detail
 * screen chosen by the item's kind.
 */
package com.galbedex.sm.ui.views.myinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.views.base.SimpleBaseListActivity
import com.galbedex.base.views.impl.IBaseListView
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.R
import com.galbedex.sm.db.entity.SmAskQuestionJson
import com.galbedex.sm.module.quesnews.news.InformationActivity
import com.galbedex.sm.module.quesnews.news.VideoDetailActivity
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity
import com.galbedex.sm.module.quesnews.test.FunTestDetailActivity
import com.galbedex.sm.module.quesnews.test.RingDetailActivity

class MyFootActivity : SimpleBaseListActivity<BasePresenter<IBaseListView>>(){
    override fun initViewsAndEvents() {
        setToolBarBack(View.OnClickListener { finish() })
        setToolBarTitle("浏览记录")
        super.initViewsAndEvents()
    }

    /**
     * Lazy, so the cache callback and every network page share one adapter instance, built on
     * first access.
     */
    val dataAdapter: Lazy<DataAdapter> = lazy {
        DataAdapter(this@MyFootActivity)
    }

    val onCreatAdapterListener: SimpleOnCreateListAdapterListener = object : SimpleOnCreateListAdapterListener() {
        override fun onBindVLayoutAdapter(
                vLayoutAdapter: RecyclerViewVLayoutAdapter<*>,
                vLayoutSubAdapters: MutableList<BaseVLayoutAdapter<*>>
        ) {
            // The list has exactly one section, so every row comes from dataAdapter.
            vLayoutSubAdapters.add(dataAdapter.value)
        }
    }

    override fun loadDataFromCacheAndNet() {
        // Show the cached list first, then refresh the first page from the network
        SmDataProvider.getInstance().getFootList(null,loginUser?.userId?:0,defaultPageOne,object:ResultListUICallback<List<SmAskQuestionJson>>(){
            override fun onNext(t: List<SmAskQuestionJson>) {
                // The list is set up before rows are added, so cached data has an adapter to land
                // in.
                initRecyclerViewOrListView(onCreatAdapterListener)
                dataAdapter.value.clearData()
                dataAdapter.value.addDataList(t)
                onLoadCacheSuccess()
            }

            override fun onComplete() {
                super.onComplete()
                // Starting the network load from onComplete orders it after the cache callback, so
                // fresh page-one data replaces the cached rows.
                loadData(defaultPageOne)
            }
        }.unShowDefaultMessage())
    }

    override fun loadData(page: Int) {
        HttpManager.getGetModeImpl().getFootList(loginUser?.userId?:0,page,object:ResultListUICallback<List<SmAskQuestionJson>>(this){
            override fun onNext(t: List<SmAskQuestionJson>) {
               // Page one resets the list and later pages append. For example, ten rows from page
               // one give ten rows, and ten more from page two give twenty.
               if(page==defaultPageOne){
                   initRecyclerViewOrListView(onCreatAdapterListener)
                   dataAdapter.value.clearData()
               }
                dataAdapter.value.addDataList(t)
            }
        }.unShowDefaultMessage())
    }

    class DataAdapter(val activity:Activity): BaseVLayoutAdapter<SmAskQuestionJson>() {
        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int) {
            // The cast assumes the base adapter creates SparseArrayViewHolder instances for this
            // layout.
            val holder = holder as SparseArrayViewHolder
            val item = getData()[dataPosition]
            // Null view or reply counts are shown as "0".
            holder.setText(R.id.sub_test_look, (item.lookCount?:0).toString() + "")
                    .setText(R.id.sub_test_comment, (item.replyCount?:0).toString() + "")
            val typeTextView = holder.getView<TextView>(R.id.sub_test_type)
            // The label comes from kind: 1, 3, 13, the 10–12 group and 14 each get a label. Any
            // other kind shows a single space, which keeps the TextView from showing text left
            // over from a recycled row.
            if (item.kind === 1) {
                typeTextView.text = "悬赏提问"
            } else if (item.kind === 3) {
                typeTextView.text = "资讯"
            } else if (item.kind === 13) {
                typeTextView.text = "视频资讯"
            } else if (item.kind === 10 || item.kind === 11 || item.kind === 12) {
                typeTextView.text = "趣味测试"
            } else if (item.kind === 14) {
                typeTextView.text = "擂台"
            } else {
                typeTextView.text = " "
            }
            val titleTextView = holder.getView<TextView>(R.id.sub_test_title)
            // askTitle wins when it is non-empty, and otherwise the row falls back to queDes. This
            // covers both null and "" titles.
            if (TextUtils.isEmpty(item.askTitle)) {
                titleTextView.text = item.queDes
            } else {
                titleTextView.text = item.askTitle
            }
            val imageView = holder.getView<ImageView>(R.id.sub_test_pic)
            // photoUrl is turned into a full URL first, and icon_default_horizontal is passed as
            // the default image for the view.
            ImageLoader.getInstance()
                    .load(activity, HttpStringUtil.getImageRealUrl(item.photoUrl),
                            imageView, R.drawable.icon_default_horizontal)
            // Every target screen reads its extras from a Bundle stored under "sm_bundle".
            // Questions put the item under "SmAskQuestionJson" and the other screens use "data".
            // Information opens for kinds 2, 3 and 4. Kinds outside the listed ones do nothing on
            // tap.
            holder.itemView.setOnClickListener(View.OnClickListener {
                if (item.kind === 1) {
                    val intent2 = Intent(activity, QuestionDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("SmAskQuestionJson", item)
                    intent2.putExtra("sm_bundle", bundle)
                    activity.startActivity(intent2)
                } else if (item.kind === 3 || item.kind === 2 || item.kind === 4) {
                    val intent2 = Intent(activity, InformationActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("data", item)
                    intent2.putExtra("sm_bundle", bundle)
                    activity.startActivity(intent2)
                } else if(item.kind === 13) {
                    val intent2 = Intent(activity, VideoDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("data", item)
                    intent2.putExtra("sm_bundle", bundle)
                    activity.startActivity(intent2)
                }else if (item.kind === 10 || item.kind === 11 || item.kind === 12) {
                    val intent = Intent(activity, FunTestDetailActivity::class.java)
                    val bundle = Bundle()
                    // Fun tests also receive the item's id as "stId" and its kind (10, 11 or 12)
                    // as a separate int.
                    val stId = item.smAskQuestionId
                    bundle.putInt("stId", stId)
                    if (item.kind === 10) {
                        bundle.putInt("kind", 10)
                    } else if (item.kind === 11) {
                        bundle.putInt("kind", 11)
                    } else if (item.kind === 12) {
                        bundle.putInt("kind", 12)
                    }
                    bundle.putSerializable("data", item)
                    intent.putExtra("sm_bundle", bundle)
                    activity.startActivity(intent)
                }else if ( item.kind === 14) {
                    val intent = Intent(activity, RingDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("data", item)
                    intent.putExtra("sm_bundle", bundle)
                    activity.startActivity(intent)
                }
            })
        }

        override fun onCreateLayoutHelper(): LayoutHelper {
            // Rows are laid out as a single vertical linear list.
            return com.alibaba.android.vlayout.layout.LinearLayoutHelper()
        }

        override fun getItemLayoutIds(viewType: Int): Int {
          // Every view type uses the same row layout.
          return R.layout.activity_footer_item
        }
    }
}
