/*
 * Holds the IM module's shared constants and registers its two activity routes with the router.
 * injectRouteInfo maps the conversation and list route keys from ActivityRouterConfig to
 * RongIMConversationActivity and SubConversationListActivity.
 */
package io.rong.imkit;

import com.chenenyu.router.RouteTable;
import com.chenenyu.router.Router;
import com.galbedex.base.config.ActivityRouterConfig;

import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imkit.activity.SubConversationListActivity;

import java.util.Map;

public class RongIMConfig {
    public static final String CustomerService_ID = "KEFU149025316232107";

    public static void injectRouteInfo() {
        Router.handleRouteTable(new RouteTable() {

            @Override
            public void handle(Map<String, Class<?>> map) {
                map.put(ActivityRouterConfig.ACTIVITY_IM_CONVERSATION, RongIMConversationActivity.class);
                map.put(ActivityRouterConfig.ACTIVITY_IM_LIST, SubConversationListActivity.class);
            }
        });
    }
    /**
     * These are the preference file name and key names for the stored IM token and user id.
     * RongIMConversationActivity reads the token back through them before it reconnects.
     */
    public static final String SHEREREFRECE_RONGIM = "rongIM";
    public static final String SHEREREFRECE_NAME_TOKEN = "token";
    public static final String SHEREREFRECE_NAME_UID = "uid";
}
