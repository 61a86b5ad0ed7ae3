/*
 * Stores the module's Application and its application Context in static fields, and registers this
 * module's activities with the router. init must run before getInstance or getContext, or both
 * return null. It then maps three route keys from ActivityRouterConfig to their activity classes
 * through Router.handleRouteTable.
 */
package com.galbedex.hb;

import android.app.Application;
import android.content.Context;

import com.chenenyu.router.RouteTable;
import com.chenenyu.router.Router;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.hb.activity.HBRecordActivity;
import com.galbedex.hb.activity.QDActivity;
import com.galbedex.hb.activity.VIPClubActivity;

import java.util.Map;

public class HBBuild {
    private static Application myApplication;
    private static Context mContext;


    public static Application getInstance() {
        return myApplication;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void init(Application application){
        myApplication = application;
        // ResourceUtil reads every resource through this stored context, so it must be set before
        // any ResourceUtil call.
        mContext = myApplication.getApplicationContext();
        injectRouteInfo();
    }

    private static void injectRouteInfo() {
        Router.handleRouteTable(new RouteTable() {
            @Override
            public void handle(Map<String, Class<?>> routeTable) {
                routeTable.put(ActivityRouterConfig.ACTIVITY_HB_RECORD,HBRecordActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_HB_MORE_RED_POCKET,QDActivity.class);
                routeTable.put(ActivityRouterConfig.ACTIVITY_HB_SIGN_TASK,VIPClubActivity.class);
            }
        });
    }
}
