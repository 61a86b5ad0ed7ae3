/*
 * Sets up the app's shared libraries and its key-to-activity route table when the application
 * process starts. onCreate first configures the router with the list of module names, then
 * initializes the common library and other helpers with the application context. Next it fills the
 * route table through registerRouteTable, and only then lets Qince and RongIMConfig add their own
 * route info. Because these calls run in sequence, anything added to onCreate that navigates by
 * route key should come after registerRouteTable. findCurrentProcessName is a separate static
 * helper that looks up the name of the running process by its pid.
 */
package com.galbedex.sm;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.chenenyu.router.Configuration;
import com.chenenyu.router.RouteTable;
import com.chenenyu.router.Router;
import com.galbedex.base.SmApplication;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.views.WebViewActivity;
import com.galbedex.comment.util.UIUtils;
import com.galbedex.hb.HBBuild;
import com.galbedex.hb.activity.QDActivity;
import com.galbedex.hb.activity.VIPClubActivity;
import com.galbedex.qince.Qince;
import com.galbedex.sm.live.LiveClient;
import com.galbedex.sm.me.MeClient;
import com.galbedex.sm.module.quesnews.QuesRouteRegistry;
import com.galbedex.sm.module.quesnews.news.InformationActivity;
import com.galbedex.sm.module.quesnews.news.VideoDetailActivity;
import com.galbedex.sm.module.quesnews.test.MoreTestActivity;
import com.galbedex.sm.qmsm.MainQmActivity;
import com.galbedex.sm.ui.WelcomeActivity;
import com.galbedex.sm.ui.views.home.ApplyToBeMasterActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.home.OtherSettingsActivity;
import com.galbedex.sm.ui.views.home.SearchActivity;
import com.galbedex.sm.ui.views.info.BindPhoneActivity;
import com.galbedex.sm.ui.views.info.DailyAlmanacActivity;
import com.galbedex.sm.ui.views.info.FloatSettingActivity;
import com.galbedex.sm.ui.views.info.InitDataActivity;
import com.galbedex.sm.ui.views.info.InitEmailActivity;
import com.galbedex.sm.ui.views.info.InitIntrodictionActivity;
import com.galbedex.sm.ui.views.info.InitNickNameActivity;
import com.galbedex.sm.ui.views.info.InitNoteActivity;
import com.galbedex.sm.ui.views.information.SocialAddActivity;
import com.galbedex.sm.ui.views.information.SocialDetailActivity;
import com.galbedex.sm.ui.views.information.SocialTopicDetailActivity;
import com.galbedex.sm.ui.views.information.SocialTopicListActivity;
import com.galbedex.sm.ui.views.login.LoginActivity;
import com.galbedex.sm.ui.views.login.PhoneFindAndRegisterActivity;
import com.galbedex.sm.ui.views.login.PhoneLoginActivity;
import com.galbedex.sm.ui.views.myinfo.AboutUsActivity;
import com.galbedex.sm.ui.views.myinfo.AddAccountActivity;
import com.galbedex.sm.ui.views.myinfo.CheckDepositActivity;
import com.galbedex.sm.ui.views.myinfo.ContactsActivity;
import com.galbedex.sm.ui.views.myinfo.EvaluationActivity;
import com.galbedex.sm.ui.views.myinfo.FavoriteActivity;
import com.galbedex.sm.ui.views.myinfo.FollowAndFansActivity;
import com.galbedex.sm.ui.views.myinfo.GoldChargeListActivity;
import com.galbedex.sm.ui.views.myinfo.IntegralHistoryActivity;
import com.galbedex.sm.ui.views.myinfo.MasterSettingActivity;
import com.galbedex.sm.ui.views.myinfo.MentionActivity;
import com.galbedex.sm.ui.views.myinfo.MentionRecordActivity;
import com.galbedex.sm.ui.views.myinfo.MyDraftBoxActivity;
import com.galbedex.sm.ui.views.myinfo.MyFootActivity;
import com.galbedex.sm.ui.views.myinfo.MyPlatFormMessageActivity;
import com.galbedex.sm.ui.views.myinfo.MyPublicRecordActivity;
import com.galbedex.sm.ui.views.myinfo.MyReplyActivity;
import com.galbedex.sm.ui.views.myinfo.MySocialActivity;
import com.galbedex.sm.ui.views.myinfo.RuckActivity;
import com.galbedex.sm.ui.views.myinfo.SettingImageShowActivity;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.galbedex.ysb.views.MainActivity;

import io.rong.imkit.RongIMConfig;

import java.util.Map;

/**
 * Inheriting from MultiDexApplication keeps multidex support, since the app's classes can span
 * more than one dex file.
 */
public class SmApp extends MultiDexApplication {

    /**
     * Runs in each process that starts the application, so every step below runs again in each
     * such process.
     */
    @Override
    public void onCreate() {
        // The base class setup runs first. Next, the router is built with debug mode tied to
        // BuildConfig.DEBUG and is given every module name whose routes it should load.
        super.onCreate();
        // 初始化路由框架
        Router.initialize(new Configuration.Builder()
                .setDebuggable(BuildConfig.DEBUG)
                .registerModules("app", "module_hb", "module_common", "module_im", "module_me", "module_qince", "module_sms", "module_ques_info_test")
                .build());
        // 初始化基Common类库
        SmApplication.init(this);
        // Runs right after SmApplication.init(this), so the common library already holds the
        // application context when the router is injected.
        ActivityRouter.injectRouter();
        // Receives the application context, as do the UIUtils, MeClient, QuesRouteRegistry and
        // LiveClient calls below.
        HBBuild.init(this);
        UIUtils.init(this);
        // 注册路由注解表
        registerRouteTable();
        // 将路由表注入其它App Module
        Qince.injectRouteInfo();
        // Like the Qince call above, this runs after registerRouteTable, so the app-level entries
        // are already in the table when other modules add theirs.
        RongIMConfig.injectRouteInfo();
        // The client initializers run last, after all routing setup in this method is done.
        MeClient.init(this);
        QuesRouteRegistry.init(this);
        LiveClient.init(this);
    }

    /**
     * Finds the name of the process this code runs in by matching its pid against the list from
     * ActivityManager. Returns an empty string if ActivityManager is not available or if no entry
     * matches.
     */
    public static String findCurrentProcessName(Context context) {

        // The current process id, which is the key used to pick the matching entry below.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getSystemService can return null, and this guard turns that case into the empty-string
        // result.
        if (am == null) {
            return "";
        }
        // Takes the first entry whose pid equals ours. For example, if the pid is 1234 and an
        // entry has pid 1234, that entry's processName is returned.
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        // No running process entry carried our pid.
        return "";
    }

    /**
     * 注册Activity路由表
     */
    public static void registerRouteTable() {
        // Hands the router an anonymous RouteTable. The router calls handle with its own map, and
        // each put links a key from ActivityRouterConfig to the activity that key opens. Since
        // Map.put replaces the value of an existing key, a later put with an equal key would
        // override an earlier one.
        Router.handleRouteTable(new RouteTable() {
            @Override
            public void handle(Map<String, Class<?>> routeTable) {
                // The web view screen comes from the base library rather than from this app's own
                // views.
                routeTable.put(ActivityRouterConfig.WEBVIEW_ACTIVITY, WebViewActivity.class);
                routeTable.put(ActivityRouterConfig.WELCOME_ACTIVITY, WelcomeActivity.class);
                routeTable.put(ActivityRouterConfig.DAILY_ALMANAC_ACTIVITY, DailyAlmanacActivity.class);
                routeTable.put(ActivityRouterConfig.APPLY_TO_MASTER_ACTIVITY, ApplyToBeMasterActivity.class);
                // The sign-in key opens VIPClubActivity, and the next line's red-pocket key opens
                // QDActivity; both classes come from the hb module.
                routeTable.put(ActivityRouterConfig.SIGN_IN_ACTIVITY, VIPClubActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_REA_POCKET, QDActivity.class);
                routeTable.put(ActivityRouterConfig.MAIN_FRAGMENT_ACTIVITY, MainFragmentActivity.class);
                // Two main-screen variants sit next to MainFragmentActivity: the SM8 key opens the
                // ysb MainActivity, and the SM6 key on the next line opens MainQmActivity.
                routeTable.put(ActivityRouterConfig.MAIN_FRAGMENT_ACTIVITY_SM8, MainActivity.class);
                routeTable.put(ActivityRouterConfig.MAIN_FRAGMENT_ACTIVITY_SM6, MainQmActivity.class);
                // The more-paid-tests key opens MoreTestActivity from the quesnews test package.
                routeTable.put(ActivityRouterConfig.ACTIVITY_MORE_PAY_TEST, MoreTestActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_MY_PUBLIC_RECORD, MyPublicRecordActivity.class);
                routeTable.put(ActivityRouterConfig.SETTING_ACTIVITY, OtherSettingsActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_SETTING_FLOAT, FloatSettingActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_SEARCH, SearchActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_BINDPHONE, BindPhoneActivity.class);
                // The user-info key and the following profile-editing keys (data, email,
                // introduction, nickname, note) each open their own screen in the info package.
                routeTable.put(ActivityRouterConfig.ACTIVITY_USER_INFO, UserInfoActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_USER_DATA, InitDataActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_EMAIL, InitEmailActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_INTRODUCTION, InitIntrodictionActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_NICKNAME, InitNickNameActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_NOTE, InitNoteActivity.class);
                // The information and video-detail keys open activities from the quesnews news
                // package, while the social keys in between map to the information view package.
                routeTable.put(ActivityRouterConfig.ACTIVITY_INFORMAITION, InformationActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_SOCIAL_ADD, SocialAddActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_SOCIAL_DETAIL, SocialDetailActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_SOCIAL_TOPPIC_DETAIL, SocialTopicDetailActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_SOCIAL_TOPPIC_LIST, SocialTopicListActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVIT_VIDEO_DETAIL, VideoDetailActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_PHONE_FIND_REGISTER, PhoneFindAndRegisterActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_ABOUT_US, AboutUsActivity.class);
                // The main login and phone login keys open separate activities, and the phone
                // find/register key above opens a third.
                routeTable.put(ActivityRouterConfig.ACTIVITY_LOGIN_MAIN, LoginActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_LOGIN_PHONE, PhoneLoginActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_ADD_ACCOUNT, AddAccountActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_CHECK_GOLD, CheckDepositActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_EVALUTAION, EvaluationActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_FANS, FollowAndFansActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_GOLD_LIST, GoldChargeListActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_INTEGRAL_HISTORY, IntegralHistoryActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_MENTION, MentionActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_MENTION_RECORD, MentionRecordActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_MY_FAVORITE, FavoriteActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_MY_FOOTER, MyFootActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_MY_PRATFORM_MESSAGE, MyPlatFormMessageActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_MY_DRAFTBOX, MyDraftBoxActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_MY_REPLY, MyReplyActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_MY_SOCIAL, MySocialActivity.class);
                // MyPublicRecordActivity is also mapped under ACTIVITY_MY_PUBLIC_RECORD, so both
                // keys open the same screen.
                routeTable.put(ActivityRouterConfig.ACTIVITY_MY_PUBLIC, MyPublicRecordActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_MY_RUCK, RuckActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_SETTING_IMAGE, SettingImageShowActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_MASTER_SETTING, MasterSettingActivity.class);
                // Last entry in the table. A route key left out of this map opens nothing through
                // this table, though the modules that inject later can add their own.
                routeTable.put(ActivityRouterConfig.ACTIVITY_CONTACTS, ContactsActivity.class);
            }
        });
    }

}
