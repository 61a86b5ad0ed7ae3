/*
 * Splash screen that sets up instant messaging, creates a home-screen shortcut once, and logs in
 * automatically when no user is loaded. It then shows a locally cached launch advert before moving
 * on to the main activity. Control runs initViewsAndEvents, then startFlow, then showWelcomeAd,
 * then startSkipCountdown, and ends in startMainActivity, unless an advert tap or the skip button
 * leaves the screen first. getAdUrlFromLocal must run before the countdown, because it fills
 * smScreenAdvert and skipSeconds, which the click handler and the countdown then read.
 * adSubscription holds the running countdown so that every early exit can cancel it.
 */
package com.galbedex.sm.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.baidu.soleagencysdk.api.InstallCallback
import com.baidu.soleagencysdk.api.SoleAgency
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.mcxiaoke.packer.helper.PackerNg
import com.galbedex.base.bindView
import com.galbedex.base.UserDataManager
import com.galbedex.base.model.net.callback.SimpleSubscriber
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.presenter.PresenterManager
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.BaseActivity
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.comment.util.PermissionUtil
import com.galbedex.net.impl.RxDelayHandler
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.R
import com.galbedex.sm.db.GenericDao
import com.galbedex.sm.db.entity.SmScreenAdvert
import com.galbedex.sm.listeners.LaunchImageService
import com.galbedex.sm.presenter.MainViewPresenter
import com.galbedex.sm.shortcut.ShortcutHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.rong.imkit.RongIMManager

import java.sql.SQLException
import java.util.concurrent.TimeUnit

class WelcomeActivity : BaseActivity<BasePresenter<IBaseView>>() {
    /**
     * Set only in the countdown's onSubscribe. It is disposed on skip, on an advert tap and in
     * onDestroy, so that onComplete cannot open the main activity a second time.
     */
    private var adSubscription: Disposable? = null
    private var  smScreenAdvert:SmScreenAdvert?=null
    val welcome_step_btn by bindView<TextView>(R.id.welcome_step_btn)
    val welcome_ad_iv by bindView<ImageView>(R.id.welcome_ad_iv)
    /**
     * Countdown start value. It defaults to 3 and is replaced by the stored advert's time whenever
     * that time is non-zero.
     */
    private var skipSeconds:Int=3;
    override fun getLayoutId(): Int {
        return R.layout.welcome_layout
    }

    override fun initViewsAndEvents() {
        setStatusBar(0)
        RongIMManager.getInstance().RongInit(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        welcome_step_btn.visibility = View.GONE
        // "360" is the default passed to PackerNg, returned when no channel can be read from the
        // package.
        val channel = PackerNg.getMarket(this,"360")
        // For this one channel the flow waits for the callback from SoleAgency.start before going on; every
        // other channel starts at once.
        if ("baidu_bzsm" == channel) {
            SoleAgency.start(this, object : InstallCallback {
                override fun onDone() {
                    startFlow()
                }
            })
        } else {
            startFlow()
        }

    }

    private fun startFlow() {
        createShortcutIfNeeded()

        UserDataManager.init(this)
        // A user who is already loaded goes straight to the advert. Otherwise permissions are
        // requested first and an automatic login is tried.
        if (loginUser != null) {
            showWelcomeAd()
        } else {
            val runnable = Runnable {
                val mainViewPresenter = PresenterManager.getInstance().getPresenter(MainViewPresenter::class.java) as MainViewPresenter
                mainViewPresenter.autoLogin(this@WelcomeActivity) {
                    showWelcomeAd()
                    // The advert step runs whether or not the login succeeded. The toast only
                    // reports a failure.
                    if (loginUser == null) {
                        Toast.makeText(this@WelcomeActivity, "登录失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Both outcomes run the same runnable, so a denied permission never blocks the login
            // attempt or the rest of the splash flow.
            PermissionUtil.checkAndRequestPermissions(this, object : PermissionUtil.SimpleOnPermissionRequestCallback() {
                override fun onSuccess() {
                    runnable.run()
                }

                override fun onFailed() {
                    runnable.run()
                }
            }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun showWelcomeAd() {
        // This call has side effects: it stores smScreenAdvert and may change skipSeconds.
        val adUrl = getAdUrlFromLocal()
        // The service is started on both the advert path and the no-advert path.
        startLaunchImageService()
        // A null or empty URL, which covers an empty table, a failed query or a row without a
        // local file, takes the fixed 1.5-second path.
        if (TextUtils.isEmpty(adUrl)) {
            startSkipCountdown(false)
        } else {
            welcome_ad_iv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Clickability is turned off before the weburl check. A tap on an advert
                    // without a weburl still disables any further taps.
                    welcome_ad_iv.isClickable = false
                    if(smScreenAdvert?.weburl!=null){
                        // The main activity is started before the web view. The web view therefore
                        // opens above it, and leaving the web view lands on the main screen.
                        var intent = ActivityRouter.getMainActivityByPackageName(this@WelcomeActivity)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                        ActivityRouter.startWebViewActivity(this@WelcomeActivity,smScreenAdvert?.title,if(smScreenAdvert != null) smScreenAdvert?.weburl else null,-1,0)
                        this@WelcomeActivity.finish()
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        // Stops the countdown so its onComplete does not start the main activity
                        // again.
                        adSubscription?.dispose()
                    }

                }
            })
            object : RxDelayHandler<Int>(1, TimeUnit.SECONDS) {
                // The returned 0 is not used. Only onNext matters, because that is where the image
                // load starts.
                override fun doSomethingBackground(): Int {
                    return 0
                }

                override fun onNext(result: Int?) {
                    // The screen may already be closing by the time this runs, for example after
                    // the no-advert timer. Loading into a finishing activity is skipped.
                    if (isFinishing) {
                        return
                    }

                    ImageLoader.getInstance().load(this@WelcomeActivity,
                            adUrl, 0, object : GlideDrawableImageViewTarget(welcome_ad_iv) {
                        override fun onResourceReady(resource: GlideDrawable?, transition: GlideAnimation<in GlideDrawable>?) {
                            super.onResourceReady(resource, transition)
                            welcome_ad_iv.setImageDrawable(resource)
                            welcome_ad_iv.visibility = View.VISIBLE
                            // Fades the advert in over 300 ms at a linear rate. fillAfter and the
                            // alpha set on end keep it fully opaque afterwards.
                            val aa = AlphaAnimation(0f, 1f)
                            aa.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation) {

                                }

                                override fun onAnimationEnd(animation: Animation) {
                                    welcome_ad_iv.alpha = 1f
                                }

                                override fun onAnimationRepeat(animation: Animation) {

                                }
                            })
                            aa.duration = 300
                            aa.fillAfter = true
                            aa.interpolator = LinearInterpolator()
                            welcome_ad_iv.startAnimation(aa)
                            // The skip countdown starts only once the image is ready, so the skip
                            // button never appears over an empty view.
                            startSkipCountdown(true)
                        }

                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            super.onLoadFailed(e, errorDrawable)
                            // A failed image load falls back to the same delayed jump as having no
                            // advert.
                            startSkipCountdown(false)
                        }
                    })
                }
            }.execute()
        }
    }

    private fun startLaunchImageService() {
        startService(Intent(this, LaunchImageService::class.java))
    }

    private fun startSkipCountdown(hasAd: Boolean) {
        if (!hasAd) {
            // No button is shown here. The main activity opens 1500 ms later.
            welcome_ad_iv.postDelayed({ startMainActivity() }, 1500)
        } else {
            welcome_step_btn.visibility = View.VISIBLE
            welcome_step_btn.setOnClickListener {
                // The button is disabled first so that a second tap cannot start the main activity
                // twice.
                welcome_step_btn.isEnabled = false
                startMainActivity()
                adSubscription?.dispose()
            }
            // Example: with skipSeconds 3, take(4) lets ticks 0 to 3 through. map turns them into
            // 3, 2, 1, 0, so the label reads 跳过3s down to 跳过0s. onComplete fires right after the
            // fourth tick, about 3 seconds after the first.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take((this@WelcomeActivity.skipSeconds + 1).toLong()).map(object : Function<Long, Long> {
                        override fun apply(aLong: Long): Long {
                            return this@WelcomeActivity.skipSeconds - aLong
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleSubscriber<Long>() {
                        override fun onNext(o: Long) {
                            welcome_step_btn.text = "跳过${o}s"
                        }

                        override fun onComplete() {
                            startMainActivity()
                        }

                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            adSubscription = d
                        }
                    })

        }
    }

    private fun startMainActivity() {
        val intent = ActivityRouter.getMainActivityByPackageName(this)
        // CLEAR_TOP removes anything above an existing main activity instead of stacking a new
        // copy on top of it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

    }

    /**
     * Reads only the first stored SmScreenAdvert row and returns its localUrl. It returns an empty
     * string when the table is empty, the row is null or the query throws SQLException.
     */
    private fun getAdUrlFromLocal(): String? {
        var imageUrl = ""
        try {
            val genericDao = GenericDao(SmScreenAdvert::class.java)
            val smScreenAdverts = genericDao.queryAll()
            // The DAO is closed right after the query, before the rows are used.
            genericDao.close()
            if (smScreenAdverts != null && !smScreenAdverts.isEmpty()) {
                smScreenAdvert= smScreenAdverts.get(0) as SmScreenAdvert?
                smScreenAdvert?.let {
                    // A time of 0 keeps the current value. Example: a time of 5 makes the
                    // countdown show 5 down to 0 over six ticks.
                    this@WelcomeActivity.skipSeconds = if (it.time === 0) this@WelcomeActivity.skipSeconds else it.time
                    return it.localUrl
                }
                imageUrl=""
            } else {
                imageUrl=""
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            imageUrl=""
        }

        return imageUrl
    }

    override fun onDestroy() {
        // Disposing here keeps the countdown from calling startMainActivity after the activity is
        // destroyed.
        adSubscription?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back navigation is ignored on this screen.
    }

    /**
     * Runs only while the user setting says no quick shortcut was made. The flag is then set to
     * true even when a shortcut already existed, so this check happens only once.
     */
    private fun createShortcutIfNeeded(){
        val userSetting = UserDataManager.getInstance().getUserSetting().isCreateQuick();
        if (userSetting == false) {
            val shortcutHelper = ShortcutHelper();
            if (!shortcutHelper.isShortcutInstalled(this)) {
                shortcutHelper.addShortcut(this);
            }
            UserDataManager.getInstance().getUserSetting().setIsCreateQuick(true);
        }
    }
}
