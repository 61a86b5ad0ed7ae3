/*
 * Shows a user's questions in two tabs, "待采纳" and "已采纳", each a fragment built for the same user
 * id. The id comes from a serialized UserSystem in the "sm_bundle" bundle, or else from the routed
 * "uid" string. An id of 0 shows a toast and closes the screen, and a missing login opens the
 * login screen. Only when both checks pass does it build the tabs, set the title by comparing with
 * the logged-in user, and register a receiver for "com.askques.accept". That receiver reloads both
 * tabs and is unregistered in onDestroy.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.Toast;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.impl.MyFragmentPagerAdapter;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.UserSystem;

import java.util.ArrayList;
import java.util.List;

public class UserQuesActivity extends BaseActivity {
    /**
     * Callers put a UserSystem under EXTRA_NAME_US inside a bundle stored under this key, as
     * QuesAskThirdFragment does.
     */
    public final static String EXTAR_NAME_BUNDLE = "sm_bundle";
    public final static String EXTRA_NAME_US = "UserSystem";

    /**
     * Filled by the generated injector when Router.injectParams runs, and used only when no
     * UserSystem is passed.
     */
    @InjectParam(key = "uid")
    String userIdStr;

    @Override
    public int getLayoutId() {
        return R.layout.search_result_layout;
    }

    MyFragmentPagerAdapter adapter;
    ArrayList<Fragment> fragmentsList;
    int currIndex;
    private ViewPager vpAsk;

    @Override
    protected void initViewsAndEvents() {

        setAnalyze(false);
        // Must run before the fallback below reads userIdStr.
        Router.injectParams(this);
        Bundle bun = getIntent().getBundleExtra(EXTAR_NAME_BUNDLE);
        UserSystem user = null;
        if (bun != null) {
            user = (UserSystem) bun.getSerializable(EXTRA_NAME_US);
        }
        int userId = 0;
        if (user != null) {
            userId = user.getUserId();
        } else {
            // Passes 0 as the default, so whatever integerValueOf returns for a missing or
            // unusable uid falls into the failure branch below.
            userId = StringUtil.integerValueOf(userIdStr,0);
        }

        // A UserSystem whose id is 0 also ends up here, even when it was passed in the bundle.
        if (userId == 0) {
            Toast.makeText(mContext, "用户数据获取失败", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            UserSystem loginUser = UserDataManager.getInstance().getUserSystem();
            if (loginUser == null) {
                // The activity stays open after starting login, with no tabs and no receiver
                // registered.
                ActivityRouter.goToLoginActivity(this);
            } else {
                TextView textTitle = (TextView) findViewById(R.id.tv_topbar_title);
                // The layout's title view is used for the viewer's own questions, and
                // setToolBarTitle is used for anyone else's.
                if (userId == loginUser.getUserId()) {
                    textTitle.setText(R.string.my_ask_title);
                } else {
                    setToolBarTitle("TA的提问");
                }
                TabLayout mTabLayout = (TabLayout) findViewById(R.id.result_ask_tab_layout);
                vpAsk = (ViewPager) findViewById(R.id.vp_ask);
                fragmentsList = new ArrayList<Fragment>();
                UserUnAcceptQuesFragment firFragment = UserUnAcceptQuesFragment.newInstance(userId, true);
                UserAcceptedQuesFragment secFragment = UserAcceptedQuesFragment.newInstance(userId, true);
                // The order is fixed because MyReceiver casts index 0 to the pending fragment and
                // index 1 to the accepted one.
                fragmentsList.add(firFragment);
                fragmentsList.add(secFragment);

                List<String> tabTitleList = new ArrayList<>();
                tabTitleList.add("待采纳");
                tabTitleList.add("已采纳");
                adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList, tabTitleList);
                mTabLayout.setupWithViewPager(vpAsk);

                vpAsk.setAdapter(adapter);
                // currIndex is never assigned, so its default of 0 opens the "待采纳" tab.
                vpAsk.setCurrentItem(currIndex);

                // The receiver is registered only on this logged-in path, which is why onDestroy
                // checks it for null.
                receiver = new MyReceiver();
                IntentFilter intent = new IntentFilter();
                intent.addAction("com.askques.accept");
                registerReceiver(receiver, intent);
            }
        }
    }

    private MyReceiver receiver;

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Reloads both tabs when an accept broadcast carries a "hasAccept" extra. The value of that
     * extra is never read.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && "com.askques.accept".equals(intent.getAction())) {
                    if (intent.hasExtra("hasAccept") && vpAsk != null && fragmentsList != null && fragmentsList
                            .size() > 1) {
                        UserUnAcceptQuesFragment fragment = (UserUnAcceptQuesFragment) fragmentsList.get(0);
                        // The pending tab reloads through its no-argument loadData. The accepted
                        // tab reloads page 0, which clears its list first.
                        fragment.loadData();

                        UserAcceptedQuesFragment accFrag2 = (UserAcceptedQuesFragment) fragmentsList.get(1);
                        accFrag2.loadData(0);

                    }
                }
            } catch (Exception e) {
                // Any exception, such as a failed cast, is printed and then dropped, so a bad
                // broadcast does not crash the activity.
                e.printStackTrace();
            }
        }
    }
}
