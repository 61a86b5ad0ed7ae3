/*
 * Holds the live module's process-wide state. init keeps the application context and registers the
 * live route table once. getLiveModel hands out a shared repository that is cached only weakly, so
 * a new one is built after the old one is collected and no caller still holds it.
 */
package com.galbedex.sm.live;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chenenyu.router.RouteTable;
import com.chenenyu.router.Router;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.sm.live.model.LiveRoomRepository;
import com.galbedex.sm.live.model.LiveRoomRepositoryImpl;
import com.galbedex.sm.live.view.InitiateLiveActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LiveClient {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static WeakReference<LiveRoomRepository> liveModel;

    public static void init(Context context) {
        // The null check makes init run once: only the first call registers routes, and later
        // calls change nothing, even when they pass a different context.
        if (appContext == null) {
            // Keeping the application context, not the one passed in, keeps an activity given here
            // from being held by this static field.
            appContext = context.getApplicationContext();
            injectRouteInfo();
        }
    }

    /**
     * 注入页面路由
     */
    private static void injectRouteInfo() {
        Router.handleRouteTable(new RouteTable() {
            @Override
            public void handle(Map<String, Class<?>> routeMap) {
                // Maps the appointment route key to InitiateLiveActivity so the router can open
                // that screen by key.
                routeMap.put(ActivityRouterConfig.ACTIVITY_LIVE_APPOINTMENT, InitiateLiveActivity.class);
            }
        });
    }

    public static LiveRoomRepository getLiveModel() {
        LiveRoomRepository model = liveModel == null ? null : liveModel.get();
        if (model == null) {
            synchronized (LiveClient.class) {
                // Read again under the lock, since another thread may have created the repository
                // between the first check and taking the lock.
                model = liveModel == null ? null : liveModel.get();
                if (model == null) {
                    model = new LiveRoomRepositoryImpl();
                    liveModel = new WeakReference<LiveRoomRepository>(model);
                }
            }
        }
        // Returns the strongly held local instance, so it cannot be collected before the caller
        // receives it.
        return model;
    }
}
