package com.galbedex.sm.ui.views.myinfo;

import android.os.Bundle;

/**
 * 我的资讯回复：用户在文章下的回复（kind 2）
 */
public class MyInfomationReplyFragment extends MyAskReplyFragment {

    public static MyInfomationReplyFragment newInstance(int userId, boolean refresh) {
        MyInfomationReplyFragment fragment = new MyInfomationReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putBoolean("refresh", refresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getReplyKind() {
        return 2;
    }
}
