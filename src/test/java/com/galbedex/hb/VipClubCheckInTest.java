package com.galbedex.hb;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.openVisible;
import static com.galbedex.sm.JobTests.shows;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.hb.activity.HBRecordActivity;
import com.galbedex.hb.activity.QDActivity;
import com.galbedex.hb.activity.VIPClubActivity;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.myinfo.IntegralHistoryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 18: the 我的 tab's check-in button opens the check-in screen, which signs the user in for today; the sign
 * calendar marks today and the streak, and the red-packet screen opens for the fresh check-in only.
 */
@RunWith(RobolectricTestRunner.class)
public class VipClubCheckInTest {

    @Rule
    public final ServerStandIn server = new ServerStandIn();

    private MainFragmentActivity main;
    private View me;

    @Before
    public void setUp() throws Exception {
        signIn(28, null);
        main = mainScreen();
        me = tab(main, "我的").getView();
    }

    @Test
    public void signingInTodayMarksTheDayAndTheStreak() throws Exception {
        VIPClubActivity first = open();
        assertEquals("连续:1天\t\t\t\t本月累计签到1天", headerNote(first).getText().toString());
        Intent qd = shadowOf(first).getNextStartedActivity();
        assertEquals(QDActivity.class.getName(), qd.getComponent().getClassName());

        // On a 1080x1920 screen the drawer (collapsed a second after the check-in) and 邀请好友 stand on it and answer a tap
        TextView tips = first.findViewById(R.id.tv_tips);
        waitForFrameByFrame(() -> "点击展开".equals(tips.getText().toString()));
        assertTrue(onScreen(first, R.id.club_drawer).performClick());
        waitForFrameByFrame(() -> "点击收起".equals(tips.getText().toString()));
        assertTrue(onScreen(first, R.id.club_invitation).performClick());
        assertEquals(1, shadowOf(first).getNextStartedActivity().getBundleExtra("sm_undle").getInt("sm_index"));
        // 邀请好友 folds the open drawer, whose tip then offers to open it again
        waitForFrameByFrame(() -> "点击展开".equals(tips.getText().toString()));
        // folded again, the panel stays below the bar: a tap at the back arrow's left edge closes 有奖任务
        idleFrameByFrame();
        View arrow = first.findViewById(R.id.toolbar_left_ib);
        first.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, arrow.getHeight() - 2, 0));
        first.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, arrow.getHeight() - 2, 0));
        idleFrameByFrame();
        assertTrue(first.isFinishing());

        // Back again the same day: still one day, and no second red-packet screen.
        VIPClubActivity again = open();
        assertEquals("连续:1天\t\t\t\t本月累计签到1天", headerNote(again).getText().toString());
        assertNull(shadowOf(again).getNextStartedActivity());
        RecyclerView grid = again.findViewById(R.id.club_recycleview);
        assertEquals(7, grid.getAdapter().getItemCount());
    }

    /**
     * The header's gold and points are the user's own (测命人: 120 gold, 10 points from 每日签到); a task's
     * reward is collected once and added to them, as the me tab then shows (积分记录 lists the check-in's, empty
     * before it, under 我的积分's count); an opened red packet adds to the balance, which 红包记录 shows with its decimals, and lists there.
     */
    @Test
    public void aTaskRewardIsCollectedOnceAndARedPacketAddsToTheBalance() throws Exception {
        me.findViewById(com.galbedex.sm.R.id.myinfo_integral_count_layout).performClick();
        Activity none = openVisible(next(main, IntegralHistoryActivity.class));
        waitForFrameByFrame(() -> shows(none, "没有积分记录"));
        VIPClubActivity club = open();
        // the check-in opens 每天领红包: the 0.6 held reads as money there and in its 提现 button's dialog
        QDActivity fresh = Robolectric.buildActivity(QDActivity.class, next(club, QDActivity.class)).setup().get();
        assertEquals("0.60", header(fresh.getWindow().getDecorView(), R.id.activity_receive_no_tx));
        assertEquals("0.60", withdrawal(fresh));
        // right after the check-in, 积分 → 积分记录 lists its points, and 我的积分 counts them
        me.findViewById(com.galbedex.sm.R.id.myinfo_integral_count_layout).performClick();
        Activity points = openVisible(next(main, IntegralHistoryActivity.class));
        waitForFrameByFrame(() -> shows(layOut(points.getWindow().getDecorView()), "每日签到") && shows(points, "+10")
                && "10".equals(((TextView) points.findViewById(com.galbedex.sm.R.id.integral_count_tv)).getText().toString()));
        assertEquals("120金币", header(club, R.id.vip_gold));
        assertEquals("10积分", header(club, R.id.vip_integral));
        assertEquals("领取", header(task(club, "首次提问"), R.id.item_club_sub));
        task(club, "首次提问").performClick();
        waitForFrameByFrame(() -> "130金币".equals(header(club, R.id.vip_gold)));
        assertEquals("已完成", header(task(club, "首次提问"), R.id.item_club_sub));
        task(club, "首次提问").performClick();
        idleFrameByFrame();
        assertEquals("130金币", header(club, R.id.vip_gold));
        MainFragmentActivity mainAgain = mainScreen();
        View meAgain = tab(mainAgain, "我的").getView();
        waitForFrameByFrame(() -> "130".equals(((TextView) meAgain.findViewById(com.galbedex.sm.R.id.myinfo_gold_count)).getText().toString()));
        assertEquals("10", ((TextView) meAgain.findViewById(com.galbedex.sm.R.id.myinfo_integral_count)).getText().toString());

        assertEquals("0.60元 未提现", header(club, R.id.vip_unmention_money));
        club.findViewById(R.id.activity_club_comic).performClick();
        waitForFrameByFrame(() -> !"0.60元 未提现".equals(header(club, R.id.vip_unmention_money)));
        double drawn = Double.parseDouble(header(club, R.id.vip_unmention_money).replace("元 未提现", "")) - 0.6;
        assertTrue(drawn > 0.0999 && drawn < 1.0001); // 0.10 to 1.00, in doubles
        HBRecordActivity records = Robolectric.buildActivity(HBRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.activity_record_rv);
        waitForFrameByFrame(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TextView price = layOut(list).getChildAt(0).findViewById(R.id.item_record_money);
        assertEquals(drawn, Double.parseDouble(price.getText().toString()), 1e-9);
        assertEquals(header(club, R.id.vip_unmention_money).replace("元 未提现", ""),
                ((TextView) records.findViewById(R.id.red_data_amount)).getText().toString());

        // the balance opens the red-packet screen (default 320x470), its marquee listing the packet drawn
        headerNote(club);
        club.findViewById(R.id.vip_unmention_money).performClick();
        QDActivity qd = Robolectric.buildActivity(QDActivity.class, next(club, QDActivity.class)).setup().visible().get();
        RecyclerView marquee = qd.findViewById(R.id.more_marqueeView);
        waitForFrameByFrame(() -> textOf(layOut(marquee)).contains("测命人成功邀请1个好友"));
        assertEquals("提交", ((TextView) qd.findViewById(R.id.more_fragment_sub)).getText().toString());
        // laid out again at the default screen, the marquee holds its whole row
        marquee.requestLayout();
        idleFrameByFrame();
        assertTrue(marquee.getHeight() >= marquee.getChildAt(0).getHeight());

        // 领更多红包: another user's code adds a red packet, a second is refused, and one tap on 拆红包 opens it
        TextView count = qd.findViewById(R.id.more_fragment_num);
        ((EditText) qd.findViewById(R.id.more_fragment_ed)).setText("29");
        qd.findViewById(R.id.more_fragment_sub).performClick();
        waitForFrameByFrame(() -> "1".equals(count.getText().toString()));
        qd.findViewById(R.id.more_fragment_sub).performClick();
        waitForFrameByFrame(() -> "您已填写过邀请码".equals(ShadowToast.getTextOfLatestToast()));
        TextView money = qd.findViewById(R.id.more_fragment_money);
        double before = Double.parseDouble(money.getText().toString());
        assertTrue(clickText(qd.findViewById(R.id.more_fragment_redpacket_layout), "拆红包"));
        waitForFrameByFrame(() -> "0".equals(count.getText().toString()));
        // the dialog that follows shows the amount the server answered, the one the balance grew by,
        // shown as money
        String amount = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_amount)).getText().toString();
        assertTrue(amount.matches("0\\.[1-9]\\d|1\\.00"));
        assertEquals(String.format("%.2f", before + Double.parseDouble(amount)), money.getText().toString());
        // back on 每天领红包, its 提现 button's dialog, the check-in card and 每天领红包 opened again read the sum so too
        assertTrue(clickText(qd.findViewById(R.id.tabs), "每天领红包"));
        assertEquals(money.getText().toString(), withdrawal(qd));
        // opened again, the page hides the invite section
        VIPClubActivity clubAgain = open();
        assertEquals(money.getText() + "元 未提现", header(clubAgain, R.id.vip_unmention_money));
        clubAgain.findViewById(R.id.club_invitation).performClick();
        QDActivity more = Robolectric.buildActivity(QDActivity.class, next(clubAgain, QDActivity.class)).setup().visible().get();
        assertFalse(more.findViewById(R.id.more_fragment_sub).isShown());
        assertEquals(money.getText().toString(), header(more.getWindow().getDecorView(), R.id.activity_receive_no_tx));
    }

    /** The screen laid out at 1080x1920: the view stands on it, its whole size shown; the view. */
    private static View onScreen(VIPClubActivity club, int id) {
        View root = club.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View view = club.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= 1920);
        return view;
    }

    private static String header(VIPClubActivity club, int id) {
        headerNote(club);
        return header(club.findViewById(R.id.vip_club_rv), id);
    }

    private static String header(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 每天领红包's 提现 tapped: the amount its dialog shows (this user has no phone: the bind-phone one). */
    private static String withdrawal(QDActivity qd) {
        qd.findViewById(R.id.fragment_hb_sub).performClick();
        return header(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_data_amount);
    }

    /** The task row with this title. */
    private static View task(VIPClubActivity club, String title) {
        headerNote(club);
        RecyclerView list = club.findViewById(R.id.vip_club_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView explain = list.getChildAt(i).findViewById(R.id.item_club_explain);
            if (explain != null && title.equals(explain.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no task " + title);
    }

    /** The 我的 tab's 签到 button tapped: the check-in screen it opens. */
    private VIPClubActivity open() throws Exception {
        me.findViewById(com.galbedex.sm.R.id.btn_checkin).performClick();
        VIPClubActivity activity = Robolectric.buildActivity(VIPClubActivity.class, next(main, VIPClubActivity.class)).setup().get();
        waitForFrameByFrame(() -> headerNote(activity) != null);
        return activity;
    }

    private static TextView headerNote(VIPClubActivity activity) {
        return layOut((RecyclerView) activity.findViewById(R.id.vip_club_rv)).findViewById(R.id.activity_club_sign_note);
    }
}
