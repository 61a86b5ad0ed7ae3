package com.galbedex.sm.ui.views.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.listener.QuesPageListener;
import com.galbedex.sm.ui.views.home.MainRankFragment;
import com.galbedex.sm.ui.views.home.MainRelaxFragment;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 11: from the relax tab's social page a user posts an update (too short a text keeps 发布
 * disabled), sees it in the feed but not in the masters' feed (大师 tab page 1), opens it, another
 * user answers it and the first answers that reply, which names whom it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPostTest {

    private SmServer server;

    @Before
    public void setUp() throws Exception {
        server = new SmServer("stubs/server/sm-server.json");
        NetConfig.GET_URL_NEW = server.start(0);
        NetConfig.GET_URL_BASC_MEDIA = NetConfig.GET_URL_NEW;
        NetLib.init(RuntimeEnvironment.getApplication(), NetConfig.GET_URL_NEW);
        signIn(28);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void signIn(int id) {
        UserSystem user = new UserSystem();
        user.setUserId(id);
        UserDataManager.getInstance().setUserSystem(user);
    }

    @Test
    public void postedUpdateShowsWithItsReplies() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment relax = new MainRelaxFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, relax).commitNow();
        ((ViewPager) relax.getView().findViewById(R.id.fragment_relax_view_pager)).setCurrentItem(2);
        frame();
        final Fragment feed = page(relax);
        feed.setUserVisibleHint(true);
        feed.getView().findViewById(R.id.social_fab).performClick();
        final SocialAddActivity adder = Robolectric.buildActivity(SocialAddActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) adder.findViewById(R.id.add_social_et)).setText("好运");
        assertFalse(adder.findViewById(R.id.btn_reply).isEnabled());
        ((EditText) adder.findViewById(R.id.add_social_et)).setText("今天运势不错，大家加油");
        adder.findViewById(R.id.btn_reply).performClick();
        // The post is sent after its pictures are encoded in the background; the server's answer
        // comes in a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SmDefaultDialog);

        ((QuesPageListener) feed).onRefresh();
        final RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        waitFor(() -> {
            TextView content = row(list, R.id.social_item_content);
            return content != null && "今天运势不错，大家加油".equals(content.getText().toString());
        });
        assertTrue(textOf(list).contains("每日运势"));

        Fragment rank = new MainRankFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();
        ((ViewPager) rank.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        frame();
        final Fragment masters = page(rank);
        masters.setUserVisibleHint(true);
        final RecyclerView masterList = masters.getView().findViewById(R.id.recycler_view);
        waitFor(() -> textOf(masterList).contains("每日运势"));
        assertFalse(textOf(masterList).contains("今天运势不错"));

        list.findContainingItemView(row(list, R.id.social_item_content)).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        signIn(29);
        settle();
        final SocialDetailActivity other = Robolectric.buildActivity(SocialDetailActivity.class, detail).setup().get();
        waitFor(() -> row(other, R.id.social_detail_content) != null);
        ((EditText) other.findViewById(R.id.pop_reply_et)).setText("同喜同喜");
        other.findViewById(R.id.pop_reply_send_btn).performClick();
        waitFor(() -> row(other, R.id.social_reply_content) != null);
        assertEquals("小雅:", row(other, R.id.social_reply_name).getText().toString());

        signIn(28);
        settle();
        final SocialDetailActivity author = Robolectric.buildActivity(SocialDetailActivity.class, detail).setup().get();
        waitFor(() -> row(author, R.id.social_reply_content) != null);
        ((RecyclerView) author.findViewById(R.id.social_detail_rv)).findContainingItemView(row(author, R.id.social_reply_content)).performClick();
        ((EditText) author.findViewById(R.id.pop_reply_et)).setText("谢谢");
        author.findViewById(R.id.pop_reply_send_btn).performClick();
        waitFor(() -> textOf(author.findViewById(R.id.social_detail_rv)).contains("测命人 回复 小雅:"));
        assertEquals("评论 2", row(author, R.id.social_detail_tab_reply).getText().toString());
    }

    /** The tab's social page (its pager's MainSocialListFragment). */
    private static Fragment page(Fragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof MainSocialListFragment) {
                return f;
            }
        }
        return null;
    }

    private static String textOf(View view) {
        if (view instanceof RecyclerView) {
            lay((RecyclerView) view);
        }
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static TextView row(SocialDetailActivity activity, int id) {
        return row((RecyclerView) activity.findViewById(R.id.social_detail_rv), id);
    }

    private static TextView row(RecyclerView list, int id) {
        lay(list);
        return list.findViewById(id);
    }

    private static void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            frame();
            Thread.sleep(10);
        }
        assertTrue("the screen did not show it in time", done.call());
    }

    /** Two seconds pass (the refresh header's scrolling ends before a new screen idles the looper). */
    private static void settle() {
        for (int i = 0; i < 100; i++) {
            frame();
        }
    }

    /** A frame's time passes and what is due runs (a scrolling pull-to-refresh header posts itself again). */
    private static void frame() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
