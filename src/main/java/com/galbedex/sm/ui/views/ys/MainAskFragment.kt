/*
 * Shows a paged, sortable list of questions with header actions, a sort popup and a floating ask
 * button that hides while the list scrolls. The base fragment calls loadData with a page number,
 * which is forwarded to HomePresenter along with the shared query fields size, isvip, sorttype and
 * status. The presenter answers through onFirstPageResult, onFirstPageResultFromDB or
 * onPageResult, which feed MainAskItemAdapter. Choosing a sort in MenuPopupWindow changes
 * sorttype, resets nowPage and reloads from the first page under a progress dialog, which
 * onLoadDataCompleted closes. ViewAnimatorScrollListener moves askBtn off screen while the content
 * scrolls forward and brings it back when scrolling stops.
 */
package com.galbedex.sm.ui.views.ys

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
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
import com.galbedex.comment.util.ScreenUtils
import com.galbedex.comment.util.StringUtil
import com.galbedex.net.loader.BitmapUtil
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.R
import com.galbedex.sm.presenter.HomePresenter
import com.galbedex.sm.db.entity.HomeQuesAndAdJson
import com.galbedex.sm.db.entity.SmAskQuestionJson
import com.galbedex.sm.ui.views.home.IFragmentRefreshListener
import com.galbedex.sm.module.quesnews.ques.QuesAskTypeSelectActivity
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity
import com.galbedex.sm.ui.contract.HomeQuestionView
import com.galbedex.sm.ui.views.myinfo.GoldChargeListActivity
import com.umeng.analytics.MobclickAgent
import `in`.srain.cube.views.ptr.PtrFrameLayout
import rx.Subscription

/**
 * The presenter type is given both by the annotation and by the generic argument, and every
 * presenter call below goes through getPresenter().
 */
@Presenter(HomePresenter::class )
class MainAskFragment : BaseLazyListFragment<HomePresenter>(), View.OnClickListener, IFragmentRefreshListener, HomeQuestionView {

    /**
     * Created only when a sort option is chosen, and closed in onLoadDataCompleted, so it stays up
     * until the reload that the sort started has finished.
     */
    var loadingDialog: SmProgressDialog? = null
    val listRv: RecyclerView by bindView(R.id.home_rv)
    var mMainData:HomeQuesAndAdJson? = null
    val chongzhiTv: TextView by bindView(R.id.home_chongzhi)
    val paixuTv: TextView by bindView(R.id.home_paixu)
    val homePtr: PtrFrameLayout by bindView(R.id.home_ptr)
    val searchTv: TextView by bindView(R.id.home_search_tv)
    val askBtn: ImageButton by bindView(R.id.home_ask_btn)
    /**
     * Kept so getRecyclerView can fill in parentBottom once layout is done; it stays null until
     * initViewsAndEvents runs.
     */
    var animatorScrollListener: ViewAnimatorScrollListener? = null

    /**
     * Handles the four header controls; any other view id, or a null view, does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.home_chongzhi->{
                MobclickAgent.onEvent(activity, "cz_in_main")
                startActivity(Intent(activity, GoldChargeListActivity::class.java))
            }
            R.id.home_paixu->{
                // The first access builds the popup, so its sort listener is wired once and then
                // reused.
                mPopup.value.showAsDropDown(v)
            }
            R.id.home_search_tv->{
                val params = HashMap<String, String>()
                // The search screen gets a fixed type parameter of "5" as a string, and the router
                // is called with a false flag and 0 as its last two arguments.
                params.put("type", 5.toString())
                ActivityRouter.startActivity(context, ActivityRouterConfig.ACTIVITY_SEARCH, params, false, 0)
                activity?.overridePendingTransition(R.anim.ask_fade_in, R.anim.ask_fade_out)
            }
            R.id.home_ask_btn->{
                // Asking needs a signed-in user, so a guest is sent to login instead of the type
                // selection screen.
                val loginUser = getLoginUser()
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
        setPtrFrameLayout(homePtr)
        // Sets page 1 as the first page, which getDefaultPageOne is then compared against in
        // loadData.
        setStartingPageNum(1)
        chongzhiTv.setOnClickListener(this)
        paixuTv.setOnClickListener(this)
        searchTv.setOnClickListener(this)
        askBtn.setOnClickListener(this)
        // askBtn's top is read here, when the listener is built, and becomes the Y value it
        // returns to when scrolling stops.
        animatorScrollListener = ViewAnimatorScrollListener(askBtn)
        listRv.addOnScrollListener(animatorScrollListener)
    }

    override fun onFirstUserVisible() {
        if (getPresenter() != null) {
            val loginUser = getLoginUser()
            // A guest is sent as user id 0, the same convention loadData uses.
            getPresenter().loadHomeData((loginUser)?.userId ?:0, size, isvip, sorttype, status)
        }
        // Sets the guide flag 200 ms later, but only the first time, so the check runs once per
        // stored guide state.
        if(!UserDataManager.getInstance().smGuiding.isMainAskHasShowed){
            askBtn.postDelayed({
                UserDataManager.getInstance().smGuiding.isMainAskHasShowed = true
            },200)
        }
    }

    override fun getRecyclerView(): RecyclerView {
        // rootView.bottom is only valid after layout, so it is read in a posted runnable; until
        // then parentBottom is 0.
        listRv.post {
            animatorScrollListener?.parentBottom = rootView.bottom
        }
        return listRv
    }

    /**
     * Only pages after the first are requested by number; the first page, or any smaller value,
     * goes through refreshHomeData, which is not given a page.
     */
    override fun loadData(page: Int) {
        if (page > getDefaultPageOne()) {
            val loginUser = getLoginUser()
            getPresenter().loadMoreHomeData((loginUser)?.userId ?:0, page, size, isvip, sorttype, status)
        } else {
            val loginUser = getLoginUser()
            // For example, with page 1 and getDefaultPageOne() returning 1, this branch runs and
            // the list reloads from the start with the current sorttype.
            getPresenter().refreshHomeData((loginUser)?.userId ?:0, size, isvip, sorttype, status)
        }
    }

    /**
     * Scrolls to the top first so the pull-to-refresh header is in view when autoRefresh starts.
     */
    override fun onRefresh() {
        recyclerView.scrollToPosition(0)
        homePtr.autoRefresh()
    }


    override fun onCurrentItemChanged(position: Int) {

    }

    /**
     * status and isvip are sent with every request, and nothing in this class changes them; size
     * is the page size of 10 items.
     */
    private var status = 0
    private val size = 10
    private var isvip = 1
    /**
     * The starting value 1 matches the code that MenuPopupWindow sends for its popup_menu_new
     * item.
     */
    private var sorttype = 1

    /**
     * Lazy so the adapter is made on first use, once the fragment can supply context for its
     * colors and drawables.
     */
    var mainAskItemAdapter: Lazy<MainAskItemAdapter> = lazy { MainAskItemAdapter(this) }
    var mPopup: Lazy<MenuPopupWindow> = lazy {
            val mMenuPopupWindow: MenuPopupWindow = MenuPopupWindow(context)
            mMenuPopupWindow.l = object :MenuPopupWindow.OnItemSelectListener{
                override fun onSelected(sorttype: Int) {
                    // The label qualifies the fragment's field because the parameter has the same
                    // name and would hide it.
                    this@MainAskFragment.sorttype = sorttype
                    listRv.smoothScrollToPosition(0)
                    // Posted so the dialog and reload start after the scroll request has been
                    // queued; resetting nowPage makes loadData take its refresh branch.
                    listRv.post {
                        loadingDialog = SmProgressDialog.Builder(context).show()
                        nowPage = getDefaultPageOne()
                        loadData(nowPage)
                    }
                }
            }
            mMenuPopupWindow
        }


    /**
     * Keeps the full response, sets up the list with adapterListener, then adds the questions and
     * stores the ask type list for other screens.
     */
    override fun onFirstPageResult(result: HomeQuesAndAdJson?) {
        mMainData = result
        // adapterListener clears the adapter when it binds it, so the question list is added only
        // after this setup call.
        initRecyclerViewOrListView(adapterListener)
        mainAskItemAdapter.value.addDataList(result?.quesList)
        UserDataManager.getInstance().askTypeJsons = result?.askTypeList
    }

    /**
     * Later pages are appended to the existing data and not replaced.
     */
    override fun onPageResult(response: List<SmAskQuestionJson>?) {
        mainAskItemAdapter.value.addDataList(response)
    }

    /**
     * Same handling as onFirstPageResult, for data read from the local database; it also closes
     * the loading view, if there is one.
     */
    override fun onFirstPageResultFromDB(data: HomeQuesAndAdJson?) {
        mMainData = data
        initRecyclerViewOrListView(adapterListener)
        mainAskItemAdapter.value.addDataList(data?.quesList)
        UserDataManager.getInstance().askTypeJsons = data?.askTypeList
        if (loadingViewManager != null) {
            loadingViewManager.dismiss()
        }
    }

    /**
     * The base handling runs first, then any sort reload dialog is closed; a null dialog is
     * skipped.
     */
    override fun onLoadDataCompleted(isFinished: Boolean) {
        super.onLoadDataCompleted(isFinished)
        loadingDialog?.dismiss()
    }

    /**
     * Sets up the single sub-adapter: it sets the item click handler, clears stale data and adds
     * the adapter to the layout's list.
     */
    val adapterListener = object: SimpleOnCreateListAdapterListener(){
        override fun onBindVLayoutAdapter(vLayoutAdapter: RecyclerViewVLayoutAdapter<*>, vLayoutSubAdapters: MutableList<BaseVLayoutAdapter<*>>) {
            mainAskItemAdapter.value.setItemClickListener(object : BaseVLayoutAdapter.OnRvItemClickListener {
                override fun onClick(holder: RecyclerView.ViewHolder?, dataPosition: Int) {
                    val intent = Intent(activity, QuestionDetailActivity::class.java)
                    // dataPosition indexes the adapter's data list, so it must be within range for
                    // the current data.
                    val smAskQuestionJson = mainAskItemAdapter.value.getData()[dataPosition]
                    val bundle = Bundle()
                    // The detail screen gets the list index, the question id and the whole
                    // serialized question in one bundle under "sm_bundle".
                    bundle.putInt("smAskQuestionIndex", dataPosition)
                    bundle.putInt("smAskQuestionId", smAskQuestionJson.smAskQuestionId)
                    bundle.putSerializable("SmAskQuestionJson", smAskQuestionJson)
                    intent.putExtra("sm_bundle", bundle)
                    // Started for a result with request code 0.
                    startActivityForResult(intent, 0)
                }
            })
            // Clearing here means a rebuilt list never shows rows left over from an earlier load.
            mainAskItemAdapter.value.clearData()
            vLayoutSubAdapters.add(mainAskItemAdapter.value)
        }
    }

    /**
     * Binds each question into a row, using VIP or normal colors, an optional picture, a join-user
     * prefix and a blurred overlay for hidden content.
     */
    inner class MainAskItemAdapter(private val mFragment: Fragment):BaseVLayoutAdapter<SmAskQuestionJson>(){

        /**
         * Colors and drawables are resolved once, when the adapter is built, and are shared by
         * every row.
         */
        private var normalContentColor: Int = ScreenUtils.getColorFromRes(mFragment.context, R.color.text_32)
        private var vipContentColor: Int = ScreenUtils.getColorFromRes(mFragment.context, R.color.app_main_color)
        private val goldVipTextColor = Color.parseColor("#ef5050")
        private val goldNormalTextColor = Color.parseColor("#ff7901")

        private var goldVipTextDr: Drawable? = ScreenUtils.getDrawable(mFragment.context, R.drawable.icon_distinguished_vip_gold)
        private var goldNormalTextDr: Drawable? = ScreenUtils.getDrawable(mFragment.context, R.drawable.icon_distinguished_normal_gold)
        /**
         * setCompoundDrawables draws a drawable using its current bounds, so each icon's bounds
         * are set to its intrinsic size; a missing drawable gets none of this.
         */
        init {
            goldVipTextDr?.setBounds(0, 0, goldVipTextDr?.intrinsicWidth ?: 0, goldVipTextDr?.intrinsicHeight ?: 0)
            goldNormalTextDr?.setBounds(0, 0, goldNormalTextDr?.intrinsicWidth ?: 0, goldNormalTextDr?.intrinsicHeight ?: 0)
        }

        /**
         * Every branch sets again every view it might have changed earlier, because holders are
         * reused across rows.
         */
        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, dataPosition: Int) {
            val vh = holder as RewardContentViewHolder
            val smAskQuestionJson = getData()[dataPosition]
            if (smAskQuestionJson != null) {
                ImageLoader.getInstance().loadRound(mFragment.activity as Activity?, HttpStringUtil.getImageRealUrl(smAskQuestionJson.userHeadUrl), vh.item_home_head_img, ScreenUtils.dp2px(mFragment.context, 5f).toFloat(), R.drawable.icon_head_circle_default)
                val name = smAskQuestionJson.userName
                // A name that is empty or contains the text "null" is shown with a placeholder
                // name.
                if (TextUtils.isEmpty(name) || name.contains("null"))
                    vh.item_home_name_txt.text = "用户"
                else
                    vh.item_home_name_txt.text = name
                // Negative rewards are shown as zero, so a payPoint of -5 is displayed as "0"
                // followed by the coin unit.
                var payPoint = smAskQuestionJson.payPoint
                if (payPoint < 0)
                    payPoint = 0
                var string = "" + payPoint + "金币"
                vh.item_reward_gold_txt.text = string
                // With no ask type, the type label and VIP tip are hidden and normal colors are
                // used.
                if (TextUtils.isEmpty(smAskQuestionJson.smAskType)) {
                    vh.item_question_content_txt.setTextColor(normalContentColor)
                    vh.item_head_type.visibility = View.GONE
                    vh.item_head_vip_tip.visibility = View.GONE
                    vh.item_reward_gold_txt.setTextColor(goldNormalTextColor)
                    vh.item_reward_gold_txt.setCompoundDrawables(goldNormalTextDr, null, null, null)
                } else {
                    vh.item_head_type.text = smAskQuestionJson.smAskType
                    vh.item_head_type.visibility = View.VISIBLE
                    // An askTypeId of 1 gives the VIP styling; any other id gives the normal
                    // styling but keeps the type label shown.
                    if (smAskQuestionJson.askTypeId == 1) {
                        vh.item_question_content_txt.setTextColor(goldVipTextColor)
                        vh.item_head_vip_tip.visibility = View.VISIBLE
                        vh.item_reward_gold_txt.setTextColor(goldVipTextColor)
                        vh.item_reward_gold_txt.setCompoundDrawables(goldVipTextDr, null, null, null)
                    } else {
                        vh.item_question_content_txt.setTextColor(normalContentColor)
                        vh.item_head_vip_tip.visibility = View.GONE
                        vh.item_reward_gold_txt.setTextColor(goldNormalTextColor)
                        vh.item_reward_gold_txt.setCompoundDrawables(goldNormalTextDr, null, null, null)
                    }
                }
                // A null istop counts as 0. The suffix is added to the type label, which is hidden
                // when smAskType is empty.
                if (smAskQuestionJson.istop ?: 0 == 1) {
                    vh.item_head_type.append("·顶")
                }
                var photoUrl = smAskQuestionJson.photoUrl

                // When there is no single photo, the first '#'-separated entry of photoUrls is
                // used, so "a.jpg#b.jpg" gives "a.jpg".
                if (TextUtils.isEmpty(photoUrl) && !TextUtils.isEmpty(smAskQuestionJson.photoUrls)) {
                    var photoUrls = smAskQuestionJson.photoUrls
                    photoUrls = photoUrls.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                    photoUrl = photoUrls
                }
                // An empty URL, or one pointing at the default question image, hides the picture.
                if (TextUtils.isEmpty(photoUrl) || photoUrl.contains("default/questionDefault.jpg")) {
                    vh.item_home_img.visibility = View.GONE
                } else {
                    photoUrl = HttpStringUtil.getImageRealUrl(photoUrl)
                    vh.item_home_img.visibility = View.VISIBLE
                    setupPrivacyWithImage(smAskQuestionJson, photoUrl, vh)
                }
                // An empty description is replaced by a fixed text.
                var title = smAskQuestionJson.queDes
                if (TextUtils.isEmpty(title)) {
                    title = "诚心求解"
                }
                // Each '#'-separated entry of joinUsers adds its part before '=' as a prefix, so
                // "ann=3#bo=7" with the title "hi" gives "ann bo hi" before the ToDBC step.
                if (smAskQuestionJson.joinUsers != null && smAskQuestionJson.joinUsers.length > 0) {
                    var usersStr = ""
                    val userArr = smAskQuestionJson.joinUsers.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (u in userArr) {
                        val sArray = u.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                        usersStr += (sArray.firstOrNull() ?: "") + " "
                    }
                    usersStr += title.trim { it <= ' ' }
                    usersStr = StringUtil.ToDBC(usersStr)

                    title = usersStr
                }
                // Turns the expression markup in the title into the spannable text that is shown.
                val contentStr = ExpressionUtil.getExpressionString(mFragment.context, title)
                vh.item_question_content_txt.text = contentStr
                vh.item_time_txt.text = smAskQuestionJson.askTime
                vh.item_answer_number_txt.text = (smAskQuestionJson.answercount ?:0).toString()
                // The status image is visible only when status is 2; any other value makes it
                // INVISIBLE, so it still takes up its space.
                if (smAskQuestionJson.status != 0.toShort() && smAskQuestionJson.status == 2.toShort())
                    vh.item_ques_status_img.visibility = View.VISIBLE
                else
                    vh.item_ques_status_img.visibility = View.INVISIBLE
                vh.item_reply_count_txt.text = (smAskQuestionJson.replyCount ?:0).toString()
                // Hidden content keeps the text view's space but makes it invisible, then after 10
                // ms draws a blurred image of it into blurView using askTitle.
                if (isPrivacyContent(smAskQuestionJson)) {
                    vh.item_question_content_txt.visibility = View.INVISIBLE
                    vh.privacyView.visibility = View.VISIBLE
                    vh.item_question_content_txt.postDelayed({ BitmapUtil.converViewToBlurBitmap(vh.item_question_content_txt, vh.blurView, smAskQuestionJson.askTitle) }, 10)
                } else {
                    // Clearing the bitmap stops a blur drawn for an earlier hidden row from
                    // showing on this reused holder.
                    vh.blurView.setImageBitmap(null)
                    vh.privacyTextView.visibility = View.GONE
                    vh.privacyView.visibility = View.GONE
                    vh.item_question_content_txt.visibility = View.VISIBLE
                }
            }
        }

        /**
         * A single linear layout helper, so rows are stacked vertically.
         */
        override fun onCreateLayoutHelper(): LayoutHelper {
            return com.alibaba.android.vlayout.layout.LinearLayoutHelper()
        }

        /**
         * Every view type gets the same row layout and holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.main_ask_list_item, parent, false)
            return RewardContentViewHolder(inflate)
        }

        /**
         * Stops the holder's privacy subscription if it is still active, before the holder is
         * passed on for reuse.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
            if (holder is RewardContentViewHolder) {
                if (holder.privacySub != null && !holder.privacySub!!.isUnsubscribed)
                    holder.privacySub!!.unsubscribe()
            }
            super.onViewRecycled(holder)
        }




        /**
         * A hidden question's picture is loaded blurred; any other picture loads normally, with a
         * default image as placeholder.
         */
        private fun setupPrivacyWithImage(smAskQuestionJson: SmAskQuestionJson, photoUrl: String, vh: RewardContentViewHolder) {
            val item_home_img = vh.item_home_img
            if (isPrivacyContent(smAskQuestionJson)) {
                ImageLoader.getInstance().loadBlur(mFragment,photoUrl, item_home_img)
            } else {
                ImageLoader.getInstance().load(mFragment, photoUrl, item_home_img, R.drawable.icon_default)
            }
        }
        /**
         * Only an ishide value of exactly 1 counts; null or any other value means the question is
         * shown normally.
         */
        private fun isPrivacyContent(smAskQuestionJson: SmAskQuestionJson): Boolean {
            return null != smAskQuestionJson.ishide && smAskQuestionJson.ishide == 1
        }
        /**
         * Looks up all row views once, when the holder is made, so binding never has to search the
         * view tree.
         */
        private inner class RewardContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val item_home_head_img: ImageView
            val item_home_name_txt: TextView
            val item_reward_gold_txt: TextView
            val item_head_type: TextView
            val item_ques_status_img: ImageView
            val item_question_content_txt: TextView
            val item_time_txt: TextView
            val item_home_img: ImageView
            val item_head_vip_tip: ImageView
            val item_answer_number_txt: TextView
            val item_reply_count_txt: TextView
            val privacyTextView: TextView
            val blurView: ImageView
            val privacyView: ImageView

            /**
             * Cancelled in onViewRecycled.
             */
            var privacySub: Subscription? = null

            init {
                item_home_head_img = itemView.findViewById(R.id.item_home_head_img) as ImageView
                item_home_name_txt = itemView.findViewById(R.id.item_home_name_txt) as TextView
                item_reward_gold_txt = itemView.findViewById(R.id.item_reward_gold_txt) as TextView
                item_head_type = itemView.findViewById(R.id.item_head_type) as TextView
                item_ques_status_img = itemView.findViewById(R.id.item_ques_status_img) as ImageView
                item_question_content_txt = itemView.findViewById(R.id.item_question_content_txt) as TextView
                item_time_txt = itemView.findViewById(R.id.item_time_txt) as TextView
                item_home_img = itemView.findViewById(R.id.item_home_img) as ImageView
                item_head_vip_tip = itemView.findViewById(R.id.item_head_vip_tip) as ImageView
                item_answer_number_txt = itemView.findViewById(R.id.item_answer_number_txt) as TextView
                item_reply_count_txt = itemView.findViewById(R.id.item_reply_count_txt) as TextView
                privacyTextView = itemView.findViewById(R.id.item_question_privacy_txt) as TextView
                blurView = itemView.findViewById(R.id.item_blur_view) as ImageView
                privacyView = itemView.findViewById(R.id.item_privacy_iv) as ImageView
            }
        }
    }

    /**
     * A dropdown menu that turns the tapped item into a sort code and passes it to the listener.
     */
    class MenuPopupWindow(context: Context?) : PopupWindow(context), View.OnClickListener {

        /**
         * Set by the fragment's lazy mPopup; with no listener, choosing an item only closes the
         * popup.
         */
        var l: OnItemSelectListener? = null

        /**
         * The content is inflated with no parent, so the size is given directly as WRAP_CONTENT in
         * both directions.
         */
        init {
            val contentView = LayoutInflater.from(context).inflate(R.layout.popup_home_paixu_menu, null)
        contentView.findViewById<View>(R.id.popup_menu_new).setOnClickListener(this)
        contentView.findViewById<View>(R.id.popup_menu_all).setOnClickListener(this)
        contentView.findViewById<View>(R.id.popup_menu_top_low).setOnClickListener(this)
        contentView.findViewById<View>(R.id.popup_menu_low_top).setOnClickListener(this)
        contentView.findViewById<View>(R.id.popup_menu_more_reply).setOnClickListener(this)
        setContentView(contentView)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置弹出窗体的背景
        val dw = ColorDrawable()
        // Set together with outside-touchable and focusable, so a touch outside the popup closes
        // it.
        setBackgroundDrawable(dw)
            isOutsideTouchable = true
        isFocusable = true

        }

        /**
         * The menu ids map to codes 1, 0, 3, 4 and 5; an unknown id leaves the default of 0.
         */
        override fun onClick(v: View?) {

            var sortType = 0
            when(v?.id){
                R.id.popup_menu_new ->{
                    sortType = 1
                }
                R.id.popup_menu_all ->{
                    sortType = 0
                }
                R.id.popup_menu_top_low ->{
                    sortType = 3
                }
                R.id.popup_menu_low_top ->{
                    sortType = 4
                }
                R.id.popup_menu_more_reply ->{
                    sortType = 5
                }
            }
            // The listener is told first and then the popup closes, so a listener is notified
            // before the window goes away.
            l?.onSelected(sortType)
            dismiss()
        }

        /**
         * Passes the chosen sort code; MainAskFragment stores it as sorttype and reloads.
         */
        interface OnItemSelectListener{
            fun onSelected(sorttype: Int)
        }

    }

    /**
     * Moves the given view down while the content scrolls forward and brings it back once
     * scrolling stops.
     */
    open class ViewAnimatorScrollListener(private val view: View) : RecyclerView.OnScrollListener(){
        /**
         * Read once, in init, from view.top, and used as the translationY to return to when
         * scrolling stops.
         */
        private val originalY: Int
        private var animator: Animator? = null
        /**
         * Set from outside once layout is known; while it is 0 the hide check compares against
         * minus the view's top.
         */
        var parentBottom = 0
        var isUp = false
        init {
            originalY = view.top
        }
        /**
         * On every idle state, any running animation is cancelled and a 300 ms animation moves
         * translationY from its current value to originalY.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                animator?.cancel()
                animator = ObjectAnimator.ofFloat(view, "translationY", view.translationY, originalY.toFloat())
                animator?.duration = 300
                animator?.start()

            }
        }
        /**
         * A positive dy counts as scrolling forward; a zero or negative dy does nothing here.
         */
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            isUp = dy > 0
            if(isUp){
                // While an animation is running, new scroll events leave it alone instead of
                // restarting it on every frame.
                if(animator?.isRunning == true){
                    return
                }
                // For example, with parentBottom 1800 and view.top 1600 the limit is 200: at
                // translationY 0 the view animates to 1800 in 500 ms, and at 1800 it does not
                // start again.
                if(view.translationY < parentBottom - view.top) {
                    animator = ObjectAnimator.ofFloat(view, "translationY", view.translationY, parentBottom.toFloat())
                    animator?.duration = 500
                    animator?.start()
                }
            }
        }
    }
}
