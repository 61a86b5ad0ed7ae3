/*
 * Holds the me module's process-wide state. init keeps the application context and registers six
 * page routes for earnings and messages once. getHttpModel lazily builds the income model shared
 * by callers. The model is cached through a WeakReference with double-checked locking, so a new
 * EarnMoneyModelImpl is made after the previous one has been collected.
 */
package com.galbedex.sm.me;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chenenyu.router.RouteTable;
import com.chenenyu.router.Router;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.sm.me.model.EarnMoneyModelImpl;
import com.galbedex.sm.me.income.IncomeApi;
import com.galbedex.sm.me.view.EarnMoneyActivity;
import com.galbedex.sm.me.view.EarnMoneyDepositActivity;
import com.galbedex.sm.me.view.EarnMoneyHistoryListActivity;
import com.galbedex.sm.me.view.EarnMoneyRankListActivity;
import com.galbedex.sm.me.view.EarnMoneyShareActivity;
import com.galbedex.sm.me.view.message.MyGlobalMessageActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MeClient {

    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * Weak, so the cached model can be reclaimed when no caller holds it; getHttpModel rebuilds it
     * on demand.
     */
    private static WeakReference<IncomeApi> meModel;

    public static void init(Context context){
        // Only the first call takes effect; the stored application context doubles as the
        // already-initialised flag.
        if (mContext == null) {
            mContext = context.getApplicationContext();
            injectRouteInfo();
        }
    }

    /**
     * 注入页面路由
     */
    private static void injectRouteInfo() {
        // Each put ties an ActivityRouterConfig key to an activity class; putting the same key
        // twice would replace the earlier entry in the map.
        Router.handleRouteTable(new RouteTable() {
            @Override
            public void handle(Map<String, Class<?>> routeMap) {
                // 收益主页面
                routeMap.put(ActivityRouterConfig.ACTIVITY_ME_EARN_MONEY, EarnMoneyActivity.class);
                // 收益历史记录
                routeMap.put(ActivityRouterConfig.ACTIVITY_ME_EARN_MONEY_HISTORY, EarnMoneyHistoryListActivity.class);
                // 排行榜
                routeMap.put(ActivityRouterConfig.ACTIVITY_ME_EARN_MONEY_RANK, EarnMoneyRankListActivity.class);
                // 提现
                routeMap.put(ActivityRouterConfig.ACTIVITY_ME_EARN_MONEY_DEPOSIT, EarnMoneyDepositActivity.class);
                // 分享
                routeMap.put(ActivityRouterConfig.ACTIVITY_ME_EARN_MONEY_SHARE, EarnMoneyShareActivity.class);
                // 所有消息
                routeMap.put(ActivityRouterConfig.ACTIVITY_ME_MY_GLOBAL_MESSAGE, MyGlobalMessageActivity.class);
            }
        });
    }



    public static IncomeApi getHttpModel(){
        IncomeApi model = meModel == null ? null : meModel.get();
        if (model == null) {
            synchronized (MeClient.class) {
                // Checked again inside the lock, so two threads that both saw null do not each
                // create and publish a separate model.
                model = meModel == null ? null : meModel.get();
                if (model == null) {
                    model = new EarnMoneyModelImpl();
                    meModel = new WeakReference<IncomeApi>(model);
                }
            }
        }
        // The local variable holds the model strongly, so the result is never null.
        return model;
    }

}
