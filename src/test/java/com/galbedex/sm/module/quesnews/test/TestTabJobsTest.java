package com.galbedex.sm.module.quesnews.test;

import static com.galbedex.sm.JobTests.findShownText;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.listText;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.openVisible;
import static com.galbedex.sm.JobTests.pageTitle;
import static com.galbedex.sm.JobTests.shows;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.JobTests;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 测算 tab's jobs against the server stand-in, from the main screen's tab and its pages: the
 * featured page's paid test (7) and the free page's free test and temple lot (6); the 擂台 page
 * loads when it is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class TestTabJobsTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();
    private MainFragmentActivity host;
    private Fragment tab;

    @Before
    public void start() throws Exception {
        signIn(28, "测命人");
        host = mainScreen();
        tab = tab(host, "测算");
    }

    // job 7: a featured test from the tab, an empty history, an empty surname, then two people with
    // their own readings, both kept in the history
    @Test
    public void featuredPaidTestReadsEachPersonAndKeepsThem() throws Exception {
        host.findViewById(R.id.pay_test03).performClick();
        Activity input = open(next(host, PayTestInputActivity.class));
        assertTrue(shows(input, "姓名打分"));
        input.findViewById(R.id.test_input_ok_btn).performClick();
        assertEquals("请输入您的姓氏", ShadowToast.getTextOfLatestToast());
        // no reading yet: 历史测算 says so
        input.findViewById(R.id.btn_reply).performClick();
        assertEquals("没有付费的智能测算记录", listText(open(next(input, PayTestHistoryActivity.class)).getWindow().getDecorView()));

        String[] people = {"张三", "李四"};
        String[] readings = {"九十二分：三才配置吉，名利双收。", "七十八分：五行缺水，宜补水字。"};
        for (int i = 0; i < 2; i++) {
            ((EditText) input.findViewById(R.id.test_input_name_et)).setText(people[i].substring(0, 1));
            ((EditText) input.findViewById(R.id.test_input_name2_et)).setText(people[i].substring(1));
            input.findViewById(R.id.test_input_ok_btn).performClick();
            Activity result = open(next(input, PayTestResultActivity.class));
            assertTrue(shows(result, people[i] + "  性别：男"));
            assertTrue(shows(result, readings[i]));
            assertTrue(shows(result, "￥12.0(原价28元)"));
        }

        input.findViewById(R.id.btn_reply).performClick();
        Activity history = open(next(input, PayTestHistoryActivity.class));
        assertTrue(shows(history, "张三 男"));
        assertTrue(shows(history, "李四 男"));
    }

    // job 6: the free page lists the data file's tests and lots; a free test wants its nickname,
    // then reads each person; a temple's lot is drawn from that temple's lots
    @Test
    public void freeTestReadsEachPersonAndALotIsDrawn() throws Exception {
        pageTitle(tab, "免费");
        assertTrue(shows(host, "黄大仙灵签") && shows(host, "塔罗占卜"));
        click(host, "网名测试");
        Activity input = open(next(host, CommentFreeTestInputActivity.class));
        input.findViewById(R.id.test_input_ok_btn).performClick();
        assertEquals("请输入网名", ShadowToast.getTextOfLatestToast());

        String[] people = {"张三", "李四"};
        String[] readings = {"网名与本名相生，人缘旺。", "网名五行平和，运势平稳。"};
        ((EditText) input.findViewById(R.id.test_input_word_et)).setText("清风");
        for (int i = 0; i < 2; i++) {
            ((EditText) input.findViewById(R.id.test_input_name_et)).setText(people[i]);
            input.findViewById(R.id.test_input_ok_btn).performClick();
            Activity result = open(next(input, CommentFreeTestResultActivity.class));
            assertTrue(shows(result, people[i] + "  性别：男"));
            assertTrue(shows(result, readings[i]));
        }

        click(host, "妈祖灵签");
        Activity mazu = open(next(host, MazuWaveActivityTwo.class));
        mazu.findViewById(R.id.automatic_swing_check_btn).performClick();
        String lot = null;
        for (int i = 0; i < 10 && lot == null; i++) {
            idle(mazu);
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.text_qian) != null) {
                    lot = ((TextView) d.findViewById(R.id.text_qian)).getText().toString();
                }
            }
        }
        assertTrue(lot, lot.equals("第四签 中吉") || lot.equals("第六签 下吉") || lot.equals("第十一签 上吉"));
    }

    // the 擂台 page, made beside 免费 and made again after 精选, loads once the user opens it, not
    // unseen before
    @Test
    public void arenaPageLoadsWhenOpened() throws Exception {
        pageTitle(tab, "免费");
        pageTitle(tab, "精选");
        pageTitle(tab, "免费");
        View arena = null;
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            arena = page instanceof MainTestRingFragment ? page.getView() : arena;
        }
        assertEquals("正在加载中...", listText(arena));
        pageTitle(tab, "擂台");
        View shown = arena;
        waitForFrameByFrame(() -> listText(shown).contains("属龙的人今年运势如何"));
    }

    /** Lets the answers arrive, then lays the screen out. */
    private static void idle(Activity activity) throws InterruptedException {
        JobTests.idle();
        layOut(activity.getWindow().getDecorView());
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = openVisible(intent);
        idle(activity);
        return activity;
    }

    private static void click(Activity activity, String text) {
        View v = findShownText(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        assertFalse(v.getWidth() == 0 || v.getHeight() == 0);
        v.performClick();
    }
}
