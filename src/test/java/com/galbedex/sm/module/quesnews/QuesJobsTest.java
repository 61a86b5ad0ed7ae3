package com.galbedex.sm.module.quesnews;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.findShownText;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.open;
import static com.galbedex.sm.JobTests.openVisible;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.waitFor;
import static com.galbedex.sm.JobTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.module.quesnews.test.HoroscopeFriendsActivity;
import com.galbedex.sm.module.quesnews.test.HoroscopeMixHistoryActivity;
import com.galbedex.sm.module.quesnews.test.HoroscopeMixInfoEditActivity;
import com.galbedex.sm.module.quesnews.test.HoroscopeMixStepOneFragment;
import com.galbedex.sm.module.quesnews.test.HoroscopeMixStepThreeFragment;
import com.galbedex.sm.module.quesnews.test.HoroscopeMixStepTwoFragment;
import com.galbedex.sm.module.quesnews.test.HoroscopeRecodeActivity;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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

    // job 20: the BaZi match from its route: the own data typed in with 男 chosen gives a man's
    // chart, a friend's birthday turned on the picker's year wheel, two friends (女 and 男) get
    // their own results, step three's 更多 picks a saved record, and the toolbar's right button opens
    // the match history listing the last one
    @Test
    public void baziMatchOfTwoPairsGivesTheirOwnResults() throws Exception {
        HoroscopeMixInfoEditActivity edit = (HoroscopeMixInfoEditActivity) open(route(ActivityRouterConfig.ACTIVITY_QNT_HOROSCOPE_EDIT));
        View one = step(edit, HoroscopeMixStepOneFragment.class);
        ((EditText) one.findViewById(R.id.horoscope_fill_name)).setText("王五");
        one.findViewById(R.id.horoscope_fill_sex_male).performClick();
        pickBirthday(one, -36);
        one.findViewById(R.id.horoscope_fill_address).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.data_confirm_txt).performClick();
        ((EditText) one.findViewById(R.id.horoscope_fill_phone)).setText("13800000007");
        one.findViewById(R.id.horoscope_submit).performClick();
        android.app.Dialog check = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("性别：男", ((TextView) check.findViewById(R.id.dialog_horoscope_check_sex)).getText().toString());
        assertTrue(clickText(check.getWindow().getDecorView(), "确认"));
        waitForText(edit, "性别：男");
        waitForText(edit, "您的八字：");
        // step two's 通讯录 invite: the friend's name and phone, sent by SMS through the device's composer
        step(edit, HoroscopeMixStepTwoFragment.class).findViewById(R.id.horoscope_share_contacts).performClick();
        HoroscopeFriendsActivity friends = (HoroscopeFriendsActivity) open(next(edit, HoroscopeFriendsActivity.class));
        ((EditText) friends.findViewById(R.id.horoscope_friend_name)).setText("赵六");
        ((EditText) friends.findViewById(R.id.horoscope_friend_phone)).setText("13800000008");
        friends.findViewById(R.id.horoscope_friend_invite).performClick();
        Intent[] sms = new Intent[1];
        waitFor(() -> (sms[0] = shadowOf(friends).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SENDTO + " smsto:", sms[0].getAction() + " " + sms[0].getData());
        assertTrue(sms[0].getStringExtra("sms_body"), sms[0].getStringExtra("sms_body").startsWith("王五邀赵六合八字\n王五（"));
        assertEquals(1, shadowOf(friends).getResultIntent().getIntExtra("invite_status", 0));
        step(edit, HoroscopeMixStepTwoFragment.class).findViewById(R.id.horoscope_input_btn).performClick();

        String first = match(edit, "赵六", "女", -30);
        Thread.sleep(1000); // the submit button takes one tap a second
        String second = match(edit, "孙七", "男", -28);
        assertTrue(first, first.startsWith("王五（" + (java.time.Year.now().getValue() - 36)) && first.contains("）与赵六（")
                && !first.equals(second.replace("孙七", "赵六")));
        // step three's 更多 lists the saved records; picking one hands it back to the step
        step(edit, HoroscopeMixStepThreeFragment.class).findViewById(R.id.horoscope_more).performClick();
        HoroscopeRecodeActivity records = (HoroscopeRecodeActivity) openVisible(next(edit, HoroscopeRecodeActivity.class));
        waitFor(() -> findShownText(records.getWindow().getDecorView(), "王五") != null);
        assertTrue(clickText(records.getWindow().getDecorView(), findShownText(records.getWindow().getDecorView(), "王五").getText().toString()));
        assertEquals(10110, shadowOf(records).getResultCode());
        assertEquals("王五", ((SmUserData) shadowOf(records).getResultIntent().getBundleExtra("sm_bundle").getParcelable("data")).getUsername());
        assertTrue(records.isFinishing());

        edit.findViewById(R.id.toolbar_right_ib).performClick();
        HoroscopeMixHistoryActivity history = (HoroscopeMixHistoryActivity) open(next(edit, HoroscopeMixHistoryActivity.class));
        waitForText(history, second);
        waitFor(() -> history.findViewById(R.id.loading_layout).getVisibility() != View.VISIBLE);
    }

    // job 20's birthday picker: 29 February picked in 2024, then the year wheel turned to 2023,
    // gives 28 February, a day that 2023 has
    @Test
    public void birthdayOn29FebruaryTurnedToACommonYearGives28February() throws Exception {
        HoroscopeMixInfoEditActivity edit = (HoroscopeMixInfoEditActivity) open(route(ActivityRouterConfig.ACTIVITY_QNT_HOROSCOPE_EDIT));
        View one = step(edit, HoroscopeMixStepOneFragment.class);
        TextView birthday = one.findViewById(R.id.horoscope_fill_birthday);
        // the picker opens on today: confirmed as it is, it tells which day that is
        openPicker(one).findViewById(R.id.time_confirm_txt).performClick();
        java.util.regex.Matcher today = java.util.regex.Pattern.compile("(\\d+)年(\\d+)月(\\d+)日").matcher(birthday.getText());
        assertTrue(birthday.getText().toString(), today.find());
        android.app.Dialog picker = openPicker(one);
        turn(picker, R.id.time_year_view, 2024 - Integer.parseInt(today.group(1)));
        turn(picker, R.id.time_month_view, 2 - Integer.parseInt(today.group(2)));
        turn(picker, R.id.time_day_view, 29 - Math.min(Integer.parseInt(today.group(3)), 29));
        turn(picker, R.id.time_year_view, -1);
        picker.findViewById(R.id.time_confirm_txt).performClick();
        assertTrue(birthday.getText().toString(), birthday.getText().toString().contains("2023年02月28日"));
    }

    /** Taps the step's birthday row; the picker. */
    private static android.app.Dialog openPicker(View step) {
        step.findViewById(R.id.horoscope_fill_birthday).performClick();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Lays the picker out with room for all its wheels, drags one by rows (more is later) and lets it settle. */
    private static void turn(android.app.Dialog picker, int wheel, int rows) {
        View sheet = picker.getWindow().getDecorView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 480, sheet.getMeasuredHeight());
        View view = picker.findViewById(wheel);
        int row = view.getHeight() / 5;
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{android.view.MotionEvent.ACTION_DOWN, 0, 0}, {android.view.MotionEvent.ACTION_MOVE, 500, rows},
                {android.view.MotionEvent.ACTION_MOVE, 1000, rows}, {android.view.MotionEvent.ACTION_UP, 1500, rows}}) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + e[1], e[0], 10, 10 + row * 4 - e[2] * row, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Step three: the friend's name, sex and birthday (the year wheel turned by years), submitted; the result's text. */
    private String match(HoroscopeMixInfoEditActivity edit, String name, String sex, int years) throws Exception {
        View three = step(edit, HoroscopeMixStepThreeFragment.class);
        ((EditText) three.findViewById(R.id.horoscope_fill_name)).setText(name);
        three.findViewById("男".equals(sex) ? R.id.horoscope_fill_sex_male : R.id.horoscope_fill_sex_female).performClick();
        assertEquals("男".equals(sex), ((android.widget.RadioGroup) three.findViewById(R.id.horoscope_fill_sex_rg)).getCheckedRadioButtonId() == R.id.horoscope_fill_sex_male);
        pickBirthday(three, years);
        three.findViewById(R.id.horoscope_submit).performClick();
        Intent web = next(edit, com.galbedex.base.views.WebViewActivity.class);
        String url = String.valueOf(web.getExtras().get("url"));
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        return page.replaceAll("(?s).*<p>(.*)</p>.*", "$1");
    }

    /** Taps the step's birthday row, turns the picker's year wheel by years and confirms. */
    private static void pickBirthday(View step, int years) {
        android.app.Dialog picker = openPicker(step);
        turn(picker, R.id.time_year_view, years);
        picker.findViewById(R.id.time_confirm_txt).performClick();
        String birthday = ((TextView) step.findViewById(R.id.horoscope_fill_birthday)).getText().toString();
        assertTrue(birthday, birthday.contains((java.time.Year.now().getValue() + years) + "年"));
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
