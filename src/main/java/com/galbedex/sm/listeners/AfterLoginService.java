/*
 * Runs post-login start-up work as a started Android service: it prepares the X5 web engine and,
 * when a user is logged in, starts push, loads order tabs, syncs reward ratios into the local
 * database, opens the float window and connects the IM client. Delayed work goes through one
 * shared Timer, which is created per start command and cancelled in onDestroy. Six seconds after
 * start an update check runs, and when it passes the service fetches a promotional image, shows
 * it, and then offers the float-window guide; the guide is also scheduled on failure. A polling
 * task stops the service only once rongInitialized has been set.
 */
package com.galbedex.sm.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.getui.sm.GetuiManager;
import com.google.gson.reflect.TypeToken;
import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.entity.SmSystemSetting;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.PresenterManager;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.dialog.FloatViewNoticeDialog;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.fx.FloatingService;
import com.galbedex.comment.util.ActivityManagerUtil;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.hb.dialog.ComicDialog;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.net.impl.RxDelayHandler;
import com.galbedex.qince.Qince;
import com.galbedex.sm.presenter.MasterQuestionCache;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.entity.AmountDescription;
import com.galbedex.sm.db.entity.FloatJson;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.widget.NewUserGoldDialog;
import com.galbedex.update.SmUpdateManager;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIMManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AfterLoginService extends Service {

    /**
     * Shared by onStartCommand and the image callback's onError; it runs every scheduled task on
     * one background thread, so work that touches views must hop to the UI thread.
     */
    private Timer timer;
    /**
     * Holds the pending fallback that shows the float guide, so a newer failure can cancel the
     * older one and at most one fallback is queued at a time.
     */
    private TimerTask retryTask;

    /**
     * Returns null, so the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Counts consecutive ConnectException failures in connectRongIM and sets the back-off delay;
     * reset to 0 when the server answers with code 1.
     */
    private int connectRetryCount = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new Timer is made on every start command, after any previous one is cancelled.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Failures from the X5 environment setup are printed and swallowed, so the rest of the
        // start-up still runs.
        try {
            QbSdk.initX5Environment(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Push, order tabs, reward sync, float window and IM connection all need a logged-in user;
        // without one only the update check, crash upload and stop polling are set up.
        if (UserDataManager.getInstance().getUserSystem() != null) {
            GetuiManager.startService(SmApplication.getInstance());
            loadOrderTabs();
            syncRewardList();
            openFloatWindowIfNeeded();
            connectRongIM();
        }
        // Runs six seconds after start; only when the update check passes does the image promotion
        // and the storage check follow, so they are not shown on top of an update prompt.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               SmUpdateManager.getInstance().checkSmUpdate(AfterLoginService.this, true, new SmUpdateManager.SimpleOnPassUpdateCheckListener() {
                                   @Override
                                   public void onPass() {
                                       showActivityImage();
                                       checkStorageSpace();
                                   }
                               });
                           }
                       },
                6000);
        // Sent on every start command, whether or not a user is logged in.
        BaseConfig.sendUploadCrashDataBroadcast();
        // First runs after two minutes, then every 2000 ms; each run stops the service and cancels
        // this task once rongInitialized is true, and otherwise keeps polling.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (rongInitialized){
                    stopSelf();
                    cancel();
                }
            }
        },2*60*1000,2000);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Asks the server about today's sign-in at most once per two hours while the locally cached
     * setting says the user has not signed in, and shows a dialog that opens the sign-in screen.
     */
    private void checkDailySignIn() {
        if (UserDataManager.getInstance().getUserSystem() == null) return;
        SmSystemSetting.SignIn checkSignIn = UserDataManager.getInstance().getUserSetting()
                .getCheckSignIn();
        if (!checkSignIn.isSignIn){
            // Math.abs treats a stored time in the future like one in the past. Example: last
            // check at T and now T+3h gives 10,800,000 ms, which exceeds 7,200,000, so a request
            // fires; at T+1h nothing happens.
            if (Math.abs(System.currentTimeMillis() - checkSignIn.time) > (1000*60*60*2)) {
                // The check time is written before the request, so a failed or slow request still
                // counts and another try waits two hours.
                UserDataManager.getInstance().getUserSetting().setCheckSignIn(System
                                .currentTimeMillis(),
                        false);
                HttpManager.getGetModeImpl().checkIsSignIn(UserDataManager.getInstance().getUserSystem().getUserId(), new ResultUICallback<ReturnJson>() {
                    @Override
                    public void onNext(ReturnJson returnJson) {
                        // The response content is not inspected; any successful response leads to
                        // the dialog when a live activity is in front.
                        super.onNext(returnJson);
                        Activity activity = ActivityManagerUtil.getScreenManager()
                                .currentActivity();
                        // A missing or finishing activity means the dialog is silently skipped,
                        // since it cannot be attached.
                        if (activity != null && !activity.isFinishing()) {
                            new ComicDialog(activity)
                            .setComicClickListener(new ComicDialog.OnComicClickListener() {
                                @Override
                                public void onComicClick(Dialog dialog, View v) {
                                    ActivityRouter.startActivity(activity,ActivityRouterConfig.SIGN_IN_ACTIVITY,0);
                                    dialog.dismiss();
                                }
                            })
                            .show();
                        }
                    }


                });
            }
        }
    }

    /**
     * Set only in the server-approved branch of connectRongIM; the stop-polling task in
     * onStartCommand waits for it before stopping the service.
     */
    private boolean rongInitialized;

    /**
     * Users with appraise type 1 connect directly; other users connect only when the server
     * answers code 1. A null user does nothing.
     */
    private void connectRongIM() {
        UserSystem userSystem = UserDataManager.getInstance().getUserSystem();
        if (userSystem != null && userSystem.getAppraiseType()==1){
            RongIMManager.getInstance().rongConnect(SmApplication.getInstance());
        } else if (userSystem != null) {
            HttpManager.getGetModeImpl()
                      .checkNeedInitRongIM(userSystem.getUserId(),
                      new ResultUICallback<ReturnJson>() {
                          @Override
                          public void onNext(ReturnJson returnJson) {
                              super.onNext(returnJson);
                              // Any code other than 1 leaves the IM client disconnected and
                              // rongInitialized false, so the service keeps running until
                              // destroyed.
                              if (returnJson.getCode() == 1) {
                                  RongIMManager.getInstance()
                                          .rongConnect(SmApplication.getInstance());
                                  connectRetryCount = 0;
                                  rongInitialized = true;
                              }
                          }

                          @Override
                          public void onError(Throwable e) {
                              // Only connection failures are retried; every other error ends the
                              // attempt. The delay grows with each failure: 2 s after the first, 4
                              // s after the second, 6 s after the third, with no upper limit in
                              // this code.
                              if (e instanceof ConnectException){
                                  connectRetryCount++;
                                  new RxDelayHandler<Integer>(connectRetryCount*2, TimeUnit.SECONDS) {
                                      @Override
                                      public Integer doSomethingBackground() {
                                          // Re-enters connectRongIM from the background handler,
                                          // which re-reads the user, so a logout in the meantime
                                          // stops the retry chain.
                                          connectRongIM();
                                          return 0;
                                      }

                                  }.execute();
                              }
                          }
                      });
        }
    }

    private void openFloatWindowIfNeeded() {
        UserSystem userSystem = UserDataManager.getInstance().getUserSystem();
        // Opens the float window only when the user setting allows it and the user's appraise type
        // is not 1, the same exclusion used by the float guide.
        if (UserDataManager.getInstance().getUserSetting()
                .isFloat() && userSystem!=null && userSystem.getAppraiseType()!=1) {
            ActivityRouter.openFloatWindow(this);
        }
    }

    /**
     * Waits two seconds, measures free external storage off the UI thread, and, if it is low,
     * offers a dialog that either dismisses or opens the system settings.
     */
    private void checkStorageSpace() {
        new RxDelayHandler<Integer>(2, TimeUnit.SECONDS) {

            @Override
            public Integer doSomethingBackground() {
                return checkFreeSpace();
            }

            public Integer checkFreeSpace(){
                // Maps the size to a flag: 1 when AppUtil.getSDFreeSize() reports less than 100,
                // otherwise 0; onNext acts only on 1.
                return AppUtil.getSDFreeSize()<100?1:0;
            }

            @Override
            public void onNext(Integer data) {
                if (data == 1) {
                    // Captured as final so the settings button can start the settings screen from
                    // the same activity the dialog belongs to.
                    final Activity activity = ActivityManagerUtil.getScreenManager()
                            .currentActivity();
                    if (activity != null && !activity.isFinishing()) {
                        new SmDefaultDialog.Builder(activity).setTitle("手机容量不足")
                                .setMessage("您手机外部储存容量较低，建议您清理手机文件后再继续使用应用，以避免出现在使用过程中发生错误。")
                                .setNegativeButton("取消", new SmDefaultDialog.OnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("查看容量", new SmDefaultDialog.OnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which) {
                                        dialog.dismiss();
                                        ActivityRouter.startSystemSettingActivity(activity);
                                    }
                                })
                                .show();
                    }
                }
            }
        }.execute();
    }

    /**
     * Asks the server for the promotional image path; non-empty content is downloaded and shown,
     * and after that dialog is dismissed the float guide follows. Empty content is routed into
     * onError so the guide still appears after five seconds.
     */
    private void showActivityImage() {
        UserSystem userSystem = UserDataManager.getInstance().getUserSystem();
        if (userSystem != null) {
            HttpManager.getGetModeImpl()
                    .checkSm(userSystem.getUserId(),
                    new ResultUICallback<ReturnJson>() {
                        @Override
                        public void onNext(final ReturnJson result) {
                            super.onNext(result);
                            if (!TextUtils.isEmpty(result.getContent())) {
                                // The download and decoding run in the background handler, and the
                                // result is passed to onNext as an Object, so it is cast back to
                                // Bitmap there.
                                new RxAsyncHandler() {

                                    @Override
                                    public Object doSomethingBackground() {
                                        return loadBitmap();
                                    }

                                    @Override
                                    public void onNext(Object data) {
                                        showBitmap((Bitmap) data);
                                    }

                                    public Bitmap loadBitmap() {
                                        Bitmap bitmap = null;
                                        try {
                                            // The content value is turned into a full URL by
                                            // HttpStringUtil before the GET; an IOException from
                                            // the request or the decoding leaves bitmap null.
                                            InputStream in = SmHttpClient.executeGET(
                                                            HttpStringUtil.getImageRealUrl(
                                                                    result.getContent()))
                                                            .body()
                                                            .byteStream();
                                            // The inner finally closes the stream even when
                                            // decoding throws, before the outer catch handles the
                                            // IOException.
                                            try {
                                                bitmap = BitmapFactory.decodeStream(in);
                                            } finally {
                                                in.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        return bitmap;
                                    }

                                    public void showBitmap(final Bitmap bitmap) {
                                        // A null bitmap, from a failed download or undecodable
                                        // data, ends the chain here: neither the image dialog nor
                                        // the float guide is shown.
                                        if (bitmap!=null) {
                                            final Activity activity = ActivityManagerUtil
                                                    .getScreenManager()
                                                    .currentActivity();
                                            if (activity != null && !activity.isFinishing()) {
                                                // Dialogs must be built on the UI thread, and this
                                                // callback's thread is not guaranteed, so creation
                                                // is posted to the activity.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        final NewUserGoldDialog dialog = new NewUserGoldDialog(
                                                                activity);
                                                        dialog.setBimap(bitmap);
                                                        // Chains the float guide after the promotion, so the
                                                        // two dialogs never overlap.
                                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {
                                                                showFloatGuideDialog();
                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }.execute();

                            }else{
                                // Reuses the error path on purpose, so an empty image answer and a
                                // network failure lead to the same delayed float guide.
                                onError(new Throwable("活动无图"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A null timer means onDestroy has run, so no fallback is scheduled
                            // after the service is gone.
                            if(timer != null) {
                                if(retryTask != null) {
                                    // Cancels any fallback still pending from an earlier failure
                                    // before queuing a new one.
                                    retryTask.cancel();
                                }
                                retryTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        showFloatGuideDialog();
                                    }
                                };
                                // Schedules the fallback on the shared Timer thread;
                                // showFloatGuideDialog moves to the UI thread itself.
                                timer.schedule(retryTask,5000);
                            }
                        }
                    }
                            .unShowDefaultMessage());
        }
    }

    /**
     * Shows the float-window guide at most once, as recorded by the persisted guiding flag, and
     * only to users whose appraise type is not 1. It can be called from the Timer thread or the UI
     * thread, so it always posts the dialog with runOnUiThread.
     */
    private void showFloatGuideDialog() {
        final Activity activity = ActivityManagerUtil.getScreenManager().currentActivity();
        if (activity != null && !activity.isFinishing()) {
            UserSystem userSystem = UserDataManager.getInstance().getUserSystem();
            if (userSystem!=null && userSystem.getAppraiseType() != 1){
                //提示开启悬浮窗
                if (!UserDataManager.getInstance().getSmGuiding().isFloatViewGuidingShowed()) {
                    activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                final FloatViewNoticeDialog dialog = new FloatViewNoticeDialog(activity);
                                // Both buttons save the dialog's checkbox state as the float
                                // setting and then stop FloatingService or open the float window
                                // to match; only the OK button also logs an analytics event and
                                // may open a web page.
                                dialog.setCancelClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        UserDataManager.getInstance()
                                                .getUserSetting()
                                                .setIsFloat(dialog.getSelected());
                                        if (!dialog.getSelected()) {
                                            Intent intent = new Intent(AfterLoginService.this, FloatingService.class);
                                            stopService(intent);
                                        } else {
                                            ActivityRouter.openFloatWindow(AfterLoginService.this);
                                        }
                                    }
                                });
                                dialog.setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        MobclickAgent.onEvent(activity,"guiding_float_pray");
                                        dialog.dismiss();
                                        UserDataManager.getInstance()
                                                .getUserSetting()
                                                .setIsFloat(dialog.getSelected());
                                        if (!dialog.getSelected()) {
                                            Intent intent = new Intent(AfterLoginService.this, FloatingService.class);
                                            stopService(intent);
                                        } else {
                                            ActivityRouter.openFloatWindow(AfterLoginService.this);
                                        }

                                        // Opens the web page only when float data is cached and
                                        // its godurl is non-empty; a null FloatJson or an empty
                                        // URL skips it.
                                        FloatJson floatJson = UserDataManager.getInstance().getFloatJson();
                                        if (floatJson != null) {
                                            if (!TextUtils.isEmpty(floatJson.getGodurl())) {
                                                ActivityRouter.startWebViewActivity(AfterLoginService.this, "", floatJson.getGodurl(), 2,0);
                                            }
                                        }
                                    }
                                });
                                // Not cancelable, so the user must choose a button and the float
                                // setting is always written.
                                dialog.setCancelable(false);
                                dialog.show();
                                // Set right after show, so the guide counts as shown even if the
                                // user never presses a button.
                                UserDataManager.getInstance().getSmGuiding().setFloatViewGuidingShowed(true);
                            }
                        });
                }
            }
        }
    }

    /**
     * 加载订单分类信息到缓存
     * */
    private void loadOrderTabs(){
        // Reuses the presenter held by PresenterManager when there is one, and otherwise falls
        // back to a new MasterQuestionCache for this load.
        MasterQuestionCache questionContract = (MasterQuestionCache) PresenterManager
                .getInstance()
                .getPresenter(MasterQuestionCache.class);
        if (questionContract == null) {
            questionContract = new MasterQuestionCache();
        }
        // Both loads are called with null arguments, so their results are not handled here.
        Qince.loadOrderTabList(null);
        questionContract.loadData(null,null);
    }

    /**
     * 同步悬赏的比例列表
     * */
    private void syncRewardList() {
        UserSystem userSystem = UserDataManager.getInstance().getUserSystem();
        if (userSystem != null) {
            // Asks for the ratio list with a second argument of 0 and replaces nothing locally
            // when the answer is empty.
            HttpManager.getGetModeImpl().reward_list(userSystem.getUserId(), 0, new ResultUICallback<String>() {
                @Override
                public void onNext(String json) {
                    super.onNext(json);
                    if (!TextUtils.isEmpty(json)) {
                        // The TypeToken keeps the generic element type so Gson builds
                        // AmountDescription objects rather than maps.
                        List<AmountDescription> amountDescriptions = GsonSingleton.getInstance().fromJson(json,new TypeToken<List<AmountDescription>>(){}.getType());
                        // A null or empty parsed list leaves the database untouched.
                        if(amountDescriptions != null && amountDescriptions.size() > 0) {
                            try {
                                // A new DAO is opened per sync and closed after the insert; an
                                // SQLException is printed and the sync is dropped without a retry.
                                GenericDao<AmountDescription> dao = new GenericDao<AmountDescription>(AmountDescription.class);
                                dao.count();
                                dao.insertAll(amountDescriptions);
                                dao.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        Logger.d("应用初始化服务完成");
        super.onDestroy();

        // Cancelling the pending fallback first keeps a queued float guide from firing after the
        // service is destroyed.
        if(retryTask != null) {
            retryTask.cancel();
        }
        if(timer != null) {
            timer.cancel();
            // Setting the timer to null is what makes the image callback's onError skip scheduling
            // once the service is gone.
            timer = null;
        }
    }
}
