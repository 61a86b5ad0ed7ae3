package com.galbedex.sm.ui.views.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.home.RankingFragment;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job 27: a master row on the 大师 tab opens the master's profile; following counts as a fan; the reviews list; the user's own page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    private SmServer server;

    @Before
    public void start() throws Exception {
        server = new SmServer("stubs/server/sm-server.json");
        NetConfig.GET_URL_NEW = server.start(0);
        NetLib.init(RuntimeEnvironment.getApplication(), NetConfig.GET_URL_NEW);
        UserDataManager.init(RuntimeEnvironment.getApplication());
        UserSystem me = new UserSystem();
        me.setUserId(28);
        me.setUserName("测命人");
        UserDataManager.getInstance().setUserSystem(me);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void masterRowOpensProfileFollowCountsAndReviewsList() throws Exception {
        // the 大师 tab's ranking page
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        RankingFragment ranking = new RankingFragment();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ranking).commitNow();
        ranking.setUserVisibleHint(true);
        final RecyclerView rows = tab.findViewById(R.id.home_ranking_rv);
        waitFor(() -> layout(rows).findViewHolderForAdapterPosition(0) != null);
        assertEquals("紫微居士", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ranking_name)).getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profileIntent = shadowOf(tab).getNextStartedActivity();

        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, profileIntent).setup().visible().get();
        waitFor(() -> "0".equals(fans(profile)));
        assertTrue(shows(profile.findViewById(R.id.user_info_rv), "八字详批"));
        final TextView follow = profile.findViewById(R.id.master_follow_btn);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));

        // opened again, the profile counts the user among the master's fans
        final UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, profileIntent).setup().visible().get();
        waitFor(() -> "1".equals(fans(again)));

        // the reviews link opens the master's reviews
        find(again.findViewById(R.id.user_info_rv), R.id.item_master_more_tv).performClick();
        Intent reviewsIntent = shadowOf(again).getNextStartedActivity();
        assertEquals("com.galbedex.sm.EvaluationActivity", reviewsIntent.getAction());
        assertEquals(EvaluationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(reviewsIntent, 0).activityInfo.name);
        final EvaluationActivity reviews = Robolectric.buildActivity(EvaluationActivity.class, reviewsIntent).setup().visible().get();
        waitFor(() -> shows(layout(reviews.getWindow().getDecorView()), "分析细致，很有帮助。"));

        // 我的主页 (the me menu's row): the user's own page is the normal-user page (its question
        // pages are not laid out here: they pull to refresh on the looper's frozen clock)
        Intent ownIntent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("otherUserId", 28);
        final UserInfoActivity own = Robolectric.buildActivity(UserInfoActivity.class, ownIntent).create().start().resume().get();
        waitFor(() -> own.findViewById(R.id.item_master_username_tv) != null
                && "测命人".equals(((TextView) own.findViewById(R.id.item_master_username_tv)).getText().toString()));
    }

    private static String fans(Activity profile) {
        View rv = profile.findViewById(R.id.user_info_rv);
        View count = rv == null ? null : find(layout(rv), R.id.item_master_follow_tv);
        return count == null ? null : ((TextView) count).getText().toString();
    }

    static <V extends View> V layout(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
        return v;
    }

    static View find(View v, int id) {
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    static boolean shows(View v, String part) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(part)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), part)) return true;
            }
        }
        return false;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
