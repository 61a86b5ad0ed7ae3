/*
 * Shows a user's replies in two tabs, ask replies and information replies, and titles the screen
 * by whether that user is the logged-in one. The user id comes from a serialized UserSystem in
 * "sm_bundle", else that bundle's int "uid", else the router's uid string, with -1 meaning
 * unresolved. The starting tab comes from the bundle, else the router string, else 0. Both
 * fragments receive the same resolved id.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.adapter.FragmentTabAdapter;

import java.util.ArrayList;

public class MyReplyActivity extends BaseActivity {
    private UserSystem userSystem;
    /**
     * Stays -1 until one of the sources yields an id, and each fallback checks for -1.
     */
    private int userId = -1;
    FragmentTabAdapter adapter;
    private int currIndex = -1;
    @InjectParam(key = "uid")
    String userIdStr;
    @InjectParam(key = "currIndex")
    String currentIndexStr;

    ArrayList<Fragment> fragmentsList;
    TabLayout mTabLayout;
    private ViewPager vpAsk;

    @Override
    protected void initViewsAndEvents() {
        // Injection must run first, because the fallbacks below read userIdStr and
        // currentIndexStr.
        Router.injectParams(this);
        setAnalyze(false);
        Intent intent = getIntent();
        Bundle b = intent.getBundleExtra("sm_bundle");
        if (b != null) {
            userSystem = (UserSystem) b.getSerializable("UserSystem");
            currIndex =b.getInt("currIndex", -1);
        }

        if (userSystem != null)
            userId = userSystem.getUserId();
        else {
            if (b!=null) {
                // When no bundle exists userId stays -1, so the router's uid is
                // parsed in that case too.
                userId = b.getInt("uid", -1);
            }
            if (userId==-1){
                userId=StringUtil.integerValueOf(userIdStr,-1);
            }
        }
        // A missing or -1 tab index falls back to the router string, and then to the first tab.
        if (currIndex == -1) {
          currIndex = StringUtil.integerValueOf(currentIndexStr,0);
        }

        UserSystem us = UserDataManager.getInstance().getUserSystem();
        TextView titleTextView= (TextView) findViewById(R.id.tv_topbar_title);
        // With no logged-in user, the title always reads as someone else's replies.
        if (us != null && userId == us.getUserId()) {
            setToolBarTitle("我的回复");
        } else {
            setToolBarTitle("TA的回复");
        }

        initViewPager();
    }

    private void initViewPager() {
        vpAsk = (ViewPager) findViewById(R.id.vp_ask);
        mTabLayout = (TabLayout) findViewById(R.id.reply_tab_layout);

        fragmentsList = new ArrayList<>();

        MyAskReplyFragment myAskFragment = MyAskReplyFragment.newInstance(userId, true);
        MyInfomationReplyFragment myInfomationFragment = MyInfomationReplyFragment.newInstance(userId, true);

        // The fragment order must match the titles order below, because each tab is labelled by
        // position.
        fragmentsList.add(myAskFragment);
        fragmentsList.add(myInfomationFragment);

        ArrayList<String> titles = new ArrayList<>();
        titles.add("提问回复");
        titles.add("资讯回复");

        adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragmentsList, titles);
        vpAsk.setAdapter(adapter);
        // The tab is selected before the TabLayout attaches, so tab 1 opens the information-reply
        // tab.
        vpAsk.setCurrentItem(currIndex);
        mTabLayout.setupWithViewPager(vpAsk);
    }


    @Override
    public int getLayoutId() {
        return R.layout.new_reply_result_layout;
    }

}
