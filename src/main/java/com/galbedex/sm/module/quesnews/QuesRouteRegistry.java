/*
 * Registers this module's screens with the router and hands out a shared HoroscopeApi instance.
 * init keeps the application context and fills the route table only on its first call. The table
 * maps each ActivityRouterConfig key to the activity class it opens. getPresenter lazily builds a
 * HoroscopeApiImpl and keeps it only through a weak reference, so a new one is built once the old
 * one has been collected.
 */
package com.galbedex.sm.module.quesnews;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chenenyu.router.RouteTable;
import com.chenenyu.router.Router;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.sm.module.quesnews.api.HoroscopeApi;
import com.galbedex.sm.module.quesnews.api.HoroscopeApiImpl;
import com.galbedex.sm.module.quesnews.ques.QuesAndInformationReplyActivity;
import com.galbedex.sm.module.quesnews.ques.QuesAskActivity;
import com.galbedex.sm.module.quesnews.ques.QuesAskTypeSelectActivity;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.module.quesnews.ques.UserQuesActivity;
import com.galbedex.sm.module.quesnews.test.CommentFreeTestInputActivity;
import com.galbedex.sm.module.quesnews.test.CommentFreeTestResultActivity;
import com.galbedex.sm.module.quesnews.test.CommentTestMoreActivity;
import com.galbedex.sm.module.quesnews.test.FunTestDetailActivity;
import com.galbedex.sm.module.quesnews.test.HoroscopeFriendsActivity;
import com.galbedex.sm.module.quesnews.test.HoroscopeMixHistoryActivity;
import com.galbedex.sm.module.quesnews.test.HoroscopeMixInfoEditActivity;
import com.galbedex.sm.module.quesnews.test.HoroscopeRecodeActivity;
import com.galbedex.sm.module.quesnews.test.PayTestHistoryActivity;
import com.galbedex.sm.module.quesnews.test.PayTestInputActivity;
import com.galbedex.sm.module.quesnews.test.PayTestResultActivity;
import com.galbedex.sm.module.quesnews.test.RingDetailActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class QuesRouteRegistry {


    /**
     * Holds the application context, not the caller's context, so this static field does not keep
     * an Activity alive. Being non-null is also what marks init as done.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Weak, so the HoroscopeApiImpl can be collected once no caller still holds it. getPresenter
     * then builds a fresh one.
     */
    private static WeakReference<HoroscopeApi> presenterRef;

    /**
     * Only the first call, while appContext is still null, registers the routes. Later calls do
     * nothing, so calling it more than once does not register the table twice.
     */
    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            registerRoutes();
        }
    }

    private static void registerRoutes() {
        // Passes the router a RouteTable whose handle method puts one key-to-activity entry per
        // screen into the supplied map. A screen missing here cannot be opened through these keys.
        Router.handleRouteTable(new RouteTable() {
            @Override
            public void handle(Map<String, Class<?>> routeTable) {
                routeTable.put(ActivityRouterConfig.ACTIVITY_REPLY,QuesAndInformationReplyActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_QUES_ASK_TYPE,QuesAskTypeSelectActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_QUES_ASK,QuesAskActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_QUES_DETAIL,QuestionDetailActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_QUES_LIST,UserQuesActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_TEST_FREE_INPUT, CommentFreeTestInputActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_TEST_FREE_RESULT, CommentFreeTestResultActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_TEST_FREE_MORE, CommentTestMoreActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_TEST_DETAIL, FunTestDetailActivity.class);

                routeTable.put(ActivityRouterConfig.ACTIVITY_TEST_PAY_INPUT, PayTestInputActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_TEST_PAY_RESULT, PayTestResultActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_TEST_PAY_HISTORY, PayTestHistoryActivity.class);

                routeTable.put(ActivityRouterConfig.ACTIVITY_TEST_RING_DETAIL, RingDetailActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_QNT_HOROSCOPE_EDIT, HoroscopeMixInfoEditActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_QNT_HOROSCOPE_RECODE, HoroscopeRecodeActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_QNT_HOROSCOPE_FRIEND, HoroscopeFriendsActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_QNT_HOROSCOPE_HISTORY, HoroscopeMixHistoryActivity.class);


            }
        });
    }

    /**
     * Fast path: returns the live instance without locking. Locking only happens when there is no
     * reference yet or it has been cleared.
     */
    public static HoroscopeApi getPresenter(){
        HoroscopeApi presenter = presenterRef == null ? null : presenterRef.get();
        if(presenter==null) {
            synchronized (QuesRouteRegistry.class) {
                // Re-reads the reference under the class lock, so two threads that both saw null
                // above do not each create and publish their own instance.
                presenter = presenterRef == null ? null : presenterRef.get();
                if(presenter==null) {
                    HoroscopeApiImpl horoscopeApi = new HoroscopeApiImpl();
                    presenterRef = new WeakReference<>(horoscopeApi);
                    presenter = horoscopeApi;
                }
            }
        }
        // Returns the strongly held local, so the instance cannot be collected before the caller
        // receives it.
        return presenter;
    }
}
