package com.galbedex.sm.module.quesnews.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.QuesRouteRegistry;
import com.galbedex.sm.module.quesnews.news.InformationActivity;
import com.galbedex.sm.module.quesnews.news.VideoDetailActivity;
import com.galbedex.sm.ui.views.home.MainRelaxFragment;
import com.galbedex.sm.ui.views.home.MainTestFragment;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Jobs 8 (arena, test tab page 擂台), 9 (fun tests, relax tab page 趣味测试), 10 (column, relax tab
 * page 命理专栏) and 32 (share), each from the tab page it starts from, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RelaxAndArenaJobsTest {
    private SmServer server;

    @Before
    public void start() throws Exception {
        server = new SmServer("stubs/server/sm-server.json");
        NetConfig.GET_URL_NEW = server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        NetLib.init(app, NetConfig.GET_URL_NEW);
        UserDataManager.init(app);
        QuesRouteRegistry.init(app);
        UserSystem user = new UserSystem();
        user.setUserId(7);
        UserDataManager.getInstance().setUserSystem(user);
    }

    @After
    public void stop() {
        server.stop();
    }

    // job 8: the arena's quiz from the test tab; each answer comes back as the option chosen
    @Test
    public void arenaAnswerComesBackAsTheOptionChosen() throws Exception {
        FragmentActivity host = tab(new MainTestFragment(), R.id.fragment_main_test_view_pager, 2);
        waitForText(host, "属龙的人今年运势如何");
        for (String option : new String[]{"犯太岁", "不犯太岁"}) {
            clickText(host.getWindow().getDecorView(), "擂台：属龙的人今年运势如何？");
            Activity ring = open(next(host, RingDetailActivity.class));
            waitForText(ring, "属龙的人今年的太岁是？");
            // a cached copy shows first; the server's copy then rebuilds the list
            long settled = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > settled);
            clickText(ring.getWindow().getDecorView(), option);
            waitFor(() -> ring.findViewById(R.id.ring_ques_item_ques_user_answer) != null);
            assertEquals(option, ((TextView) ring.findViewById(R.id.ring_ques_item_ques_user_answer)).getText().toString());
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
    }

    // job 9: a fun test from the relax tab; the options chosen give their own result
    @Test
    public void funTestResultFollowsTheOptionChosen() throws Exception {
        FragmentActivity host = tab(new MainRelaxFragment(), R.id.fragment_relax_view_pager, 0);
        waitForText(host, "你的性格像哪种花");
        String[][] cases = {{"A出门踏青", "你像向日葵"}, {"B在家读书", "你像幽兰"}};
        for (String[] c : cases) {
            clickText(host.getWindow().getDecorView(), "你的性格像哪种花？");
            Activity test = open(next(host, FunTestDetailActivity.class));
            waitForText(test, "周末你更愿意");
            clickText(test.getWindow().getDecorView(), c[0]);
            waitForText(test, c[1]);
        }
    }

    // job 10: the column lists an article and a video; each opens its own screen
    @Test
    public void columnOpensItsArticleAndItsVideo() throws Exception {
        FragmentActivity host = tab(new MainRelaxFragment(), R.id.fragment_relax_view_pager, 1);
        waitForText(host, "风水入门");
        clickText(host.getWindow().getDecorView(), "立春宜忌");
        waitForText(open(next(host, InformationActivity.class)), "立春宜忌");
        clickText(host.getWindow().getDecorView(), "风水入门");
        waitForText(open(next(host, VideoDetailActivity.class)), "风水入门");
    }

    // job 32: an article's share carries its own content (opened from the column) or the server's
    // share content of its kind (opened from a link)
    @Test
    public void shareCarriesItsContent() throws Exception {
        FragmentActivity host = tab(new MainRelaxFragment(), R.id.fragment_relax_view_pager, 1);
        waitForText(host, "立春宜忌");
        clickText(host.getWindow().getDecorView(), "立春宜忌");
        assertEquals("立春宜忌，一看便知", share(open(next(host, InformationActivity.class))));

        Router.build(ActivityRouterConfig.ACTIVITY_INFORMAITION + "?smAskQuestionId=5001").go(host);
        assertEquals("每天一篇命理小知识", share(open(shadowOf(host).getNextStartedActivity())));
    }

    /** Menu, 分享, then WeChat: the content the dialog shares (the share stand-in answers not installed). */
    private static String share(Activity article) throws Exception {
        waitForText(article, "立春宜忌");
        article.findViewById(R.id.toolbar_right_ib).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_share).performClick();
        SocialShareDialog dialog = (SocialShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_weixin).performClick();
        assertNotEquals("分享内容尚未加载", ShadowToast.getTextOfLatestToast());
        return dialog.getSmShare().getContent();
    }

    private static FragmentActivity tab(Fragment tab, int pagerId, int page) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        ((ViewPager) host.findViewById(pagerId)).setCurrentItem(page, false);
        return host;
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners() || v.isClickable()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity activity, Class<?> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static void waitForText(Activity activity, String text) throws Exception {
        waitFor(() -> textOf(activity.getWindow().getDecorView()).contains(text));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
