/*
 * Binds the top-level replies to a question into the rows of a single-column vlayout section. Each
 * row shows the avatar, name, time, a praise checkbox and an expert badge, plus a nested
 * RecyclerView of sub-replies that grows four at a time. The sub-replies on display are cached on
 * the reply model through setDisplayedSubReplyJsons, so an expanded row stays expanded when it is
 * rebound. One ReplyWithJustFaceManager, given through setReplyPopupWindow, is shared by every row
 * and by each SubReplyAdapter created here. Row clicks load a reply target into it and show it.
 * Praising goes through HttpManager, and the row is redrawn from the updated model.
 */
package com.galbedex.sm.module.quesnews.adapter

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.vlayout.LayoutHelper
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.base.util.ExpressionUtil
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.util.ToastUtils
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.widget.reply.ReplyWithJustFaceManager
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.net.loader.ImageLoader
import com.galbedex.qince.Qince
import com.galbedex.sm.db.entity.ReplyTempBean
import com.galbedex.sm.db.entity.SmAskQuestionJson
import com.galbedex.sm.db.entity.SmAskReplyJson
import com.galbedex.sm.db.entity.UserSystem
import com.galbedex.sm.module.quesnews.ques.R
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

open class SmReplyAdapter(val mActivity: Activity, var loginUser: UserSystem?) : BaseVLayoutAdapter<SmAskReplyJson>() {

    /**
     * Shared reply input. It stays null until setReplyPopupWindow is called. Every use goes
     * through a safe call, so without it row clicks build reply data but nothing is shown.
     */
    private var mReplyPopupWindow: ReplyWithJustFaceManager? = null
    /**
     * Read only at bind time, when it is handed to each new SubReplyAdapter. Rows that are already
     * bound keep the old value until they are rebound.
     */
    var smQuesJson: SmAskQuestionJson? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_comment_reply, parent, false)
        return SparseArrayViewHolder(itemView)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return com.alibaba.android.vlayout.layout.LinearLayoutHelper()
    }

    /**
     * A null entry in data leaves the holder's views untouched. Every visibility below is set in
     * every branch because holders are recycled between replies of different kinds.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int) {
        val viewHolder = holder as SparseArrayViewHolder
        val reply = data[dataPosition]
        if (reply != null) {
            ImageLoader.getInstance().loadCircleHead(mActivity,
                    HttpStringUtil.getImageRealUrl(reply.userHeadUrl),
                    viewHolder.getView(R.id.video_detail_item_head) as ImageView, 0, 0
            )
            // A reply with a non-empty url opens that url in the web page screen, and any other
            // reply opens the user profile. A missing appuserId is passed as 0.
            viewHolder.getView<View>(R.id.video_detail_item_head).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!TextUtils.isEmpty(reply.url)) {
                        ActivityRouter.startMasterWebActivity(mActivity, reply.url, reply.appuserId?:0)
                    } else {
                        ActivityRouter.startUserInfoActivity(mActivity, reply.appuserId?:0)
                    }
                }
            })
            viewHolder.setText(R.id.video_detail_item_name, reply.userName)
                    .setText(R.id.video_detail_item_time, reply.replyTime)
                    .setText(R.id.video_detail_item_comment, (reply.getSubAskReplyJsons()?.size ?: 0).toString() + "")
                    .setText(R.id.video_detail_item_zany_count, (reply.czCount ?: 0).toString() + "")
            val expressionString = ExpressionUtil.getExpressionString(mActivity, reply.replyDes)
            (viewHolder.getView(R.id.video_detail_item_comment) as TextView).text = expressionString
            //回复是专家
            if (reply.userKind == 1) {
                // userKind 1 shows the badge. Only when istest is also 1 does the chat button
                // appear, and it hands the reply's user id and name to Qince.
                viewHolder.getView<View>(R.id.item_reply_iv_is_appraise).visibility = View.VISIBLE
                if (reply.istest == 1) {
                    // 回复是聊天服务的鉴定师
                    viewHolder.getView<View>(R.id.item_reply_qince_chat).visibility = View.VISIBLE
                    viewHolder.getView<View>(R.id.item_reply_qince_chat).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            Qince.checkCanChatOrOrder(mActivity, reply.appuserId, reply.userName)
                        }
                    })
                } else {
                    viewHolder.getView<View>(R.id.item_reply_qince_chat).visibility = View.GONE
                }
            } else {
                viewHolder.getView<View>(R.id.item_reply_qince_chat).visibility = View.GONE
                viewHolder.getView<View>(R.id.item_reply_iv_is_appraise).visibility = View.GONE
            }
            (viewHolder.getView(R.id.video_detail_item_reply_count) as TextView).text = "" + (reply.getSubAskReplyJsons()?.size ?: 0)
            (viewHolder.getView(R.id.video_detail_item_reply_count) as TextView).isEnabled = false

            (viewHolder.getView(R.id.video_detail_item_zany_count) as CheckBox).text = "" + reply.czCount
            (viewHolder.getView(R.id.video_detail_item_zany_count) as CheckBox).isChecked = reply.isCz == 1
            (viewHolder.getView(R.id.video_detail_item_zany_count) as CheckBox).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The CheckBox has already toggled itself by the time onClick runs. When
                    // nobody is logged in, the checked state is put back from isCz so the tap
                    // leaves no mark before the login screen opens.
                    if (loginUser == null) {
                        (view as CheckBox).isChecked = reply.isCz == 1
                        ActivityRouter.goToLoginActivity(mActivity)
                    } else {
                        if (1 == reply.isCz) {
                            ToastUtils.show(mActivity, "已经称赞过")
                        } else {
                            // The reply id goes as a string together with the logged-in user, and
                            // the callback is bound to mActivity.
                            HttpManager.getGetModeImpl()
                                    .czReply(reply.smAskReplyId.toString(), loginUser,object : ResultUICallback<String>(mActivity) {
                                            override fun onNext(response: String) {
                                                super.onNext(response)
                                                // Only the exact body "1" counts as success. An
                                                // empty body or any other value is reported to the
                                                // user as already praised.
                                                if (!TextUtils.isEmpty(response) && "1" == response) {
                                                    // The count is raised by one in the local model and
                                                    // the row is redrawn. isCz is marked as praised.
                                                    reply.czCount = reply.czCount + 1
                                                    reply.isCz = 1
                                                    // Rebinding this row makes the checkbox and counter
                                                    // read the updated czCount and isCz from the model.
                                                    notifyItemChanged(dataPosition)
                                                    Toast.makeText(mActivity, "赞", Toast.LENGTH_SHORT).show()
                                                } else {
                                                    Toast.makeText(mActivity, "已赞过", Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        }.showErrorOnly())
                        }
                    }
                }
            })

            val subReplies = reply.getSubAskReplyJsons()
            var displayedSubReplies: MutableList<SmAskReplyJson>?
            val subRepliesCount = if (subReplies != null) subReplies!!.size else 0
            // For example, with 10 sub-replies and no cached list, the first 4 are copied into a
            // new list and stored on the reply. The more label then reports 10 - 4 = 6. A cached
            // non-empty list, such as one grown by earlier taps, is reused as it is.
            if (subRepliesCount > 0) {
                viewHolder.getView<View>(R.id.video_detail_item_sub_reply_layout).visibility = View.VISIBLE
                displayedSubReplies = reply.getDisplayedSubReplyJsons()
                if (displayedSubReplies == null || displayedSubReplies!!.isEmpty()) {
                    //仅展示4条楼中楼回复
                    displayedSubReplies = ArrayList<SmAskReplyJson>()
                    val displayCount = Math.min(subRepliesCount, 4)
                    for (i in 0..displayCount - 1) {
                        displayedSubReplies.add(i, subReplies?.get(i)!!)
                    }
                    reply.setDisplayedSubReplyJsons(displayedSubReplies)
                }
                //创建一个subCommentRWadapter
                val subCommentRvAdapter = SubReplyAdapter(
                        mActivity as RxAppCompatActivity, smQuesJson, loginUser,
                        dataPosition
                )
                subCommentRvAdapter.setReplyController(mReplyPopupWindow)
                subCommentRvAdapter.setReplies(displayedSubReplies)
                val subCommentRv = viewHolder.getView(R.id.video_detail_item_sub_comment_rv) as RecyclerView
                subCommentRv.layoutManager = LinearLayoutManager(mActivity)
                subCommentRv.setHasFixedSize(true)
                // Nested scrolling is off, so the inner list lays out at full height and the outer
                // list does all the scrolling.
                subCommentRv.isNestedScrollingEnabled = false
                subCommentRv.adapter = subCommentRvAdapter
                subCommentRv.visibility = View.VISIBLE
                val moreSubComments = subRepliesCount - displayedSubReplies!!.size
                // The more label is hidden once every sub-reply is on display.
                if (moreSubComments <= 0) {
                    viewHolder.getView<View>(R.id.video_detail_item_more_sub_comment).visibility = View.GONE
                } else {
                    val formatStr = mActivity.resources.getString(R.string.information_detail_more_sub_replys)
                    (viewHolder.getView(R.id.video_detail_item_more_sub_comment) as TextView).text = String.format(formatStr, moreSubComments)
                    viewHolder.getView<View>(R.id.video_detail_item_more_sub_comment).visibility = View.VISIBLE
                }
            } else {
                viewHolder.getView<View>(R.id.video_detail_item_sub_reply_layout).visibility = View.GONE
            }

            //为点位回复设置
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val replyData = mReplyPopupWindow?.replyData
                    // When the manager already targets this reply's id and author, it is shown
                    // again with its existing reply data. Any other reply gets a fresh
                    // ReplyTempBean that replaces the current target.
                    if (reply.smAskReplyId == replyData?.parentsId && reply.appuserId == replyData?.toappuser) {
                        mReplyPopupWindow?.show()
                    } else {
                        val bean = ReplyTempBean()
                        bean.appUserId = loginUser?.userId
                        bean.appUserType = loginUser?.appraiseType
                        bean.parentsId = reply.smAskReplyId
                        bean.stId = reply.smAskQuestionId
                        // The floor number is 1-based, so dataPosition 2 gives "3楼@" followed by
                        // the author's name.
                        bean.userName = (dataPosition + 1).toString() + "楼" + "@" + reply.userName
                        bean.toappuser = reply.appuserId
                        mReplyPopupWindow?.setReplyData(bean)
                        mReplyPopupWindow?.show()
                    }
                }
            })

            // Each tap appends up to 4 more sub-replies to the cached list in place. With 10 in
            // total and 4 shown, unDisplayedCount is 6 and displayCount is 4, so indices 4 to 7
            // are added. The next tap adds 8 and 9.
            viewHolder.getView<View>(R.id.video_detail_item_sub_reply_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val currentSubReplies = reply.getSubAskReplyJsons()
                    var displayedSubReplies: MutableList<SmAskReplyJson>? = reply.getDisplayedSubReplyJsons()
                    if (subReplies == null) {
                        viewHolder.getView<View>(R.id.video_detail_item_sub_reply_layout).visibility = View.GONE
                    } else {
                        // This assumes a displayed list was cached at bind time. That happens
                        // whenever the layout was visible, because it is only shown when
                        // sub-replies exist.
                        val unDisplayedCount = if (currentSubReplies != null) currentSubReplies.size - displayedSubReplies!!.size else 0
                        //仅展示4条回复
                        val displayCount = Math.min(unDisplayedCount, 4)
                        val nextDisplayCount = displayedSubReplies!!.size + displayCount
                        for (i in displayedSubReplies.size..nextDisplayCount - 1) {
                            displayedSubReplies.add(i, subReplies[i])
                        }
                        reply.setDisplayedSubReplyJsons(displayedSubReplies)
                        //发生adapter改变
                        var ii = dataPosition
                        // The position captured at bind is clamped to the last index when data has
                        // shrunk since then.
                        if (ii > data.size - 1) {
                            ii = data.size - 1
                        }
                        notifyItemChanged(ii)
                    }
                }
            })
        }
    }

    /**
     * This should be called before rows are bound, because each bind passes the current value to
     * its SubReplyAdapter. Rows bound earlier keep the old manager in their sub-adapter until they
     * are rebound.
     */
    fun setReplyPopupWindow(replyWithJustFaceManager: ReplyWithJustFaceManager?) {
        mReplyPopupWindow = replyWithJustFaceManager
    }
}
