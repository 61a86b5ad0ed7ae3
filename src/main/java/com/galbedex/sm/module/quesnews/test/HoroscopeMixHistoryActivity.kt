/*
 * Shows the user's pairing history as five rows: one system row and four rows keyed by origin
 * code. On start it reads cached history first. The cache callback's completion then triggers the
 * network fetch, so cached text shows first and is overwritten by fresh results. Both paths feed
 * setupData, which writes each record's result text into the row chosen by its origin and keeps
 * its result URL. Tapping a row opens either a routed message screen or the friend picker, with
 * the matching origin code.
 */
package com.galbedex.sm.module.quesnews.test

import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView
import com.galbedex.base.bindView
import com.galbedex.base.config.ActivityRouterConfig
import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.BaseActivity
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.sm.db.entity.HoroscopeHistory
import com.galbedex.sm.db.entity.SmUserData
import com.galbedex.sm.module.quesnews.QuesRouteRegistry
import com.galbedex.sm.module.quesnews.ques.R

class HoroscopeMixHistoryActivity : BaseActivity<BasePresenter<IBaseView>>(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_horoscope_history

    /**
     * Each layout is a tappable row and each TextView below it shows that row's latest result; the
     * numbering 1 to 5 runs system, contacts, wechat, qq, weibo.
     */
    val systemMessageLayout: ConstraintLayout by bindView(R.id.horoscope_history_layout1)
    val systemMessageTv: TextView by bindView(R.id.horoscope_layout1_content)
    val contactsMessageLayout: ConstraintLayout by bindView(R.id.horoscope_history_layout2)
    val contactsMessageTv: TextView by bindView(R.id.horoscope_layout2_content)
    val wechatMessageLayout: ConstraintLayout by bindView(R.id.horoscope_history_layout3)
    val wechatMessageTv: TextView by bindView(R.id.horoscope_layout3_content)
    val qqMessageLayout: ConstraintLayout by bindView(R.id.horoscope_history_layout4)
    val qqMessageTv: TextView by bindView(R.id.horoscope_layout4_content)
    val weiboMessageLayout: ConstraintLayout by bindView(R.id.horoscope_history_layout5)
    val weiboMessageTv: TextView by bindView(R.id.horoscope_layout5_content)

    /**
     * These hold the result URL of the last record seen for each row, or an empty string when the
     * record has none.
     */
    var systemUrl = ""//系统Url
    var contactUrl = ""//联系人Url
    var wecahtUrl = ""//微信Url
    var qqUrl = ""//QQUrl
    var weiboUrl = ""//微博的Url


    /**
     * Last list delivered by either the cache or the network, replaced whole on each delivery.
     */
    var mData: List<HoroscopeHistory>? = null
    var mSelectedData: SmUserData? = null
    override fun initViewsAndEvents() {
        setToolBarTitle("合盘记录")
        systemMessageLayout.setOnClickListener(this)
        contactsMessageLayout.setOnClickListener(this)
        wechatMessageLayout.setOnClickListener(this)
        qqMessageLayout.setOnClickListener(this)
        weiboMessageLayout.setOnClickListener(this)

        // Optional; when absent, the friend picker is opened without a "data" extra.
        mSelectedData = intent.getParcelableExtra("data")
        loadCache()

    }

    private fun loadCache() {
        // The user id falls back to 0 when no user is logged in, and the same fallback is used in
        // loadData.
        SmDataProvider.getInstance().getHoroscopeFriendHistoryContent(null, loginUser?.getUserId() ?: 0
                ,object : ResultListUICallback<List<HoroscopeHistory>>() {
            override fun onNext(t: List<HoroscopeHistory>) {
                super.onNext(t)
                mData = t
                setupData(t)
                onLoadCacheSuccess()
            }

            // The network fetch is chained here rather than started in parallel, so its results
            // always land after the cached ones.
            override fun onComplete() {
                super.onComplete()
                loadData()
            }
        }.unShowDefaultMessage())
    }

    /**
     * Rows are only written, never cleared, so a row with no matching record keeps its previous
     * text. If several records share an origin, the last one wins: for origins [1 "A", 1 "B"] the
     * wechat row ends as "B".
     */
    private fun setupData( data: List<HoroscopeHistory>){
        data.forEach {
            when{
                // Origin codes 0 to 3 match the invite_friend values sent in onClick for the same
                // rows.
                it.origin === 0 ->{
                    contactsMessageTv.text = it.result
                    contactUrl = it.resulturl ?: ""
                }
                it.origin === 1 ->{
                    wechatMessageTv.text = it.result
                    wecahtUrl = it.resulturl ?: ""
                }
                it.origin === 2 ->{
                    qqMessageTv.text = it.result
                    qqUrl = it.resulturl ?: ""
                }
                it.origin === 3 ->{
                    weiboMessageTv.text = it.result
                    weiboUrl = it.resulturl ?: ""
                }
                else ->{
                    systemMessageTv.text = it.result
                    systemUrl = it.resulturl ?: ""
                }
            }
        }
    }

    private fun loadData() {
        // Unlike the cache callback, this one is built with the activity, and its completion
        // dismisses the loading view.
        QuesRouteRegistry.getPresenter().getFriendHistory(loginUser?.getUserId() ?: 0, object: ResultListUICallback<List<HoroscopeHistory>>(this@HoroscopeMixHistoryActivity) {
            override fun onNext(t: List<HoroscopeHistory>) {
                super.onNext(t)

                mData = t
                setupData(t)
            }

            override fun onComplete() {
                super.onComplete()
                this@HoroscopeMixHistoryActivity.loadingViewManager?.dismiss()
            }
        }.unShowDefaultMessage())
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            // The system row goes through the router with TYPE "2" instead of the friend picker.
            id == R.id.horoscope_history_layout1 -> {
                var params: MutableMap<String, String> = mutableMapOf();
                params.put("TYPE",2.toString());
                ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_MY_PRATFORM_MESSAGE, params,false, 0);
            }
            // Rows 2 to 5 differ only in the invite_friend code, 0 to 3.
            id == R.id.horoscope_history_layout2 -> {
                val intent = Intent(this, HoroscopeFriendsActivity::class.java)
                intent.putExtra("invite_friend", 0)
                if(mSelectedData != null) {
                    intent.putExtra("data", mSelectedData)
                }
                // All four rows share request code 10110, so a result handler could not tell them
                // apart by request code alone.
                startActivityForResult(intent, 10110)
            }
            id == R.id.horoscope_history_layout3 -> {
                val intent = Intent(this, HoroscopeFriendsActivity::class.java)
                intent.putExtra("invite_friend", 1)
                if(mSelectedData != null) {
                    intent.putExtra("data", mSelectedData)
                }
                startActivityForResult(intent, 10110)
            }
            id == R.id.horoscope_history_layout4 -> {
                val intent = Intent(this, HoroscopeFriendsActivity::class.java)
                intent.putExtra("invite_friend", 2)
                if(mSelectedData != null) {
                    intent.putExtra("data", mSelectedData)
                }
                startActivityForResult(intent, 10110)
            }
            id == R.id.horoscope_history_layout5 -> {
                val intent = Intent(this, HoroscopeFriendsActivity::class.java)
                intent.putExtra("invite_friend", 3)
                if(mSelectedData != null) {
                    intent.putExtra("data", mSelectedData)
                }
                startActivityForResult(intent, 10110)
            }
        }
    }

}
