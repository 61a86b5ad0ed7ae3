/*
 * Hosts five tab pages in a NoScrollViewPager driven by a RadioGroup. Checking a tab moves the
 * pager, and the back key, new intents and the login popup all change pages by checking a tab. On
 * first window focus it logs how long the screen took to open, and when launched with the
 * from-login flag it shows a popup whose click opens the fifth tab. Setting up views also starts
 * the after-login service, and the back key uses a double-press exit.
 */
package com.galbedex.ysb.views

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import com.orhanobut.logger.Logger
import com.galbedex.base.bindView
import com.galbedex.base.config.ActivityParamsConfig
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.views.base.BaseActivity
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.base.views.widget.NoScrollViewPager
import com.galbedex.base.views.widget.popupwindow.LoginReadyPopup
import com.galbedex.comment.util.ActivityManagerUtil
import com.galbedex.sm.R
import com.galbedex.sm.db.entity.SmMasterType
import com.galbedex.sm.listeners.AfterLoginService
import com.galbedex.sm.ui.views.home.MainRankFragment
import com.galbedex.sm.ui.views.myinfo.MyInfoFragment
import com.galbedex.sm.ui.views.ys.HomeMainFragment
import com.galbedex.sm.ui.views.ys.MainAskFragment
import com.galbedex.sm.me.view.message.MyMessageFragment
import com.umeng.analytics.MobclickAgent

import java.util.Locale

class MainActivity : BaseActivity<BasePresenter<IBaseView>>() {
    var exitTime: Long = 0 // 点击返回键的时间 用于判断是否退出应用
    private var startTime: Long = 0 //记录首次打开此页面的时间
    private var loginReadyPopup: LoginReadyPopup? = null //登录准备弹窗
    /**
     * Only read through getTestMasterTypeList, which returns null until setTestMasterTypeList has
     * been called.
     */
    private var mData: Array<List<SmMasterType>>? = null
    private var fragmentAdapter: FragmentPagerAdapter? = null
    /**
     * Focus can be gained many times, so this flag limits the timing log and popup to the first
     * time.
     */
    private var isFirstIn = true
    private val radioGroup by bindView<RadioGroup>(R.id.main_tab_layout)
    private val mViewpager by bindView<NoScrollViewPager>(R.id.main_viewpager)
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here so that popAllActivity on exit also closes this activity.
        ActivityManagerUtil.getScreenManager().pushActivity(this@MainActivity, true)
        startTime = System.currentTimeMillis()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus&&isFirstIn) {
            isFirstIn = false
            var fromLogin = intent.getBooleanExtra(FROM_LOAGIN,false)
            // Integer division runs before toFloat, so 1500 ms is logged as 1.0s.
            var useTime = ((System.currentTimeMillis() - startTime) /1000).toFloat()
            Logger.d("主页面打开时间：${useTime}s")

            if (fromLogin){
                loginReadyPopup = LoginReadyPopup(this@MainActivity, contentView)
                loginReadyPopup?.setOnPopupWindowClickListener(View.OnClickListener {
                    //    跳转我的
                    radioGroup.check(R.id.main_tab_5)
                })
                loginReadyPopup?.show()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent gives a null tag, which is not -1, so it falls to the else branch and
        // opens the first tab.
        val tag = intent?.getIntExtra(ActivityParamsConfig.MainView.PAGE_1, -1)
        if (tag == -1) return
        // Tag 2 opens the third tab and 3 opens the second; any value other than 2, 3 or 4 opens
        // the first tab.
        when (tag) {
            2 -> radioGroup.check(R.id.main_tab_3)
            3 -> radioGroup.check(R.id.main_tab_2)
            4 -> radioGroup.check(R.id.main_tab_5)
            1 -> radioGroup.check(R.id.main_tab_1)
            else -> radioGroup.check(R.id.main_tab_1)
        }
    }

    override fun initViewsAndEvents() {
        setAnalyze(false)
        setStatusBar(true, true)
        // With five pages, a limit of 5 keeps every other page alive instead of destroying it when
        // off screen.
        mViewpager.offscreenPageLimit = 5
        fragmentAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // The FragmentPagerAdapter calls this only when no fragment exists yet for the
                // position; unknown positions fall back to the home page.
                val fragment = when (position) {
                    0 -> HomeMainFragment()
                    1 -> MainRankFragment()
                    2 -> MainAskFragment()
                    3 -> MyMessageFragment()
                    4 -> MyInfoFragment()
                    else -> HomeMainFragment()
                }
                return fragment
            }

            override fun getCount(): Int {
                return 5
            }
        }
        mViewpager.adapter = fragmentAdapter
        // Checking a tab from code also fires this listener, so the popup, new-intent and back-key
        // paths change pages through it.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val index = when(checkedId){
                R.id.main_tab_1 -> 0
                R.id.main_tab_2 -> 1
                R.id.main_tab_3 -> 2
                R.id.main_tab_4 -> 3
                R.id.main_tab_5 -> 4
                else -> 0
            }
            // Passing false jumps straight to the page without a scroll animation.
            mViewpager.setCurrentItem(index, false)
        }
        startAfterLoginService()
    }

    private fun startAfterLoginService() {
        startService(Intent(this@MainActivity, AfterLoginService::class.java))
    }

    override fun onDestroy() {
        // Closes the popup so it does not outlive the activity's window.
        loginReadyPopup?.cancel()
        super.onDestroy()
    }

    fun setTestMasterTypeList(data: Array<List<SmMasterType>>){
        mData = data
    }

    fun getTestMasterTypeList(position: Int):List<SmMasterType>?{
        // Throws if position is outside the stored array.
        return mData?.get(position)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the down event of the back key is handled, and it always returns true so the system
        // back action never runs.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            val currentItem = mViewpager.currentItem
            if (currentItem != 0) {
                mViewpager.setCurrentItem(0, false)
                // The check also fires the listener, which sets page 0 again.
                radioGroup.check(R.id.main_tab_1)
            } else {
                // exitTime starts at 0, so the first press always shows the toast. A second press
                // within 2000 ms exits; after that window it toasts again and restarts the timer.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(mContext, String.format(Locale.CHINESE, "再按一次退出%1s", getString(com.galbedex.db.R.string.app_name)), Toast.LENGTH_SHORT).show()
                    exitTime = System.currentTimeMillis()
                } else {
                    finish()
                    // Analytics is told about the kill before all tracked activities are cleared.
                    MobclickAgent.onKillProcess(this)
                    ActivityManagerUtil.getScreenManager().popAllActivity()
                }
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    companion object {
        /**
         * Key for the boolean extra read in onWindowFocusChanged; callers must send it as true for
         * the popup to appear.
         */
        val FROM_LOAGIN = "from_login"
    }
}
