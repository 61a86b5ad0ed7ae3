package com.galbedex.sm.module.quesnews;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.open;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.NetConfig;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmTestType;
import com.galbedex.sm.db.entity.SmUserData;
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
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
    @Rule
    public final ServerStandIn server = new ServerStandIn();
    private Activity from;

    @Before
    public void start() throws Exception {
        QuesRouteRegistry.init(RuntimeEnvironment.getApplication());
        signIn(7, "测试用户");
        from = Robolectric.buildActivity(Activity.class).setup().get();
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
        clickText(records.getWindow().getDecorView(), "王五（默认）");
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
        return page.replaceAll("(?s).*<p>(.*)</p>.*", "$1");
    }

    private static View step(HoroscopeMixInfoEditActivity edit, Class<?> step) {
        for (android.support.v4.app.Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(step.getName());
    }

    private Intent route(String path) {
        Router.build(path).go(from);
        return shadowOf(from).getNextStartedActivity();
    }
}
