/*
 * Keeps a floating button on screen and, when it is tapped, opens the web-view activity action
 * with the stored url. onStartCommand reads the url, local image path and display mode from the
 * start intent, then openFloatWithSetting takes one of two paths: it posts a create message to
 * MyHandler at once, or it starts a timer that checks every two seconds whether the foreground
 * package is a home launcher and posts create or hide messages as that changes. MyReceiver updates
 * the image and url from the FLOAT_URL_LOCAL_CHANGE broadcast, removes the view when the screen
 * turns off, and reruns the same setup on unlock. Before hiding, the view's position is saved in
 * floatX/floatY so the next create puts it back in the same place.
 */
package com.galbedex.base.views.widget.fx;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatingService extends Service implements TipViewController.ViewDismissHandler{
    public static String URL = "url";
    public static String IMG = "img";
    /**要在哪里展示浮动框**/
    public static String WHERE_2_SHOW = "showWhere";
    /**
     * Action that MyReceiver listens for; its "image" and "url" extras replace the stored image
     * path and link.
     */
    public static String FLOAT_URL_LOCAL_CHANGE = "com.galbedex.receiver.FLOAT";
    private TipViewController mTipViewController;
    private Timer mTimer;
    private boolean isFloating;
    private Handler myHandler;
    /**
     * Static, so it is shared with the click listener and kept across service instances in the
     * same process.
     */
    private static String url;
    private static String loacolImageUrl;
    /**
    *广播接收器
    */
    private MyReceiver myReceiver;
    /**浮动框显示在什么时候**/
    private static int showType;
    /**浮动框位置xy**/
    private int floatX = -1;
    private int floatY = -1;
    /**
     * Keeps the last non-null start intent, so a restart that passes a null intent reuses the
     * previous extras.
     */
    private static Intent mIntent;
    /**
     * 用于在线程中创建或移除悬浮窗。
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // 0 builds a new floating view, replacing any current one, and 1 removes it; the timer
            // thread posts these so the window work runs on the looper this handler was created
            // on, the service's main thread.
            switch (msg.what) {
                case 0:
                    createFloatView();
                    break;

                case 1:
                    hideFloatView();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("sm","开启悬浮窗服务");
        //初始化Handler
        myHandler = new MyHandler();

        //注册广播
        myReceiver = new MyReceiver();
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction(FLOAT_URL_LOCAL_CHANGE);
        myFilter.addAction(Intent.ACTION_SCREEN_OFF);
        myFilter.addAction(Intent.ACTION_USER_PRESENT);
        // From API 33 a receiver must declare whether it is exported; not exported keeps other
        // apps from sending the custom action, while system broadcasts such as screen-off still
        // arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, myFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, myFilter);
        }
        Log.d("ddd","广播注册:" + FLOAT_URL_LOCAL_CHANGE);
    }

    /**
     * 监听图片和链接变化以及屏幕关闭、解锁的接收器
     */
    class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("float","接受到广播");
            if (FLOAT_URL_LOCAL_CHANGE.equals(intent.getAction())){
                if (intent.hasExtra("image")) {
                    loacolImageUrl = intent.getStringExtra("image");
                    // The new image goes to a live view only while isFloating is set; otherwise
                    // the stored path is applied by the next createFloatView.
                    if (isFloating){
                        mTipViewController.setImageLoacolUrl(loacolImageUrl);
                    }
                }

                if (intent.hasExtra("url")) {
                    url = intent.getStringExtra("url");
                }
            }else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
                // Stops polling so the timer cannot recreate the view while the screen is off;
                // clearing isFloating lets the next poll recreate it.
                if (mTimer != null){
                    mTimer.cancel();
                }
                hideFloatView();
                isFloating = false;
            }else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
                // Unlocking reruns the start decision using the static url, image and showType
                // that are already stored.
                openFloatWithSetting();
            }
        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels any earlier polling timer first, because the direct-show branch below does not
        // replace it.
        if (mTimer!=null){
            mTimer.cancel();
        }
        if (intent !=  null){
            mIntent = intent;
        }
        // Each start overwrites all three values: a missing string extra becomes null and a
        // missing WHERE_2_SHOW becomes 0.
        if (mIntent != null){
            url = mIntent.getStringExtra(URL);
            loacolImageUrl = mIntent.getStringExtra(IMG);
            showType = mIntent.getIntExtra(WHERE_2_SHOW,0);
        }

        openFloatWithSetting();

        return super.onStartCommand(intent, flags, startId);
    }

    /**开启浮动框窗**/
    private void openFloatWithSetting(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // An empty result from usage stats means the foreground app cannot be found, so the
            // button is shown directly instead of polling.
            if (!TextUtils.isEmpty(getForegroundApp()) && showType != 0){
                checkIsHomeAndShowFloat();
            }else {
                myHandler.obtainMessage(0).sendToTarget();
            }
        }else {
            if (showType == 1){
                checkIsHomeAndShowFloat();
            }else {
                myHandler.obtainMessage(0).sendToTarget();
            }
        }
    }

    /**检查当前是不是桌面,是显示浮动框**/
    private void checkIsHomeAndShowFloat(){
        if (mTimer != null){
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first check runs after 1000 ms and then every 2000 ms on the Timer's own thread;
        // isFloating makes only changes post messages. Example: the launcher is in front with
        // isFloating false, so 0 is posted and isFloating becomes true; on the next tick another
        // app is in front, so the position is saved, 1 is posted and isFloating becomes false.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                boolean isShow = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    if (!TextUtils.isEmpty(getForegroundApp())){
                        isShow = true;
                    }
                }else {
                    isShow = true;
                }

                if (isShow) {
                    if (isHome()){
                        if (!isFloating){
                            myHandler.obtainMessage(0).sendToTarget();
                            isFloating = true;
                        }
                    }else{
                        if (isFloating){
                            if (mTipViewController !=  null){
                                // Saves the window offset before removal so the next
                                // createFloatView can show it in the same place.
                                Point point = mTipViewController.getParamsXY();
                                floatX = point.x;
                                floatY = point.y;
                            }
                            myHandler.obtainMessage(1).sendToTarget();
                            isFloating = false;
                        }
                    }
                }else {
                    // If usage stats stop returning a package, the button is shown whatever app is
                    // in front.
                    if (!isFloating){
                        myHandler.obtainMessage(0).sendToTarget();
                        isFloating = true;
                    }
                }
            }
        }, 1000, 2000);
    }

    /**隐藏浮动窗口**/
    private  void hideFloatView(){
        Log.d("sm","隐藏悬浮窗状态");
        if (mTipViewController != null){
            mTipViewController.removePoppedViewAndClear();
        }
    }

    /**创建打开浮动框**/
    private void createFloatView(){
        // Removes the previous controller's window first, so repeated create messages never stack
        // two overlays.
        hideFloatView();
        Log.d("sm","创建打开悬浮窗状态");
        mTipViewController = new TipViewController(getApplication());
        mTipViewController.setViewDismissHandler(this);
        mTipViewController.setOnFloatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(url)){
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // Service context, not from an activity.
                    Intent it = new Intent(getPackageName() + ".action.WebViewActivity");
                    it.putExtra("url", url);
                    it.putExtra("from", 2);
                    it.putExtra("shareKind", "10");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FloatingService.this.startActivity(it);
                }
            }
        });
        // floatY is saved together with floatX, so checking only floatX is enough to tell whether
        // a position was stored.
        if (floatX != -1){
            mTipViewController.show(floatX, floatY);
        }else {
            mTipViewController.show();
        }
        // Called after show because setImageLoacolUrl returns early when no view exists; if the
        // file does not decode, the view is hidden.
        mTipViewController.setImageLoacolUrl(loacolImageUrl);
    }

    @Override
    public void onDestroy() {
        // Detaches the overlay and stops polling before the receiver registered in onCreate is
        // unregistered.
        if (mTipViewController != null){
            mTipViewController.removePoppedViewAndClear();
            mTipViewController = null;
        }
        if (mTimer != null){
            mTimer.cancel();
        }
        //注销广播
        this.unregisterReceiver(myReceiver);
        myReceiver = null;
        super.onDestroy();
    }

    /**
     * 获得属于桌面的应用的应用包名称
     * @return 返回包含所有包名的字符串列表
     */
    private List<String> getHomes() {
        // Collects the package of every activity that handles ACTION_MAIN with CATEGORY_HOME, so
        // the list holds all installed launchers.
        List<String> names = new ArrayList<>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * 判断当前界面是否是桌面
     */
    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Returns false before any lookup when the system gives no running-process list.
        if (mActivityManager.getRunningAppProcesses() == null){
            return false;
        }
        List<String> homePackageNames = getHomes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return homePackageNames.contains(getForegroundApp());
        }else {
            return homePackageNames.contains(getForegroundApp(this));
        }
    }

    /**从旧系统获取**/
    @Deprecated
    public String getForegroundApp(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
        if (appList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo app : appList) {
            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return app.processName;
            }
        }
        return null;
    }
    /**从使用统计中获取最近使用的应用,需要21以上**/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getForegroundApp() {
        String currentApp = "";
        long ts = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, ts);
        if (usageStats == null || usageStats.isEmpty()) {
            return currentApp;
        }
        UsageStats recentStats = null;
        for (UsageStats usageStat : usageStats) {
            if (recentStats == null || recentStats.getLastTimeUsed() < usageStat.getLastTimeUsed()) {
                recentStats = usageStat;
            }
        }
        if (recentStats == null) {
            currentApp = "";
        } else {
            currentApp = recentStats.getPackageName();
        }
        return currentApp;
    }

    /**
     * TipViewController calls this at the end of each removal; the service does nothing in
     * response.
     */
    @Override
    public void onViewDismiss() {

    }
}
