/*
 * Handles ACTION_MASTER_CHAT broadcasts by opening a private conversation from the masterid and
 * name extras; other actions are ignored.
 */
package com.galbedex.sm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.rong.imkit.RongIMManager;

/**
 * 应用内广播监听，处理跳转等
 */
public class GlobalNoticeBroadCastReceiver extends BroadcastReceiver {
    /**
     * 跳转到主动聊天页面
     */
    public static final String ACTION_MASTER_CHAT = "com.galbedex.master_chat";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ACTION_MASTER_CHAT)) {
            int masterId = intent.getIntExtra("masterid", 0);
            String name = intent.getStringExtra("name");
            // A missing masterid falls back to 0 and is still passed as the string "0".
            RongIMManager.getInstance().startPrivateConversation(context,masterId+"",name);
        }
    }
}
