/*
 * Shows a paged list of one user's favorites of a single type and lets that user remove entries.
 * newInstance stores the type and user id in the arguments, and initViewsAndEvents reads them
 * back. loadDataFromCacheAndNet fills the list from SmDataProvider's cache, then fetches page one
 * over the network through loadData, which replaces the rows on page one and appends them on later
 * pages. The lazily built DataAdapter binds each row. A click on a row opens a detail screen
 * chosen by favoriteType. The row's menu calls delFavorite, which removes the row only after the
 * server confirms.
 */
package com.galbedex.sm.ui.views.myinfo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.galbedex.base.config.BaseConfig
import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.OkHttpUICallBack
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.util.Formater
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.util.SMTextUtils
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.SimpleLazyListFragment
import com.galbedex.base.views.impl.IBaseListView
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.dialog.SmProgressDialog
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.comment.util.StringUtil
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.R
import com.galbedex.sm.db.entity.SmAskQuestionJson
import com.galbedex.sm.db.exception.ReturnJsonCodeException
import com.galbedex.sm.module.quesnews.news.InformationActivity
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity
import com.galbedex.sm.module.quesnews.test.FunTestDetailActivity
import com.trello.rxlifecycle2.components.support.RxFragment

import java.io.Serializable
import java.util.Date

import okhttp3.Call

/**
 * 我的收藏 Fragment
 */
class FavoriteFragment : SimpleLazyListFragment<BasePresenter<IBaseListView>>() {


    /**
     * Id of the user whose favorites are listed; overwritten from arguments in initViewsAndEvents
     * and passed to every cache and network request.
     */
    var uid: Int = 0

    /**
     * Selects the click target and the row binding: 1 opens QuestionDetailActivity, 2
     * InformationActivity, 3 FunTestDetailActivity; overwritten from arguments.
     */
    private var favoriteType = 1
    /**
     * Built on the first read of value, which copies uid and favoriteType into the adapter at that
     * moment, so that read must come after initViewsAndEvents has set them; the more button shows
     * only when the listed user is the logged-in user.
     */
    var mAdapter = lazy {
        val dataAdapter = DataAdapter(this, uid, favoriteType)
        dataAdapter.showMoreBtn = uid == loginUser.userId
        dataAdapter
    }
    /**
     * Handed to initRecyclerViewOrListView; it installs the row click handler and adds the single
     * DataAdapter to the list.
     */
    private val adapterListener = object : SimpleOnCreateListAdapterListener() {
        override fun onBindVLayoutAdapter(vLayoutAdapter: RecyclerViewVLayoutAdapter<*>, adapters: MutableList<BaseVLayoutAdapter<*>>) {
            mAdapter.value.setItemClickListener { _, dataPosition ->
                val json = mAdapter.value.data[dataPosition]
                var intent: Intent? = null
                if (favoriteType == 1) {
                    intent = Intent(context, QuestionDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("smAskQuestionId", json.smAskQuestionId)
                    intent.putExtra("sm_bundle", bundle)
                } else if (favoriteType == 2) {
                    intent = Intent(context, InformationActivity::class.java)
                    val bundle = Bundle()
                    // Type 2 stores the same id under the same key but boxed as Serializable
                    // rather than as an int.
                    bundle.putSerializable("smAskQuestionId", json.smAskQuestionId as Serializable)
                    intent.putExtra("sm_bundle", bundle)
                } else if (favoriteType == 3) {
                    intent = Intent(context, FunTestDetailActivity::class.java)
                    val bundle = Bundle()
                    // Test entries carry their id under stId instead of smAskQuestionId.
                    bundle.putInt("stId", json.smAskQuestionId)
                    // Kinds 10, 11 and 12 and the final else all store json.kind unchanged, e.g.
                    // kind 11 gives kind=11 and kind 7 gives kind=7; only kind 15 leaves this
                    // path.
                    if (json.kind == 10) {
                        bundle.putInt("kind", 10)
                    } else if (json.kind == 11) {
                        bundle.putInt("kind", 11)
                    } else if (json.kind == 12) {
                        bundle.putInt("kind", 12)
                    } else if (json.kind == 15) {
                        // Kind 15 opens a web view instead, passing empty strings for null
                        // content, share url and share image.
                        ActivityRouter.startWebViewActivity(
                                context,
                                json.askTitle,
                                json.content ?: "",
                                json.shareurl ?: "",
                                json.shareimg ?: "",
                                3,
                                -1,
                                0)
                        // Leaves the click lambda so that the FunTestDetailActivity intent is not
                        // started.
                        return@setItemClickListener
                    } else {
                        bundle.putInt("kind", json.kind)
                    }
                    intent.putExtra("sm_bundle", bundle)
                }
                // The intent stays null for any favoriteType other than 1 to 3, and context is
                // null once the fragment is detached; in both cases the click does nothing.
                if (intent != null && context != null) {
                    context!!.startActivity(intent)
                }
            }
            adapters.add(mAdapter.value)
        }
    }

    override fun initViewsAndEvents(view: View?) {
        super.initViewsAndEvents(view)
        // Missing arguments give 0.
        uid = arguments?.getInt("uid") ?: 0
        // Missing arguments give 0 here, not the field's default of 1, so rows use the title
        // layout and clicks open nothing.
        favoriteType = arguments?.getInt("favoriteType") ?: 0
        if (loadingViewManager != null) {
            loadingViewManager.setEmptyMessage("没有相关收藏", null)
        }
    }


    override fun loadDataFromCacheAndNet() {
        // Cached rows are shown first; once the cache call completes, onComplete starts the
        // network load of page one.
        SmDataProvider.getInstance().getMyFavorites(null, uid, defaultPageOne, favoriteType, object : ResultListUICallback<List<SmAskQuestionJson>>() {
            override fun onNext(list: List<SmAskQuestionJson>) {
                // Sets up the list with adapterListener before rows are added, then clears the
                // adapter so cached rows replace anything already shown.
                initRecyclerViewOrListView(adapterListener)
                mAdapter.value.clearData()
                mAdapter.value.addDataList(list)
                onLoadCacheSuccess()
            }

            override fun onComplete() {
                super.onComplete()
                loadData(defaultPageOne)
            }
        }.unShowDefaultMessage())
    }


    /**
     * Page one clears the adapter before adding; a later page is added to the rows listed.
     */
    override fun loadData(page: Int) {
        HttpManager.getPostModelImpl()
                .getMyFavorites(uid, favoriteType, page, object : ResultListUICallback<List<SmAskQuestionJson>>(this) {
                    override fun onNext(list: List<SmAskQuestionJson>) {
                        // Page one replaces the rows. Five cached rows followed by eight rows from
                        // page one leave eight rows, not thirteen.
                        if (page == defaultPageOne) {
                            initRecyclerViewOrListView(adapterListener)
                            mAdapter.value.clearData()
                        }
                        mAdapter.value.addDataList(list)
                    }
                }.unShowDefaultMessage())
    }

    /**
     * Inner so it can reach loginUser; its own uid and favoriteType hide the fragment's and keep
     * the values they had when the adapter was built.
     */
    inner class DataAdapter(val mFragment: Fragment, val uid: Int, val favoriteType: Int) : BaseVLayoutAdapter<SmAskQuestionJson>() {

        var showMoreBtn = false
        /**
         * Lays the rows out in a single linear column.
         */
        override fun onCreateLayoutHelper(): LayoutHelper {
            return com.alibaba.android.vlayout.layout.LinearLayoutHelper()
        }

        override fun getItemLayoutIds(viewType: Int): Int {
            return R.layout.item_favorite_list
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val holder1 = holder as SparseArrayViewHolder
            // Rows with null data are left as they are.
            val json = getData()[position]
            if (null == json) return

            val userName = json.userName
            holder1.setText(R.id.tv_user_name, if (TextUtils.isEmpty(userName)) "未闻名" else userName)
                    .setText(R.id.tv_favorite_date, "${Formater.formatAsDate(Date(json.myFavoritesDate))}")
            val photoUrl = json.photoUrl
            ImageLoader.getInstance().load(mFragment, HttpStringUtil.getImageRealUrl(photoUrl)
                    , holder1.getView(R.id.sriv_photo) as ImageView)

            // Type 1 shows a description prefixed with participant names. Every other type shows a
            // title and a description.
            if (favoriteType == 1) {
                var des = json.queDes
                // An empty description becomes a default phrase after two full-width indent
                // spaces.
                des = if (TextUtils.isEmpty(des)) "　　" + "诚心求解" else des
                val joinUsers = json.joinUsers
                //有参与者，显示参与者
                if (joinUsers != null && joinUsers.length > 0) {
                    // joinUsers holds entries split by '#'; each name is the text before its first
                    // '='. For example, "Ann=3#Bo=5#" yields "Ann Bo ", and dropLastWhile discards
                    // the empty piece after a trailing separator.
                    val strs = joinUsers.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    var userNames = ""
                    for (str in strs) {
                        val userName1 = str.split("=".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull() ?: ""
                        userNames = userNames + userName1 + " "
                    }
                    // Length of the names without the trailing space: "Ann Bo" gives 6, so after
                    // the two-character indent the span covers offsets 2 to 8.
                    val length = userNames.trim { it <= ' ' }.length
                    userNames = "　　" + userNames
                    val userHeaderFormat = userNames
                    val queDesFormat = StringUtil.ToDBC(userHeaderFormat + des.trim { it <= ' ' })
                    val spannableStringBuilder = SpannableStringBuilder(queDesFormat)
                    // Highlight the participant names that follow the two-space indent
                    val colorSpan = ForegroundColorSpan(Color.parseColor("#D53D50"))
                    // The offsets are counted on the text before ToDBC, so they hold only while
                    // ToDBC keeps the number of characters.
                    spannableStringBuilder.setSpan(colorSpan, 2, 2 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    (holder1.getView(R.id.tv_favorite_des) as TextView).text = spannableStringBuilder
                } else {
                    (holder1.getView(R.id.tv_favorite_des) as TextView).text = "　　" + des.trim({ it <= ' ' })
                }
            } else {
                val askType = json.typeName
                val askTitle = json.askTitle
                // A type of Love with title X gives "[Love]X". An empty title gives "[Love]", and
                // an empty type with an empty title gives an empty string.
                val typeLabel = if (!TextUtils.isEmpty(askType)) "[$askType]" else ""
                holder1.setText(R.id.tv_favorite_title, SMTextUtils.ToDBC(if (!TextUtils.isEmpty(askTitle)) typeLabel + askTitle else typeLabel))
                val des = json.queDes
                if (TextUtils.isEmpty(des)) {
                    holder1.setText(R.id.tv_favorite_des, "　　" + "内容请点击查看详情")
                } else {
                    // HTML is stripped after the indent is prepended.
                    holder1.setText(R.id.tv_favorite_des, StringUtil.replaceAllHtml("　　" + des))
                }
            }
            // Both branches set visibility because row views are reused across positions.
            if (showMoreBtn) {
                (holder1.getView(R.id.favorite_more) as ImageButton).visibility = View.VISIBLE
            } else {
                (holder1.getView(R.id.favorite_more) as ImageButton).visibility = View.GONE
            }
            (holder1.getView(R.id.favorite_more) as ImageButton).setOnClickListener {
                // The listener captures this bind's json, so the menu removes the entry shown when
                // the row was bound.
                AlertDialog.Builder(mFragment.context!!)
                        .setItems(Array(2) {
                            // Two items: index 0 removes the favorite, index 1 only closes the
                            // dialog.
                            when (it) {
                                0 -> "取消收藏"
                                else -> "取消"
                            }
                        }) { dialog, which ->
                            dialog.dismiss()
                            if (which == 0) {
                                delFavorite(json.smAskQuestionId)
                            }
                        }.show()
            }
        }

        /**
         * Shows a progress dialog and sends the delete with the id as a string; a response of
         * exactly "1" counts as success.
         */
        private fun delFavorite(qid: Int) {
            val dialog = SmProgressDialog.Builder(mFragment.context).setMessage("正在删除...").show()
            // mFragment must be an RxFragment, or this cast throws.
            HttpManager.getMyFavoriteManager().delStarsignTarotFavorite(mFragment.context, uid, qid.toString(), 0, object : OkHttpUICallBack<String>(mFragment as RxFragment) {
                override fun _onResponse(call: Call, response: String) {
                    if (!TextUtils.isEmpty(response) && "1" == response) {
                        // The row is found by its question id, as rows below a removed one move up
                        // without being bound again. A row no longer in the list refreshes the
                        // whole list instead.
                        val dataPosition = data.indexOfFirst { it.smAskQuestionId == qid }
                        if (dataPosition >= 0) {
                            // The removal is announced before the row leaves data. The row above
                            // is then rebound with itemCount as payload, e.g. removing index 3
                            // rebinds index 2; removing index 0 refreshes the whole list.
                            notifyItemRemoved(dataPosition)
                            data.removeAt(dataPosition)
                            if (dataPosition > 0) {
                                notifyItemChanged(dataPosition - 1, itemCount)
                            } else {
                                notifyDataSetChanged()
                            }
                        } else {
                            notifyDataSetChanged()
                        }
                        // The logged-in user's favorite count is lowered and a user-info broadcast
                        // is sent so other screens can update.
                        loginUser.collectionCount--
                        BaseConfig.sendUserInfoChangeBroadcast(mFragment.context, false)
                    } else {
                        // Any other response goes through the failure path with a delete-failed
                        // message.
                        _onFailure(null, ReturnJsonCodeException("删除失败"))
                    }
                }

                override fun _onFinished() {
                    super._onFinished()
                    // Closes the progress dialog that delFavorite opened; the safe call covers a
                    // null from show.
                    dialog?.dismiss()
                }
            })
        }
    }

    companion object {

        /**
         * Puts both values into the arguments, where initViewsAndEvents reads them under the same
         * keys.
         */
        fun newInstance(favoriteType: Int, uid: Int): FavoriteFragment {
            val fragment = FavoriteFragment()
            val bundle = Bundle()
            bundle.putInt("favoriteType", favoriteType)
            bundle.putInt("uid", uid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
