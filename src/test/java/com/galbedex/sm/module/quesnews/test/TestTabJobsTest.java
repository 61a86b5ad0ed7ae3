package com.galbedex.sm.module.quesnews.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.home.MainTestFragment;
import com.galbedex.stub.SmServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 测算 tab's jobs against the server stand-in, from the tab's pages: the featured page's paid
 * test (7) and the free page's free test and temple lot (6).
 */
@RunWith(RobolectricTestRunner.class)
public class TestTabJobsTest {
    private SmServer server;
    private FragmentActivity host;
    private MainTestFragment tab;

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
        host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        tab = new MainTestFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        idle(host);
    }

    @After
    public void stop() {
        server.stop();
    }

    // job 7: a featured test from the tab, an empty surname, then two people with their own
    // readings, both kept in the history
    @Test
    public void featuredPaidTestReadsEachPersonAndKeepsThem() throws Exception {
        host.findViewById(R.id.pay_test03).performClick();
        Activity input = open(next(host, PayTestInputActivity.class));
        assertTrue(shows(input, "姓名打分"));
        input.findViewById(R.id.test_input_ok_btn).performClick();
        assertEquals("请输入您的姓氏", ShadowToast.getTextOfLatestToast());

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
        tab.getMViewPager().setCurrentItem(1);
        idle(host);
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

    private static void idle(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle(activity);
        return activity;
    }

    private static Intent next(Activity activity, Class<?> expected) throws Exception {
        idle(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static void click(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        assertFalse(v.getWidth() == 0 || v.getHeight() == 0);
        v.performClick();
    }

    /** The shown TextView holding the text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
