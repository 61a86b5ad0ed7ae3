/*
 * Runs the home screen: a pull-to-refresh, paged list of questions loaded through HomePresenter.
 * Rows are bound by MainAskItemAdapter, the one sub-adapter placed into the vlayout list. Every
 * presenter call gets the same shared filters: user id (0 when signed out), page size, isvip,
 * sorttype and status. The sort popup rewrites sorttype and reloads. A "com.asklist.refresh"
 * broadcast scrolls to the top and starts a refresh. A scroll listener slides the ask button down
 * while the list scrolls down and brings it back when scrolling stops. The receiver is registered
 * in initViewsAndEvents and unregistered in onDestroyView, so those two calls must stay paired.
 */
package com.galbedex.sm.ui.views.home

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.galbedex.base.UserDataManager
import com.galbedex.base.bindView
import com.galbedex.base.config.ActivityRouterConfig
import com.galbedex.base.util.ExpressionUtil
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.util.annotation.Presenter
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.BaseLazyListFragment
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.widget.dialog.SmProgressDialog
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.comment.util.ScreenUtils
import com.galbedex.comment.util.StringUtil
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.R
import com.galbedex.sm.presenter.HomePresenter
import com.galbedex.sm.db.entity.HomeQuesAndAdJson
import com.galbedex.sm.db.entity.SmAskQuestionJson
import com.galbedex.sm.module.quesnews.listener.QuesPageListener
import com.galbedex.sm.module.quesnews.ques.QuesAskTypeSelectActivity
import com.galbedex.sm.ui.contract.HomeQuestionView
import com.galbedex.sm.ui.views.myinfo.GoldChargeListActivity
import com.umeng.analytics.MobclickAgent

import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.util.concurrent.Future

@Presenter(value = HomePresenter::class)
class HomeFragment : BaseLazyListFragment<HomePresenter>(), View.OnClickListener, QuesPageListener, HomeQuestionView {
    val listRv by bindView<RecyclerView>(R.id.home_rv)
    val chongzhiTv by bindView<TextView>(R.id.home_chongzhi)
    val paixuTv by bindView<TextView>(R.id.home_paixu)
    val homePtr by bindView<PtrFrameLayout>(R.id.home_ptr)
    val searchTv by bindView<TextView>(R.id.home_search_tv)
    val askBtn by bindView<ImageButton>(R.id.home_ask_btn)

    /**
     * Passed unchanged to every presenter load; nothing in this class reassigns it.
     */
    private var isvip = 1

    var mMainData: HomeQuesAndAdJson? = null//首页数据

    /**
     * Besides the 0, 1 and 2 named in the comment, the sort popup also stores 3 and 4. The value
     * goes as-is to every load.
     */
    private var sorttype: Int=0//排序方式(0更新时间，1提问时间，2回复数量)
    /**
     * Stays 0 here; it is only forwarded to the presenter.
     */
    private var status: Int=0//提问状态0所有提问
    /**
     * Built on first use and then reused across reloads. adapterListener clears it rather than
     * replacing it, so the same instance keeps serving the list.
     */
    var mainAskItemAdapter: Lazy<MainAskItemAdapter> = lazy { MainAskItemAdapter(this@HomeFragment) }
    var loadingDialog: SmProgressDialog? = null

    override fun onCurrentItemChanged(page: Int) {
    }

    /**
     * One listener serves the four header views wired up in initViewsAndEvents; taps on any other
     * id are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.home_chongzhi -> {
                MobclickAgent.onEvent(activity,"cz_in_main")
                startActivity(Intent(activity, GoldChargeListActivity::class.java))
            }
            R.id.home_paixu -> {
                // The popup is created on the first tap and anchored under the sort label. Its
                // selection callback changes sorttype and reloads the list.
                mPopup.value.showAsDropDown(v)
            }
            R.id.home_search_tv -> {
                // Search opens through the router with a single string extra, and the ask fade
                // animations are applied right after the start call.
                val map=HashMap<String,String>()
                map.put("type","5")
                ActivityRouter.startActivity(context, ActivityRouterConfig.ACTIVITY_SEARCH, map, false, 0)
                activity?.overridePendingTransition(R.anim.ask_fade_in, R.anim.ask_fade_out)
            }
            R.id.home_ask_btn -> {
                // Asking needs a signed-in user; without one the user is sent to login and the ask
                // flow is not started.
                if (loginUser == null) {
                    ActivityRouter.goToLoginActivity(activity)
                } else {
                    MobclickAgent.onEvent(activity, "ask_first_from_main")
                    startActivity(Intent(activity, QuesAskTypeSelectActivity::class.java))
                    activity?.overridePendingTransition(R.anim.ask_fade_in, R.anim.ask_fade_out)
                }
            }
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_home
    }

    override fun initViewsAndEvents(rootView: View?) {
        //初始化广播
        val filter = IntentFilter()
        filter.addAction("com.asklist.refresh")
        activity?.registerReceiver(myReceiver.value, filter)
        setPtrFrameLayout(homePtr)
        // loadData compares the requested page against defaultPageOne to choose between a
        // first-page load and a later-page load.
        setStartingPageNum(1)
        chongzhiTv.setOnClickListener(this)
        paixuTv.setOnClickListener(this)
        searchTv.setOnClickListener(this)
        askBtn.setOnClickListener(this)
        // The listener is kept in a field so getRecyclerView can fill in parentBottom once layout
        // has happened.
        animatorScrollListener = ViewAnimatorScrollListener(askBtn).also {
            listRv.addOnScrollListener(it)
        }
        // A signed-in user whose appraiseType is 1 starts sorted by creation time (1); everyone
        // else starts with 0. The sort label text is not changed here.
        if (loginUser != null) {
            sorttype = if (loginUser.appraiseType == 1) 1 else 0
        }

    }

    override fun onFirstUserVisible() {
        // The first load uses whatever sorttype initViewsAndEvents picked. userId falls back to 0
        // when nobody is signed in.
        presenter?.loadInitialData(loginUser?.userId ?: 0, size, isvip,sorttype,status)
        if (!UserDataManager.getInstance().smGuiding.isMainAskHasShowed) {
            askBtn.postDelayed({ }, 200)
        }
    }

    override fun getRecyclerView(): RecyclerView {
        // rootView.bottom is read in a posted runnable, after layout. It becomes the translationY
        // target the ask button slides to while scrolling.
        listRv.post {
            animatorScrollListener?.parentBottom = rootView.bottom
        }
        return listRv
    }

    override fun loadData(currentPage: Int) {
        // Page 1 or lower asks for a first page; anything higher asks for that page. For example,
        // page 3 calls loadPage(id, 3, 10, isvip, sorttype, status).
        if (currentPage > defaultPageOne) {
            presenter.loadPage(loginUser?.userId ?: 0, currentPage, size, isvip, sorttype, status)
        } else {
            presenter.loadFirstPage(loginUser?.userId ?: 0, size, isvip,sorttype,status)
        }
    }

    /**
     * Scrolling to position 0 first keeps the refresh header in view. autoRefresh then starts the
     * pull-to-refresh cycle. The broadcast receiver also calls this.
     */
    override fun onRefresh() {
        recyclerView.scrollToPosition(0)
        homePtr.autoRefresh()
    }

    /**
     * The adapter is attached before data is added; setting it up empties the list, so a first page
     * replaces the rows shown and later pages append to it.
     */
    override fun onFirstPageResult(data: HomeQuesAndAdJson?) {
        mMainData = data
        initRecyclerViewOrListView(adapterListener)
        mainAskItemAdapter.value.addDataList(data?.quesList)
        // The ask type list is stored in the UserDataManager singleton, so each first-page result
        // replaces what other code reads from there.
        UserDataManager.getInstance().askTypeJsons = data?.askTypeList
    }

    /**
     * Later pages only append; the list is not rebuilt.
     */
    override fun onPageResult(data: List<SmAskQuestionJson>?) {
        mainAskItemAdapter.value.addDataList(data)
    }

    /**
     * Same steps as onFirstPageResult for a cached result, plus dismissing the loading view
     * afterwards.
     */
    override fun onFirstPageResultFromDB(data: HomeQuesAndAdJson?) {
        mMainData = data
        initRecyclerViewOrListView(adapterListener)
        mainAskItemAdapter.value.addDataList(data?.quesList)
        UserDataManager.getInstance().askTypeJsons = data?.askTypeList
        loadingViewManager?.let {
            it.dismiss()
        }
    }

    override fun onLoadDataCompleted(isLoadFinished: Boolean) {
        // The base class handles completion first; the progress dialog is then dismissed if one is
        // set.
        super.onLoadDataCompleted(isLoadFinished)
        loadingDialog?.let {
            it.dismiss()
        }
    }

    //创建的Adapter
    val adapterListener: SimpleOnCreateListAdapterListener = object : SimpleOnCreateListAdapterListener() {
        // Runs whenever the list is initialised. Clearing before re-adding drops rows from the
        // previous load, so a reload after a sort change starts empty.
        override fun onBindVLayoutAdapter(vLayoutAdapter: RecyclerViewVLayoutAdapter<*>, vLayoutSubAdapters: MutableList<BaseVLayoutAdapter<*>>) {
            mainAskItemAdapter.value.clearData()
            vLayoutSubAdapters.add(mainAskItemAdapter.value)
        }
    }

    /**
     * Binds one question per row in a vertical vlayout section. Image loads go through the owning
     * fragment. The shared colours and gold icons are resolved once when the adapter is built.
     */
    inner class MainAskItemAdapter(private val mFragment: Fragment) : BaseVLayoutAdapter<SmAskQuestionJson>() {

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, dataPosition: Int) {
            // Safe cast only because onCreateViewHolder always returns RewardContentViewHolder.
            holder as RewardContentViewHolder
            val data = getData()[dataPosition]
            if (data != null) {
                //用户头像
                ImageLoader.getInstance().loadCircleHead(mFragment, HttpStringUtil.getImageRealUrl(data?.userHeadUrl), holder.item_home_head_img, 0, 0)
                //用户名称
                val userName = data.userName
                // An empty name, or one whose text contains "null", is shown as the generic
                // placeholder name.
                if (TextUtils.isEmpty(userName) || userName.orEmpty().contains("null")) {
                    holder.item_home_name_txt.text = "用户"
                } else {
                    holder.item_home_name_txt.text = userName
                }
                //悬赏金币
                val payPoint = data.payPoint
                // Negative rewards are shown as zero: -5 becomes "0金币", while 20 becomes "20金币".
                var payPointStr = if (payPoint < 0) 0.toString() else payPoint.toString()
                payPointStr += "金币"
                holder.item_reward_gold_txt.text = payPointStr
                // Without an ask type, the type tag and VIP mark are hidden and the normal colours
                // and gold icon are applied. This also resets a recycled holder.
                if (TextUtils.isEmpty(data.smAskType)) {
                    holder.item_question_content_txt.setTextColor(normalContentColor)
                    holder.item_head_type.visibility = View.GONE
                    holder.item_head_vip_tip.visibility = View.GONE
                    holder.item_reward_gold_txt.setTextColor(goldNormalTextColor)
                    holder.item_reward_gold_txt.setCompoundDrawables(goldNormalTextDr, null, null, null)
                } else {
                    holder.item_head_type.text = data.smAskType
                    holder.item_head_type.visibility = View.VISIBLE
                    // The gold text colour and icon depend on askTypeId here; an untyped post
                    // uses the normal ones.
                    if (data.askTypeId == 1) {
                        holder.item_question_content_txt.setTextColor(goldVipTextColor)
                        holder.item_head_vip_tip.visibility = View.VISIBLE
                        holder.item_head_type.setBackgroundResource(R.drawable.icon_distinguished_vip_post)
                        holder.item_reward_gold_txt.setTextColor(goldVipTextColor)
                        holder.item_reward_gold_txt.setCompoundDrawables(goldVipTextDr, null, null, null)
                    } else {
                        holder.item_question_content_txt.setTextColor(normalContentColor)
                        holder.item_head_vip_tip.visibility = View.GONE
                        holder.item_head_type.setBackgroundResource(R.drawable.icon_distinguished_guests_post)
                        holder.item_reward_gold_txt.setTextColor(goldNormalTextColor)
                        holder.item_reward_gold_txt.setCompoundDrawables(goldNormalTextDr, null, null, null)
                    }
                }
                //是否置顶
                if (data.istop ?: 0 == 1) {
                    holder.item_stick_txt.visibility = View.VISIBLE
                } else {
                    holder.item_stick_txt.visibility = View.INVISIBLE
                }
                //判断是否有提问中是否配图
                var picUrl = data.photoUrl
                if (TextUtils.isEmpty(picUrl.orEmpty())) {
                    if (TextUtils.isEmpty(data.photoUrls.orEmpty())) {
                        picUrl = ""
                    } else {
                        picUrl = data.photoUrls.orEmpty().split("#".toRegex()).dropLastWhile { it.isEmpty() }[0]
                    }
                }
                // An empty URL, or the server's default question image path, shows the local
                // placeholder instead of loading from the network.
                if (TextUtils.isEmpty(picUrl.orEmpty()) || picUrl.orEmpty().contains("default/questionDefault.jpg")) {
                    holder.item_home_img.setImageResource(R.drawable.ic_askques_default_image)
                } else {
                    val photoUrl = HttpStringUtil.getImageRealUrl(picUrl.orEmpty())
                    setupPrivacyWithImage(data,photoUrl,holder)
                }
                //提问内容
                if (!TextUtils.isEmpty(data.voiceUrl)) {
                    holder.item_question_content_txt.text = "[语音回复]"
                } else {
                    var contentString = data.queDes.orEmpty()
                    if (TextUtils.isEmpty(contentString)) {
                        contentString = "诚心求解"
                    }
                    val joinUsers = data.joinUsers
                    // Each '#'-separated entry contributes its part before '=', followed by a
                    // space, as a prefix. For example, joinUsers "Ann=1#Bob=2" with content " hi "
                    // gives "Ann Bob hi" before ToDBC is applied.
                    if (joinUsers != null && joinUsers.length > 0) {
                        var prefix = ""
                        for (splitStr in joinUsers.split("#".toRegex()).dropLastWhile { it.isEmpty() }) {

                            prefix += (splitStr.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                                    .firstOrNull() ?: "") + " "
                        }
                        // The trim drops leading and trailing spaces and control characters so the
                        // prefix joins the text directly. ToDBC runs only when a prefix was added.
                        contentString = prefix + contentString.trim { it <= ' ' }
                        contentString = StringUtil.ToDBC(contentString)
                    }
                    val contentSpanble = ExpressionUtil.getExpressionString(mFragment.context, contentString)

                    holder.item_question_content_txt.text = contentSpanble
                }
                //提问时间
                holder.item_time_txt.text = data.askTime
                //围观人数
                holder.item_answer_number_txt.setText(data.answercount?.toString() ?: 0.toString())
                //是否已解决
                if (data.status?.toInt() ?: 0 == 2) {
                    holder.item_ques_status_img.visibility = View.VISIBLE
                } else {
                    holder.item_ques_status_img.visibility = View.INVISIBLE
                }
                //回复数量
                holder.item_reply_count_txt.text = data.replyCount?.toString() ?: 0.toString()

                //最热回复
                if (data.smAskReplyHot == null) {
                    holder.tv_ask_reply_hot.text = "暂时还没有人解答，赶紧来抢占沙发！"
                } else {
                    if (!TextUtils.isEmpty(data.smAskReplyHot?.voiceUrl)) {
                        holder.tv_ask_reply_hot.text = "[语音回复]"
                    } else {
                        val replyResult = java.lang.String.format(mFragment.resources.getString(R.string.ask_reply_hot), data.smAskReplyHot?.userName, data.smAskReplyHot?.replyDes)
                        val expressionString = ExpressionUtil.getExpressionString(mFragment.context, replyResult)
                        holder.tv_ask_reply_hot.text = expressionString
                    }
                }
                // Private questions hide the text with INVISIBLE so the row keeps its height, and
                // show the privacy image. The privacy caption appears 10 ms later only if the
                // holder is still showing the privacy view, so a row rebound as public in the
                // meantime keeps the caption hidden.
                if (isPrivacyContent(data)) {
                    holder.item_question_content_txt.visibility = View.INVISIBLE
                    holder.privacyView.visibility = View.VISIBLE
                    holder.item_question_content_txt.postDelayed({
                        if (holder.privacyView.visibility == View.VISIBLE) {
                            holder.privacyTextView.visibility = View.VISIBLE
                        }
                    }, 10)
                } else {
                    // The non-private branch must undo every privacy change, because holders are
                    // recycled between private and public rows.
                    holder.blurView.setImageBitmap(null)
                    holder.privacyTextView.visibility = View.GONE
                    holder.privacyView.visibility = View.GONE
                    holder.item_question_content_txt.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Lays the rows out as a single vertical list section.
         */
        override fun onCreateLayoutHelper(): LayoutHelper {
            return LinearLayoutHelper()
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_ques_list, parent, false)
            return RewardContentViewHolder(view)
        }

        /**
         * Before a holder is reused, any Future tracked for it is cancelled, with interruption
         * allowed by cancel(true).
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
            if (holder is RewardContentViewHolder) {
                blueFutureMap[holder]?.cancel(true)
            }
            super.onViewRecycled(holder)

        }
        private val blueFutureMap = mutableMapOf<RecyclerView.ViewHolder, Future<*>>()

        /**
         * Resolved once from the fragment's context when the adapter is built, then shared by
         * every row.
         */
        private var normalContentColor: Int = ScreenUtils.getColorFromRes(mFragment.context, R.color.text_32)
        private val goldVipTextColor = Color.parseColor("#ef5050")
        private val goldNormalTextColor = Color.parseColor("#ff7901")
        private var vipContentColor: Int = ScreenUtils.getColorFromRes(mFragment.context, R.color.app_main_color)
        private var goldVipTextDr: Drawable? = ScreenUtils.getDrawable(mFragment.context,R.drawable.icon_distinguished_vip_gold)
        private var goldNormalTextDr: Drawable? = ScreenUtils.getDrawable(mFragment.context,R.drawable.icon_distinguished_normal_gold)

        init {
            // setCompoundDrawables draws a drawable only with the bounds already set on it, so
            // both gold icons are sized to their intrinsic size here. A missing drawable gets no
            // bounds and draws nothing.
            goldVipTextDr?.setBounds(0, 0, goldVipTextDr?.intrinsicWidth ?: 0, goldVipTextDr?.intrinsicHeight ?: 0)
            goldNormalTextDr?.setBounds(0, 0, goldNormalTextDr?.intrinsicWidth ?: 0, goldNormalTextDr?.intrinsicHeight ?: 0)
        }

        private inner class RewardContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Looks each child view up once per holder, so binding does not search the row again.
             */
            val item_home_head_img: ImageView = itemView.findViewById(R.id.item_home_head_img) as ImageView//头像
            val item_home_name_txt: TextView = itemView.findViewById(R.id.item_home_name_txt) as TextView//用户名称
            val item_reward_gold_txt: TextView   //受赏金币
                    = itemView.findViewById(R.id.item_reward_gold_txt) as TextView
            val item_stick_txt: ImageView = itemView.findViewById(R.id.item_stick_txt) as ImageView//置顶标识
            val item_head_type: TextView = itemView.findViewById(R.id.item_head_type) as TextView//占卜标签
            val item_ques_status_img: ImageView = itemView.findViewById(R.id.item_ques_status_img) as ImageView//提问状态
            val item_question_content_txt: TextView   //提问内容
                    = itemView.findViewById(R.id.item_question_content_txt) as TextView
            val item_time_txt: TextView = itemView.findViewById(R.id.item_time_txt) as TextView//发布时间
            val item_home_img: ImageView = itemView.findViewById(R.id.item_home_img) as ImageView//右侧图片
            val item_head_vip_tip: ImageView = itemView.findViewById(R.id.item_head_vip_tip) as ImageView//vip标识
            val item_answer_number_txt: TextView  //围观人数
                    = itemView.findViewById(R.id.item_answer_number_txt) as TextView
            val item_reply_count_txt: TextView = itemView.findViewById(R.id.item_reply_count_txt) as TextView//回复数量
            val tv_ask_reply_hot: TextView = itemView.findViewById(R.id.tv_ask_reply_hot) as TextView//最热回复

            val privacyTextView: TextView = itemView.findViewById(R.id.item_question_privacy_txt) as TextView
            val blurView: ImageView = itemView.findViewById(R.id.item_blur_view) as ImageView
            val privacyView: ImageView = itemView.findViewById(R.id.item_privacy_iv) as ImageView
        }

        /**
         * 根据图片url 绑定privacy view
         */
        private fun setupPrivacyWithImage(data: SmAskQuestionJson, photoUrl: String, holder: RewardContentViewHolder) {
            val img = holder.item_home_img

            if (isPrivacyContent(data)) {
                ImageLoader.getInstance().loadBlur(mFragment,photoUrl,img)
            } else {
                ImageLoader.getInstance().load(mFragment, photoUrl, img, R.drawable.icon_default)
            }
        }

        /**
         * Only ishide equal to 1 counts as private; null or any other value gives false.
         */
        private fun isPrivacyContent(data: SmAskQuestionJson): Boolean {
            if (data.ishide != null) {
                if (data.ishide != null && data.ishide == 1) {
                    return true
                }
            }
            return false
        }
    }

    //导航item
    inner class NaviItemAdapter(val mFragment: Fragment, val mData: HomeQuesAndAdJson) : BaseVLayoutAdapter<HomeQuesAndAdJson>() {
        override fun onCreateLayoutHelper(): LayoutHelper {
            return SingleLayoutHelper()
        }

        override fun getItemLayoutIds(viewType: Int): Int {
            return R.layout.fragment_home_item_navi
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int) {
            holder as SparseArrayViewHolder
            // getCount returns 0, so getView is never asked for a cell here.
            holder.getView<GridView>(R.id.pray_item_iv_gv).adapter = object : BaseAdapter() {
                override fun getCount(): Int = 0

                override fun getItem(position: Int): Any? = null

                override fun getItemId(position: Int): Long = position.toLong()

                override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    return convertView ?: View(holder.itemView.context)
                }
            }
        }
    }

    //热帖提示item
    inner class HotItemTipAdapter : BaseVLayoutAdapter<HomeQuesAndAdJson>() {
        override fun onCreateLayoutHelper(): LayoutHelper {
            return SingleLayoutHelper()
        }

        override fun getItemLayoutIds(viewType: Int): Int {
            return R.layout.fragment_home_item_navi
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int) {

        }
    }

    //热帖item
    inner class HotItemAdapter(val mFragment: Fragment, val mData: HomeQuesAndAdJson?) : BaseVLayoutAdapter<SmAskQuestionJson>() {
        override fun onCreateLayoutHelper(): LayoutHelper {
            return SingleLayoutHelper()
        }

        var itemSize = 1//item数量

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int) {
            holder as SparseArrayViewHolder
            // Both images get this listener, and its body does nothing.
            val listener = View.OnClickListener { }
            if (!TextUtils.isEmpty(mData?.godimg)) {
                ImageLoader.getInstance().load(mFragment, HttpStringUtil.getImageRealUrl(mData?.godimg), holder.getView<ImageView>(R.id.pray_item_iv_left), R.drawable.icon_default)
                holder.getView<ImageView>(R.id.pray_item_iv_left).setOnClickListener(listener)
                holder.getView<ImageView>(R.id.pray_item_iv_left).visibility = View.VISIBLE
            } else {
                holder.getView<ImageView>(R.id.pray_item_iv_left).visibility = View.GONE
            }
            // The right image needs both a non-empty ysimg and the user setting yqsign equal to 1;
            // otherwise it is hidden with GONE.
            if (!TextUtils.isEmpty(mData?.ysimg)) {

                if (UserDataManager.getInstance().userSetting.getYqsign()!=1) {
                    holder.getView<View>(R.id.pray_item_iv_right).visibility = View.GONE
                } else {
                    holder.getView<View>(R.id.pray_item_iv_right).visibility = View.VISIBLE
                    ImageLoader.getInstance().load(mFragment, HttpStringUtil.getImageRealUrl(mData?.ysimg), holder.getView<ImageView>(R.id.pray_item_iv_right), R.drawable.icon_default)
                    holder.getView<View>(R.id.pray_item_iv_right).setOnClickListener(listener)
                }
            } else {
                holder.getView<View>(R.id.pray_item_iv_right).visibility = View.GONE
            }

        }

        override fun getItemLayoutIds(viewType: Int): Int {
            return R.layout.fragment_home_item_hot
        }

        override fun getItemCount(): Int {
            return itemSize
        }
    }
    /**
     * A drop-down of five sort choices. A tap is mapped to an index, passed to the listener and
     * the popup is dismissed.
     */
    class MenuPopupWindow(context: Context?) : PopupWindow(context), View.OnClickListener{
        override fun onClick(v: View?) {
            // Mapping: new → 1, all → 0, top_low → 3, low_top → 4, more_reply → 5, and any other
            // id → 0. No id maps to 2. sortWay is always sent as 0.
            var index = when(v?.id){
                R.id.popup_menu_new->1
                R.id.popup_menu_all->0
                R.id.popup_menu_top_low->3
                R.id.popup_menu_low_top->4
                R.id.popup_menu_more_reply->5
                else->0
            }
              l?.onSelected(index,0)
             dismiss()
        }

        var l :OnItemSelectListener?=null
        init {
            val view = LayoutInflater.from(context).inflate(R.layout.popup_home_paixu_menu, null)
            view.findViewById<View>(R.id.popup_menu_new).setOnClickListener(this)
            view.findViewById<View>(R.id.popup_menu_all).setOnClickListener(this)
            view.findViewById<View>(R.id.popup_menu_top_low).setOnClickListener(this)
            view.findViewById<View>(R.id.popup_menu_low_top).setOnClickListener(this)
            view.findViewById<View>(R.id.popup_menu_more_reply).setOnClickListener(this)
            contentView = view
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            // A background drawable, even a plain ColorDrawable, is what lets outside touches
            // dismiss a PopupWindow on older Android versions. isFocusable also lets back dismiss
            // it.
            setBackgroundDrawable(ColorDrawable())
            isOutsideTouchable = true
            isFocusable = true
        }


        interface OnItemSelectListener{
            fun onSelected(index: Int, sortWay: Int)
        }
    }


    /**
     * Set in initViewsAndEvents; getRecyclerView fills in its parentBottom after layout.
     */
    var animatorScrollListener: ViewAnimatorScrollListener? = null

    /**
     * Moves the given view with translationY. Scrolling down slides it toward parentBottom; when
     * scrolling stops it animates back to originalY.
     */
    open class ViewAnimatorScrollListener(private val view: View) : RecyclerView.OnScrollListener() {
        var parentBottom: Int = 0
        var isUp: Boolean=false
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            // On idle, any running slide is cancelled first so two animators do not fight over
            // translationY. The return then takes 300 ms.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val animator = animator
                if (animator != null) {
                    animator.cancel()
                }
                this.animator = ObjectAnimator.ofFloat(view, "translationY", view.translationY,  originalY.toFloat()).apply {
                    duration = 300
                }?.also {
                    it.start()
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            // dy > 0 means the content moved up, that is, the user scrolled down. Other scroll
            // directions start no animation here.
            isUp = dy > 0
            if (isUp) {
                // While an animation runs, further scroll events are ignored, so it is not
                // restarted on every frame.
                if (animator != null) {
                    if (animator!!.isRunning) {
                        return
                    }
                }
                // For example, with parentBottom 1800 and top 1600, a translationY of 0 is below
                // 200, so a 500 ms slide to 1800 starts. Once translationY reaches 200 or more, no
                // slide starts.
                if (view.translationY < parentBottom - view.top) {
                    animator = ObjectAnimator.ofFloat(view, "translationY", view.translationY, parentBottom.toFloat()).apply {
                        duration = 500
                    }.also {
                        it.start()
                    }
                }
            }
        }

        private var animator: Animator? = null
        /**
         * Read when the listener is constructed, so it holds view.top from that moment, not from a
         * later layout.
         */
        private val originalY: Int = view.top


    }
    /**
     * Page size passed to every load.
     */
    private val size: Int = 10
    /**
     * Maps popup indexes to sorttype values: 0→0, 1→1, 3→3, 4→4, 5→2. For example, "more replies"
     * sends index 5, which stores 2. The label changes before the reload.
     */
    var mPopup: Lazy<MenuPopupWindow> = lazy { MenuPopupWindow(context).apply {
        l = object : MenuPopupWindow.OnItemSelectListener {
            override fun onSelected(index: Int, sortWay: Int) {
                when (index) {
                    0 -> {
                        paixuTv.setText(R.string.home_mian_tv_new)
                        sorttype = 0
                    }
                    1 -> {
                        paixuTv.setText(R.string.home_mian_tv_create)
                        sorttype = 1
                    }
                    3 -> {
                        sorttype = 3
                        paixuTv.setText(R.string.home_mian_tv_gold2)
                    }
                    4 -> {
                        sorttype = 4
                        paixuTv.setText(R.string.home_mian_tv_gold)
                    }
                    5 -> {
                        sorttype = 2
                        paixuTv.setText(R.string.home_mian_tv_reply)
                    }
                }
                // Any selection, including a repeat of the current one, reloads the first page
                // with the new sorttype.
                presenter?.loadInitialData(loginUser?.userId ?: 0, size, isvip, sorttype, status)
            }
        }
    } }

    /**
     * Lazy so that register and unregister both get this single instance.
     */
    private val myReceiver: Lazy<MyReceiver> = lazy { MyReceiver() }

    inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            val action = intent?.action ?: ""
            // Only the refresh action is handled; any other or null action is ignored.
            if (TextUtils.equals(action, "com.asklist.refresh")) {
                onRefresh()

            }
        }
    }

        override fun onDestroyView() {
            super.onDestroyView()
            // Pairs with the registration in initViewsAndEvents. If the view is created again, the
            // receiver is registered again there.
            activity?.unregisterReceiver(myReceiver.value)
        }
}
