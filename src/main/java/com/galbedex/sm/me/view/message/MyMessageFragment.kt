/*
 * Shows the signed-in user's messages as a paged list of groups, each group being a one-row header
 * followed by its message rows, built from vlayout sub-adapters. Loads go through
 * MyMessagePresenter, which reports back through onMessagesResult. A page-one result rebuilds the
 * list, and later pages append to it. The header and data adapters are added to the fragment's
 * vLayoutAdapter, which is captured when the base list is bound, and the lastTipAdatper and listed
 * fields carry state from one page to the next. Tapping a row marks it read and opens a screen
 * chosen by its kind, and a long press offers mark-read or delete through a popup.
 */
package com.galbedex.sm.me.view.message

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.orhanobut.logger.Logger
import com.galbedex.base.UserDataManager
import com.galbedex.base.config.ActivityRouterConfig
import com.galbedex.base.config.BaseConfig
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.OkHttpUICallBack
import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.base.util.ExpressionUtil
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.util.annotation.Presenter
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.SimpleLazyListFragment
import com.galbedex.base.views.impl.IBaseAdapterImpl
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.comment.util.StringUtil
import com.galbedex.comment.view.SmToast
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.db.entity.ReturnJson
import com.galbedex.sm.db.entity.SmMessage
import com.galbedex.sm.db.entity.SmMessageCollection
import com.galbedex.sm.me.MeClient
import com.galbedex.sm.me.R
import com.galbedex.sm.me.message.MyMessagePresenter
import com.galbedex.sm.me.view.impl.IMyMessageFragmentImpl
import com.galbedex.sm.me.view.impl.IMyMessageView

import io.rong.imkit.RongIMManager

import okhttp3.Call

@Presenter(MyMessagePresenter::class)
class MyMessageFragment : SimpleLazyListFragment<MyMessagePresenter>(), IMyMessageFragmentImpl, IMyMessageView {

    /**
     * Marks system messages read on the server, passing 0 as the second argument. On success it
     * reloads from page one so every row is rebound with its new status, and it broadcasts so that
     * unread counts elsewhere refresh.
     */
    override fun onReadAllMessage() {
        MeClient.getHttpModel().markSysMessageRead(loginUser.userId, 0, object : ResultUICallback<ReturnJson>() {
            override fun onNext(returnJson: ReturnJson) {
                super.onNext(returnJson)
                nowPage = defaultPageOne
                loadData(nowPage)
                BaseConfig.sendUnreadMessageBroadcast(context)
            }
        }.unShowDefaultMessage())
    }

    /**
     * The app bar of MyGlobalMessageActivity is handed over before the base setup runs. When the
     * fragment is hosted by any other activity, no app bar is set.
     */
    override fun initViewsAndEvents(rootView: View?) {
        val activity = activity
        if (activity is MyGlobalMessageActivity) {
            setAppBarLayout(activity.appbarLayout)
        }
        super.initViewsAndEvents(rootView)
    }

    override fun loadDataFromCacheAndNet() {
        // This always starts at page one, and a missing login user is sent as user id 0.
        presenter.loadMessagesWithCache(loginUser?.userId ?: 0, defaultPageOne)
    }

    override fun loadData(nowPage: Int) {
        // Only a page-one load asks UserDataManager to recheck the user's data, so reloading from
        // the start refreshes it but loading later pages does not.
        if (nowPage == defaultPageOne) {
            UserDataManager.getInstance().checkUserRemainedData(null, null)
        }
        presenter.loadMessages(loginUser?.userId ?: 0, nowPage)
    }

    /**
     * This is the header adapter of the last group added, and its single collection's title
     * decides whether the next group needs a new header.
     */
    var lastTipAdatper: TipAdapter? = null
    // whether the pages since page one listed a message, for the footer at the end of data
    var listed = false
    /**
     * Page one rebuilds the list through initRecyclerViewOrListView, which reports the new adapter
     * to onCreateAdapterListener, and clears the carried state; other pages append. A null result
     * is treated as an empty page and adds nothing.
     */
    override fun onMessagesResult(pageNum: Int, result: MutableList<SmMessageCollection>?) {
        if (pageNum == defaultPageOne) {
            initRecyclerViewOrListView(onCreateAdapterListener)
            lastTipAdatper = null
            listed = false
        }

        val list = result ?: emptyList<SmMessageCollection>()
        for (collection in list) {
            // A header is added only when the title differs from the previous header's title, so a
            // group split across pages stays under one header. For example, if page one ends with
            // a group titled A and page two begins with A, page two's rows follow the existing
            // header directly.
            if (lastTipAdatper == null || !TextUtils.equals(lastTipAdatper!!.data[0].title, collection.title)) {
                val adapter = TipAdapter()
                adapter.addData(collection)
                vLayoutAdapter?.addAdapter(adapter)
                lastTipAdatper = adapter
            }

            // An empty but non-null list still adds a data adapter with no rows, and listed stays
            // unchanged.
            if (collection.list != null) {
                val adapter = DataAdapter()
                adapter.addDataList(collection.list)
                vLayoutAdapter?.addAdapter(adapter)
                listed = listed || adapter.itemCount > 0
            } else {
                // A group with a null list is taken as the end of data: the footer reads 已全部加载
                // (暂无数据 with nothing listed); its header may still have been added above.
                vLayoutAdapter?.notifyFooterStateChanged(if (listed) IBaseAdapterImpl.FOOTER_LOAD_COMPLETE else IBaseAdapterImpl.FOOTER_NODATA)
                onLoadDataCompleted(true)
            }

        }
    }

    /**
     * This stays null until the base class binds a list, and until then every ?. call on it in
     * onMessagesResult is skipped.
     */
    var vLayoutAdapter: RecyclerViewVLayoutAdapter<*>? = null
    val onCreateAdapterListener = object : SimpleOnCreateListAdapterListener() {
        override fun onBindVLayoutAdapter(adapter: RecyclerViewVLayoutAdapter<*>?, list: MutableList<BaseVLayoutAdapter<*>>?) {
            vLayoutAdapter = adapter
        }
    }


    /**
     * Renders one group header. getItemCount is fixed at 1, so only data[0] is shown even if more
     * collections were added.
     */
    inner class TipAdapter : BaseVLayoutAdapter<SmMessageCollection>() {
        override fun getItemLayoutIds(viewType: Int): Int = R.layout.fragment_my_message_tip_item

        override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val data = data[position]
            (holder as SparseArrayViewHolder).run {
                val iconView = getView(R.id.my_message_tip_icon) as ImageView
                // An empty or null image URL falls back to the notice icon; otherwise the real URL
                // is loaded with icon_default as the placeholder.
                if (TextUtils.isEmpty(data.imgurl)) {
                    iconView.setImageResource(R.drawable.icon_message_tongzhi)
                } else {
                    ImageLoader.getInstance().load(this@MyMessageFragment, HttpStringUtil.getImageRealUrl(data.imgurl), iconView, R.drawable.icon_default)
                }

                setText(R.id.my_message_tip_title, data.title)
            }

        }

        override fun getItemCount(): Int = 1
    }

    /**
     * Renders the messages of one group, one row each, and handles their taps, long presses, read
     * marking and deletion.
     */
    inner class DataAdapter : BaseVLayoutAdapter<SmMessage>() {
        override fun getItemLayoutIds(viewType: Int): Int = R.layout.fragment_my_message_item

        override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val data = data[position]
            // A holder of any other type is hidden instead of being bound.
            if (holder is SparseArrayViewHolder) {
                holder.run {
                    val iconView = getView(R.id.my_message_item_icon) as ImageView
                    if (TextUtils.isEmpty(data.imgurl)) {
                        iconView.setImageResource(R.drawable.icon_message_tongzhi)
                    } else {
                        ImageLoader.getInstance().load(this@MyMessageFragment, HttpStringUtil.getImageRealUrl(data.imgurl), iconView, R.drawable.icon_default)
                    }

                    setText(R.id.my_message_item_title, data.title)
                    setText(R.id.my_message_item_time, data.createtime)

                    //未读
                    if (data.status == 0) {
                        getView<View>(R.id.my_message_item_unread_iv).visibility = View.VISIBLE
                    } else {
                        getView<View>(R.id.my_message_item_unread_iv).visibility = View.GONE
                    }
                    //如果有语音回复 显示语音回复的标识
                    var content = if (!TextUtils.isEmpty(data.replyvoice)) "[语音回复]" else data.content
                    // A null content becomes an empty string before ToDBC and the expression
                    // parsing, so neither of them receives null.
                    content = if (content == null) "" else content
                    content = StringUtil.ToDBC(content)
                    val spanStringColor = ExpressionUtil.getExpressionString(context, content)
                    val tvContent = getView(R.id.my_message_item_content) as TextView
                    tvContent.text = spanStringColor

                    holder.itemView.setOnClickListener {
                        // The status is read before maskHasRead, which sets it to 1. If it were
                        // checked after that call, every kind 16 row would look already claimed.
                        val claimed = data.status == 1
                        maskHasRead(this, data)

                        // The intent stays null for kind 10, kind 17 and null kinds, which start
                        // their screens directly, and for kinds that match no branch. Those rows
                        // get only the read mark.
                        var intent: Intent? = null
                        // 按消息类型跳转到对应页面
                        when (data.kind) {
                            // Kinds 6, 7 and 2 open the question detail screen with mid as the
                            // question id, or 0 when mid is null.
                            7, 6 -> {
                                intent = ActivityRouter.getStartActivityIntent(context, ActivityRouterConfig.ACTIVITY_QUES_DETAIL)
                                val bundle = Bundle().apply {
                                    putInt("smAskQuestionId", data.mid ?: 0)
                                }
                                intent?.putExtra("sm_bundle", bundle)
                            }
                            2 -> {
                                intent = ActivityRouter.getStartActivityIntent(context, ActivityRouterConfig.ACTIVITY_QUES_DETAIL)
                                val bundle = Bundle().apply {
                                    putInt("smAskQuestionId", data.mid ?: 0)
                                }
                                intent?.putExtra("sm_bundle", bundle)
                            }
                            9 -> {
                                val mid = data.mid ?: 0
                                // For kind 9, a mid of -1 opens the income record list for the
                                // login user instead of a question.
                                if (mid == -1) {
                                    intent = ActivityRouter.getStartActivityIntent(context, ActivityRouterConfig.ACTIVITY_MY_PUBLIC_RECORD)
                                    intent?.putExtra("type", 1)
                                    intent?.putExtra("titleName", "收入记录")
                                    intent?.putExtra("userId", loginUser.userId)
                                } else {
                                    intent = ActivityRouter.getStartActivityIntent(context, ActivityRouterConfig.ACTIVITY_QUES_DETAIL)
                                    val bundle = Bundle().apply {
                                        putInt("smAskQuestionId", mid)
                                    }
                                    intent?.putExtra("sm_bundle", bundle)
                                }
                            }
                            1 -> {
                                intent = ActivityRouter.getStartActivityIntent(context, ActivityRouterConfig.ACTIVITY_INFORMAITION)
                                val bundle = Bundle().apply {
                                    putInt("smAskQuestionId", data.mid ?: 0)
                                }
                                intent?.putExtra("sm_bundle", bundle)
                            }
                            // Rows with no kind open a private conversation, using uid as the
                            // target id and title as its name.
                            null -> {
                                RongIMManager.getInstance().startPrivateConversation(context, data.uid?.toString(), data.title)
                            }
                            14 -> {
                                intent = ActivityRouter.getStartActivityIntent(context, ActivityRouterConfig.ACTIVITY_TEST_RING_DETAIL)
                                val bundle = Bundle().apply {
                                    // Kinds 14, 11, 12, 13 and 15 use mid!!, so a null mid throws
                                    // here rather than falling back to 0.
                                    putInt("smAskQuestionId", data.mid!!)
                                }
                                intent?.putExtra("sm_bundle", bundle)
                            }
                            11, 12 -> {//亲测
                                intent = ActivityRouter.getStartActivityIntent(context, ActivityRouterConfig.ACTIVITY_QINCE_DETAIL)
                                intent?.putExtra("qince_mid", data.mid!!)
                            }
                            // Kind 10 opens contenturl in a web view under the message title. Kind
                            // 17 opens weburl with content as the title and 3 as the from value.
                            10 -> ActivityRouter.startWebViewActivity(context, data.title, data.contenturl, null, -1)
                            17 -> {
                                val map = ArrayMap<String, Any>()
                                map.put("title", data.content)
                                map.put("url", data.weburl)
                                map.put("from", 3)
                                ActivityRouter.startWebViewActivity(context, map, 0)
                            }
                            13 -> {
                                intent = ActivityRouter.getStartActivityIntent(context, ActivityRouterConfig.ACTIVIT_VIDEO_DETAIL)
                                val bundle = Bundle().apply {
                                    putInt("smAskQuestionId", data.mid!!)
                                }
                                intent?.putExtra("sm_bundle", bundle)
                            }

                            15 -> {
                                intent = ActivityRouter.getStartActivityIntent(context, ActivityRouterConfig.ACTIVITY_SOCIAL_DETAIL)
                                val bundle = Bundle().apply {
                                    putInt("did", data.mid!!)
                                }
                                intent?.putExtra("sm_bundle", bundle)
                            }
                            16 -> {
                                // The gold request is sent only when status was not 1 before this
                                // tap and the toast for already claimed shows otherwise; on success
                                // status is set to 1 and the row is rebound.
                                if (!claimed) {
                                    HttpManager.getGetModeImpl().giveGold(loginUser?.userId ?: 0, data.id ?: 0, object : ResultUICallback<ReturnJson>(this@MyMessageFragment) {
                                        override fun onNext(returnJson: ReturnJson) {
                                            super.onNext(returnJson)
                                            SmToast.showToast(context, returnJson.content, R.drawable.icon_contact_succes)
                                            data.status = 1
                                            notifyItemChanged(position)
                                        }

                                    })
                                } else {
                                    SmToast.showToast(context, "已领取")
                                }
                            }
                        }
                        // The intent is started only after the read mark has been applied.
                        if (intent != null) {
                            startActivity(intent)
                        }
                    }

                    itemView.setOnLongClickListener {
                        // The popup receives this row's position, holder and message, so its
                        // actions apply to the row that was pressed.
                        val popupWindow = MenuPopupWindow(context!!, position, this, data)
                        // The gravity overload of showAsDropDown exists from API 19, and older
                        // versions use the same offsets without it. The offsets place the popup at
                        // the row's center: for a 400 by 120 row, x is +200 and y is -60.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            popupWindow.showAsDropDown(it, it.measuredWidth / 2, -it.measuredHeight / 2, Gravity.CENTER)
                        } else {
                            popupWindow.showAsDropDown(it, it.measuredWidth / 2, -it.measuredHeight / 2)
                        }
                        // Returning true consumes the long press, so the click listener does not
                        // also run.
                        return@setOnLongClickListener true
                    }
                }
            } else {
                holder?.itemView?.visibility = View.GONE
            }
        }

        /**
         * This acts only when status is not 1. It hides the dot and sets status to 1 at once,
         * before the server replies, and sends a null id as 0. A second call on the same message
         * therefore sends nothing, and the unread broadcast goes out only after a response.
         */
        internal fun maskHasRead(holder: SparseArrayViewHolder, data: SmMessage) {
            // 阅读标记
            if (data.status != 1) {
                data.status = 1
                holder.getView<View>(R.id.my_message_item_unread_iv).visibility = View.GONE
                HttpManager.getPostObject().maskHasReadMessage(loginUser.userId, data.id ?: 0, object : OkHttpUICallBack<ReturnJson>() {
                    override fun _onResponse(call: Call, response: ReturnJson) {
                        Logger.d("myMessage", response.content)
                        BaseConfig.sendUnreadMessageBroadcast(context)
                    }
                }.unShowDefaultMessage())
            }
        }

        /**
         * Holds the position, holder and message as they were at long-press time.
         */
        inner class MenuPopupWindow(context: Context?, val position: Int, val holder: SparseArrayViewHolder, val message: SmMessage) : PopupWindow(context), View.OnClickListener {

            init {
                val contentView = LayoutInflater.from(context).inflate(R.layout.me_message_popup_menu, null)
                contentView.findViewById<View>(R.id.popup_menu_read)!!.setOnClickListener(this)
                // Delete is wired only for rows with a kind, so on rows without a kind, tapping
                // delete does nothing.
                if (message.kind != null) {
                    contentView.findViewById<View>(R.id.popup_menu_delete)!!.setOnClickListener(this)
                }

                this.contentView = contentView

                height = ViewGroup.LayoutParams.WRAP_CONTENT
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                // A non-null background together with isOutsideTouchable lets a touch outside the
                // popup dismiss it.
                setBackgroundDrawable(ColorDrawable())
                isOutsideTouchable = true
                isFocusable = true

            }

            override fun onClick(v: View?) {
                when (v?.id) {
                    R.id.popup_menu_read -> {//标记为已读
                        maskHasRead(holder, message)
                    }
                    R.id.popup_menu_delete -> {//删除消息
                        deleteItem(position, message)
                    }

                }
                // The popup closes after any tap handled here, whether or not the tapped view
                // matched.
                dismiss()
            }

        }

        /**
         * Nothing changes locally until the server responds, so on failure the row stays in place.
         */
        private fun deleteItem(position: Int, message: SmMessage) {
            val messageId = message.id
            HttpManager.getPostObject().deleteMessage(loginUser.userId, messageId, object : OkHttpUICallBack<ReturnJson>(this@MyMessageFragment) {
                override fun _onFailure(call: Call, e: Throwable) {
                    super._onFailure(call, e)
                }

                override fun _onResponse(call: Call, response: ReturnJson) {
                    data.remove(message)
                    // Positions captured by other rows' listeners shift after a removal. Rows from
                    // one before the removed position onward are therefore rebound, and removing
                    // position 0 rebinds the whole adapter instead.
                    notifyItemRemoved(position)
                    if (position > 0) {
                        notifyItemRangeChanged(position - 1, itemCount)
                    } else {
                        notifyDataSetChanged()
                    }
                    val logTag = "delete_message";
                    Logger.d(logTag, response.content)
                }

            })
        }
    }
}
