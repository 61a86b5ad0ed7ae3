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
import com.galbedex.sm.module.quesnews.test.HoroscopeMixHistoryActivity;
import com.galbedex.sm.module.quesnews.test.HoroscopeMixInfoEditActivity;
import com.galbedex.sm.module.quesnews.test.HoroscopeMixStepOneFragment;
import com.galbedex.sm.module.quesnews.test.HoroscopeMixStepThreeFragment;
import com.galbedex.sm.module.quesnews.test.HoroscopeMixStepTwoFragment;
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

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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

    // job 20: the BaZi match from its route: the own chart (month pillar from its solar term), a
    // friend's birthday turned on the picker's year wheel, two friends get their own results, and
    // the match history lists the last one
    @Test
    public void baziMatchOfTwoPairsGivesTheirOwnResults() throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(NetConfig.GET_URL_NEW + "userhp/insert").post(new FormBody.Builder()
                .add("uid", "7").add("username", "王五").add("sex", "1").add("datetype", "0").add("bir1", "1990-05-01").add("bir2", "8").build()).build()).execute().close();
        HoroscopeMixInfoEditActivity edit = (HoroscopeMixInfoEditActivity) open(route(ActivityRouterConfig.ACTIVITY_QNT_HOROSCOPE_EDIT));
        waitForText(edit, "王五");
        step(edit, HoroscopeMixStepOneFragment.class).findViewById(R.id.horoscope_selector_btn).performClick();
        waitForText(edit, "您的八字：庚午 庚辰 丙寅 壬辰");
        step(edit, HoroscopeMixStepTwoFragment.class).findViewById(R.id.horoscope_input_btn).performClick();

        String first = match(edit, "赵六", -30);
        Thread.sleep(1000); // the submit button takes one tap a second
        String second = match(edit, "孙七", -28);
        assertTrue(first, first.startsWith("王五（1990-05-01 属马）与赵六（") && !first.equals(second.replace("孙七", "赵六")));
        HoroscopeMixHistoryActivity history = (HoroscopeMixHistoryActivity) open(new Intent(from, HoroscopeMixHistoryActivity.class));
        waitForText(history, second);
    }

    /** Step three: the friend's name and birthday (the year wheel turned by years), submitted; the result's text. */
    private String match(HoroscopeMixInfoEditActivity edit, String name, int years) throws Exception {
        View three = step(edit, HoroscopeMixStepThreeFragment.class);
        ((EditText) three.findViewById(R.id.horoscope_fill_name)).setText(name);
        three.findViewById(R.id.horoscope_fill_birthday).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View sheet = picker.getWindow().getDecorView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 480, sheet.getMeasuredHeight());
        com.jalvatra.datapicker.view.WheelView year = picker.findViewById(R.id.time_year_view);
        int row = year.getHeight() / 5;
        long t = android.os.SystemClock.uptimeMillis();
        year.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10 + row * 4, 0));
        year.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_MOVE, 10, 10 + row * 4 - years * row, 0));
        year.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, 10, 10 + row * 4 - years * row, 0));
        year.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, 10, 10 + row * 4 - years * row, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picker.findViewById(R.id.time_confirm_txt).performClick();
        String birthday = ((TextView) three.findViewById(R.id.horoscope_fill_birthday)).getText().toString();
        assertTrue(birthday, birthday.contains((java.time.Year.now().getValue() + years) + "年"));
        three.findViewById(R.id.horoscope_submit).performClick();
        Intent web = next(edit, com.galbedex.base.views.WebViewActivity.class);
        String url = String.valueOf(web.getExtras().get("url"));
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        return com.google.gson.JsonParser.parseString(page).getAsJsonObject().get("result").getAsString();
    }

    private static View step(HoroscopeMixInfoEditActivity edit, Class<?> step) {
        for (android.support.v4.app.Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(step.getName());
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
