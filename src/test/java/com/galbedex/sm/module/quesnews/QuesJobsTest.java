package com.galbedex.sm.module.quesnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.NetConfig;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmTestType;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.news.InformationActivity;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.module.quesnews.test.CommentFreeTestInputActivity;
import com.galbedex.sm.module.quesnews.test.CommentFreeTestResultActivity;
import com.galbedex.sm.module.quesnews.test.HoroscopeRecodeActivity;
import com.galbedex.sm.module.quesnews.test.PayTestInputActivity;
import com.galbedex.sm.module.quesnews.test.PayTestResultActivity;
import com.galbedex.sm.module.quesnews.test.RingDetailActivity;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The tests, questions and news jobs, each started the way the app starts it (its route or the
 * intent its list builds), against the server stand-in, checking what the user then sees. SmApp is
 * the application (it registers the routes).
 */
@RunWith(RobolectricTestRunner.class)
public class QuesJobsTest {
    private SmServer server;
    private Activity from;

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
        user.setUserName("测试用户");
        UserDataManager.getInstance().setUserSystem(user);
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    // job 6: a free test's input leads to its result screen with the server's reading
    @Test
    public void freeTestInputShowsTheReadingOnItsResultScreen() throws Exception {
        SmTestType type = new SmTestType();
        type.setSmSelfTestingId(3);
        type.setSelfTestingName("星座配对");
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", type);
        Activity input = open(new Intent(from, CommentFreeTestInputActivity.class).putExtra("sm_bundle", bundle));
        ((EditText) input.findViewById(R.id.test_input_name_et)).setText("张三");
        input.findViewById(R.id.test_input_ok_btn).performClick();

        Activity result = open(next(input, CommentFreeTestResultActivity.class));
        waitForText(result, "两人性情互补");
    }

    // job 7: a paid test from its route: the input screen shows the test, its result the free part
    @Test
    public void paidTestShowsItsFreePartAfterInput() throws Exception {
        Activity input = open(route(ActivityRouterConfig.ACTIVITY_TEST_PAY_INPUT + "?payid=1"));
        waitForText(input, "姓名详批");
        ((EditText) input.findViewById(R.id.test_input_name_et)).setText("李四");
        input.findViewById(R.id.test_input_ok_btn).performClick();

        Activity result = open(next(input, PayTestResultActivity.class));
        waitForText(result, "名字五行属金");
    }

    // job 8: a quiz of the arena opens from its route with the server's question
    @Test
    public void arenaQuizShowsItsQuestion() throws Exception {
        Activity ring = open(route(ActivityRouterConfig.ACTIVITY_TEST_RING_DETAIL + "?smAskQuestionId=6001"));
        waitForText(ring, "属龙的人今年运势如何");
    }

    // job 9: a fun test opens from its route with its first question; answering shows the result
    @Test
    public void funTestAnswerShowsItsResult() throws Exception {
        Activity test = open(route(ActivityRouterConfig.ACTIVITY_TEST_DETAIL + "?stId=8001&kind=11"));
        waitForText(test, "周末你更愿意");
        clickText(test.getWindow().getDecorView(), "出门踏青");
        waitForText(test, "你像向日葵");
    }

    // job 10: an article opens from its route with the server's title
    @Test
    public void articleShowsItsTitle() throws Exception {
        Activity article = open(route(ActivityRouterConfig.ACTIVITY_INFORMAITION + "?smAskQuestionId=5001"));
        waitForText(article, "立春宜忌");
    }

    // job 13: a question's detail shows the master's answer
    @Test
    public void questionDetailShowsTheAnswers() throws Exception {
        Activity detail = open(route(ActivityRouterConfig.ACTIVITY_QUES_DETAIL + "?smAskQuestionId=7001"));
        waitForText(detail, "宜在秋季变动");
    }

    // job 20: the saved birth records list, and picking one hands it back
    @Test
    public void birthRecordsListPicksARecord() throws Exception {
        SmUserData own = new SmUserData();
        own.setUsername("王五");
        own.setBirthday1("1990-05-01");
        own.setStatus(1);
        java.util.ArrayList<SmUserData> list = new java.util.ArrayList<>();
        list.add(own);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", list);
        HoroscopeRecodeActivity records = (HoroscopeRecodeActivity) open(
                new Intent(from, HoroscopeRecodeActivity.class).putExtra("sm_bundle", bundle));
        waitForText(records, "王五");
        clickText(records.getWindow().getDecorView(), "王五");
        assertEquals(10110, shadowOf(records).getResultCode());
        SmUserData picked = shadowOf(records).getResultIntent().getBundleExtra("sm_bundle").getParcelable("data");
        assertEquals("王五", picked.getUsername());
        assertTrue(records.isFinishing());
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    private Intent route(String path) {
        Router.build(path).go(from);
        return shadowOf(from).getNextStartedActivity();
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
