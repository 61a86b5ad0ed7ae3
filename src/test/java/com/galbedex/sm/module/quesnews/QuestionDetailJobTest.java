package com.galbedex.sm.module.quesnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.ques.QuesAndInformationReplyActivity;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.ui.views.home.MainHomeFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 13: the asker opens his question from the home tab's row: the detail shows who asked and
 * when and the master's answer; he praises it, keeps and drops the question as a favourite,
 * answers in a new floor and, through the long reply editor (an empty text is refused), under the
 * master's answer, and accepts that answer.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailJobTest {
    private SmServer server;

    @Before
    public void start() throws Exception {
        server = new SmServer("stubs/server/sm-server.json");
        NetConfig.GET_URL_NEW = server.start(0);
        NetLib.init(RuntimeEnvironment.getApplication(), NetConfig.GET_URL_NEW);
        UserDataManager.init(RuntimeEnvironment.getApplication());
        UserSystem asker = new UserSystem();
        asker.setUserId(8);
        asker.setUserName("小李");
        UserDataManager.getInstance().setUserSystem(asker);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void askerPraisesRepliesAndAcceptsTheAnswer() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainHomeFragment home = new MainHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.setUserVisibleHint(true);
        RecyclerView rows = home.getView().findViewById(R.id.main_home_rv);
        waitFor(() -> textOf(rows).contains("今年适合换工作吗？"));
        click(rows, "今年适合换工作吗？");
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> textOf(screen).contains("宜在秋季变动"));
        assertTrue(textOf(screen).contains("小李") && textOf(screen).contains("2026-12-10 09:30"));
        assertFalse(textOf(screen).contains("null"));

        screen.findViewById(R.id.item_comment_zan).performClick();
        waitFor(() -> "1".equals(((TextView) laid(screen).findViewById(R.id.item_comment_zan)).getText().toString()));
        screen.findViewById(R.id.toolbar_right_ib).performClick();
        waitFor(() -> "已收藏".equals(toast()));
        screen.findViewById(R.id.toolbar_right_ib).performClick();
        waitFor(() -> "已取消收藏".equals(toast()));

        ((EditText) detail.findViewById(R.id.pop_reply_et)).setText("多谢大师指点");
        detail.findViewById(R.id.pop_reply_send_btn).performClick();
        waitFor(() -> textOf(screen).contains("多谢大师指点"));

        laid(screen).findViewById(R.id.rb_ask).performClick();
        detail.findViewById(R.id.pop_reply_long_edit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // the refresh header's scrolling ends before the new screen idles the looper
        long settled = SystemClock.uptimeMillis() + 2000;
        waitFor(() -> SystemClock.uptimeMillis() > settled);
        QuesAndInformationReplyActivity editor = Robolectric.buildActivity(QuesAndInformationReplyActivity.class, edit).setup().get();
        editor.findViewById(R.id.btn_reply).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_reply)).setText("秋季哪个月动最好？");
        editor.findViewById(R.id.btn_reply).performClick();
        waitFor(editor::isFinishing);
        shadowOf(detail).receiveResult(edit, 22, null);
        waitFor(() -> textOf(screen).contains("秋季哪个月动最好？"));

        laid(screen).findViewById(R.id.rb_accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sm_dialog_positive).performClick();
        waitFor(() -> laid(screen).findViewById(R.id.iv_being_adopted).isShown());
    }

    private static void click(View view, String text) {
        RecyclerView list = (RecyclerView) view;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // a frame's time passes and what is due runs (a scrolling pull-to-refresh header
            // posts itself again)
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(20);
        }
    }

    /** The text of the latest toast of the app's own layout (SmToast). */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.id_tv_loadingmsg)).getText().toString();
    }

    private static View laid(View view) {
        textOf(view);
        return view;
    }

    /** The texts of a view tree, its lists laid out on a phone screen first. */
    private static String textOf(View view) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        StringBuilder sb = new StringBuilder(view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
