package com.galbedex.sm.ui.views.information

import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chenenyu.router.Router
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.util.ExpressionUtil
import com.galbedex.base.views.base.BaseListActivity
import com.galbedex.base.views.impl.IBaseListView
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.reply.ReplyWithJustFaceManager
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter
import com.galbedex.comment.util.StringUtil
import com.galbedex.sm.R
import com.galbedex.sm.db.entity.ReplyTempBean
import com.galbedex.sm.db.entity.SmUserDynamicsReplyJson
import com.galbedex.sm.db.entity.SocialJson
import com.galbedex.sm.db.entity.UserSystem
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.youth.banner.Banner

/**
 * One social post (route ACTIVITY_SOCIAL_DETAIL): the post, the reply count and its replies page
 * by page, with the reply bar at the bottom. The post id comes as the int "did" in the "sm_bundle"
 * bundle, or as the router's string extra "did".
 */
class SocialDetailActivity : BaseListActivity<BasePresenter<IBaseListView>>() {

    // Filled by SocialDetailActivity$$Router$$ParamInjector.
    private var socialIdStr: String? = null
    private var content: String? = null
    private var socialId = 0

    var mSocialData: SocialJson? = null
    lateinit var listRv: RecyclerView
    val mContentAdapter: Lazy<DetailInfoAdapter> = lazy { DetailInfoAdapter(this) }
    val mTabAdapter: Lazy<TabAdapter> = lazy(TabAdapterProvider)
    val mReplyAdapter: Lazy<ReplyAdapter> = lazy { ReplyAdapter(this) }
    var mReplyController: ReplyWithJustFaceManager? = null
    val mDefalutReplyData = ReplyTempBean()

    private val adapterListener = object : SimpleOnCreateListAdapterListener() {
        override fun onBindVLayoutAdapter(parentAdapter: RecyclerViewVLayoutAdapter<*>, adapterList: MutableList<BaseVLayoutAdapter<*>>) {
            adapterList.add(mContentAdapter.value)
            adapterList.add(mTabAdapter.value)
            adapterList.add(mReplyAdapter.value)
            parentAdapter.setMainDataAdapter(mReplyAdapter.value)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_social_detail

    override fun getRecyclerView(): RecyclerView = listRv

    override fun initViewsAndEvents() {
        Router.injectParams(this)
        val bundle = intent.getBundleExtra("sm_bundle")
        socialId = bundle?.getInt("did") ?: StringUtil.integerValueOf(socialIdStr, 0)
        setToolBarTitle("动态详情")
        listRv = findViewById<RecyclerView>(R.id.social_detail_rv)!!
        mDefalutReplyData.appUserId = loginUser?.userId
        mDefalutReplyData.stId = socialId
        mDefalutReplyData.parentsId = 0
        mReplyController = ReplyWithJustFaceManager(this, contentView).apply {
            setReplySocial(true)
            setOnCommentSuccessListener(CommentSuccessListener(this@SocialDetailActivity))
        }
        HttpManager.getGetModeImpl().getSocialDetail(socialId, object : ResultUICallback<SocialJson>(this) {
            override fun onNext(result: SocialJson) {
                super.onNext(result)
                mSocialData = result
                mDefalutReplyData.toappuser = result.uid
                mDefalutReplyData.userName = result.username
                mReplyController?.replyData = mDefalutReplyData
                initRecyclerViewOrListView(adapterListener)
                loadData(defaultPageOne)
            }
        })
    }

    override fun loadData(page: Int) {
        // Replies are asked for only once the post itself is shown.
        if (mSocialData == null) return
        HttpManager.getGetModeImpl().getDynamicsReplylist(socialId, page, loginUser?.userId ?: 0,
                SocialDetailLoadCallback(this, page, this))
    }

    /**
     * The post: author, follow button, "#tag#" and text, the tests banner, and chat/appointment
     * buttons for another user's post.
     */
    class DetailInfoAdapter(val socialActivity: SocialDetailActivity) : BaseVLayoutAdapter<SocialJson>() {
        val activity: SocialDetailActivity = socialActivity
        private val followIcon by lazy(SocialDetailActivityDetailInfoAdapterDrawable1(this))

        override fun getItemLayoutIds(viewType: Int): Int = R.layout.item_social_detail_info

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, dataPosition: Int) {
            val info = data[dataPosition]
            val viewHolder = holder as SparseArrayViewHolder
            val nameTv = viewHolder.getView<TextView>(R.id.social_detail_name)
            nameTv.text = info.username
            nameTv.setOnClickListener(SocialDetailActivityDetailInfoAdapterOnBindItemViewHolder1(this, info))
            viewHolder.getView<TextView>(R.id.social_detail_time).text = info.createtime
            val contentTv = viewHolder.getView<TextView>(R.id.social_detail_content)
            if (!TextUtils.isEmpty(info.tag)) {
                val tag = "#" + info.tag + "#"
                val text = ExpressionUtil.getExpressionString(activity, tag + " " + (info.content ?: ""))
                text.setSpan(SocialDetailActivityDetailInfoAdapterOnBindItemViewHolder2(this, info), 0, tag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                contentTv.text = text
                contentTv.movementMethod = LinkMovementMethod.getInstance()
            } else {
                contentTv.text = ExpressionUtil.getExpressionString(activity, info.content)
            }
            val isMine = socialActivity.loginUser?.userId == info.uid
            val followTv = viewHolder.getView<TextView>(R.id.social_detail_follow)
            val chatBtn = viewHolder.getView<View>(R.id.social_detail_chat)
            val orderBtn = viewHolder.getView<View>(R.id.social_detail_appointment)
            if (isMine) {
                followTv.visibility = View.GONE
                chatBtn.visibility = View.GONE
                orderBtn.visibility = View.GONE
            } else {
                setupFollowBtn(followTv, info.focus == 1, info)
                chatBtn.setOnClickListener(SocialDetailActivityDetailInfoAdapterOnBindItemViewHolder4(this, info))
                orderBtn.setOnClickListener(SocialDetailActivityDetailInfoAdapterOnBindItemViewHolder5(this, info))
            }
            val banner = viewHolder.getView<Banner>(R.id.social_detail_banner)
            val tests = info.smThirdTests
            if (tests == null || tests.isEmpty()) {
                banner.visibility = View.GONE
            } else {
                banner.visibility = View.VISIBLE
                banner.setImageLoader(SocialDetailActivityDetailInfoAdapterInitAbBanner1(this))
                        .setImages(tests.map { it.imgurl })
                        .setOnBannerListener(SocialDetailActivityDetailInfoAdapterInitAbBanner2(this, tests))
                        .start()
            }
        }

        fun setupFollowBtn(followTv: TextView, isFollow: Boolean, data: SocialJson) {
            followTv.visibility = View.VISIBLE
            if (isFollow) {
                followTv.text = "已关注"
                followTv.setCompoundDrawables(null, null, null, null)
            } else {
                followTv.text = "关注"
                val icon = followIcon
                icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                followTv.setCompoundDrawables(icon, null, null, null)
            }
            followTv.setOnClickListener(SocialDetailActivityDetailInfoAdapterSetupFollowBtn1(this, isFollow, data, followTv))
        }
    }

    /**
     * The row between the post and its replies: the reply and like counts.
     */
    class TabAdapter : BaseVLayoutAdapter<SocialJson>() {
        private var replyCount = 0

        fun setReplyCount(count: Int) {
            replyCount = count
            notifyDataSetChanged()
        }

        override fun getItemLayoutIds(viewType: Int): Int = R.layout.item_social_detail_tab

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, dataPosition: Int) {
            val viewHolder = holder as SparseArrayViewHolder
            viewHolder.getView<TextView>(R.id.social_detail_tab_reply).text = "评论 $replyCount"
            viewHolder.getView<TextView>(R.id.social_detail_tab_like).text = "赞 ${data[dataPosition].likecount}"
        }
    }

    /**
     * The replies; a tap on one answers its author, the box likes it.
     */
    class ReplyAdapter(val mActivity: SocialDetailActivity) : BaseVLayoutAdapter<SmUserDynamicsReplyJson>() {
        val loginUser: UserSystem? = mActivity.loginUser

        override fun getItemLayoutIds(viewType: Int): Int = R.layout.item_social_detail_reply

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, dataPosition: Int) {
            val reply = data[dataPosition]
            val viewHolder = holder as SparseArrayViewHolder
            val name = if (reply.tusername.isNullOrEmpty()) "${reply.fusername}:" else "${reply.fusername} 回复 ${reply.tusername}:"
            viewHolder.getView<TextView>(R.id.social_reply_name).text = name
            viewHolder.getView<TextView>(R.id.social_reply_content).text = reply.content
            viewHolder.getView<TextView>(R.id.social_reply_time).text = reply.createtime
            val czBox = viewHolder.getView<CheckBox>(R.id.social_reply_like)
            czBox.text = "${reply.likecount ?: 0}"
            czBox.setOnClickListener(ReplyLikeClickListener(this, czBox, reply))
            holder.itemView.setOnClickListener {
                val replyData = ReplyTempBean()
                replyData.appUserId = loginUser?.userId
                replyData.toappuser = reply.fid
                replyData.stId = reply.did
                replyData.parentsId = reply.id
                replyData.userName = reply.fusername
                mActivity.mReplyController?.replyData = replyData
                mActivity.mReplyController?.show()
            }
        }
    }
}
