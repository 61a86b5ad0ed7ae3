package com.galbedex.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.hb.activity.HBRecordActivity;
import com.galbedex.hb.activity.QDActivity;
import com.galbedex.hb.activity.VIPClubActivity;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 18: the check-in screen (route SIGN_IN_ACTIVITY) signs the user in for today; the sign
 * calendar marks today and the streak, and the red-packet screen opens for the fresh check-in only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipClubCheckInTest {

    private SmServer server;

    @Before
    public void setUp() throws Exception {
        server = new SmServer("stubs/server/sm-server.json");
        NetConfig.GET_URL_NEW = server.start(0);
        // what SmApp does at the start (this test runs on a plain Application)
        java.lang.reflect.Field db = com.galbedex.sm.db.DbManager.class.getDeclaredField("appContext");
        db.setAccessible(true);
        db.set(null, null);
        com.galbedex.base.SmApplication.init(RuntimeEnvironment.getApplication());
        com.galbedex.hb.HBBuild.init(RuntimeEnvironment.getApplication());
        com.chenenyu.router.Router.handleRouteTable(routes -> routes.put(ActivityRouterConfig.SIGN_IN_ACTIVITY, VIPClubActivity.class));
        UserSystem user = new UserSystem();
        user.setUserId(7);
        UserDataManager.getInstance().setUserSystem(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signingInTodayMarksTheDayAndTheStreak() {
        VIPClubActivity first = open();
        assertEquals("连续:1天\t\t\t\t本月累计签到1天", headerNote(first).getText().toString());
        Intent qd = shadowOf(first).getNextStartedActivity();
        assertEquals(QDActivity.class.getName(), qd.getComponent().getClassName());

        // Back again the same day: still one day, and no second red-packet screen.
        VIPClubActivity again = open();
        assertEquals("连续:1天\t\t\t\t本月累计签到1天", headerNote(again).getText().toString());
        assertNull(shadowOf(again).getNextStartedActivity());
        RecyclerView grid = again.findViewById(R.id.club_recycleview);
        assertEquals(7, grid.getAdapter().getItemCount());
    }

    /** A task's reward is collected once and added; an opened red packet adds to the balance and lists in 红包记录. */
    @Test
    public void aTaskRewardIsCollectedOnceAndARedPacketAddsToTheBalance() {
        VIPClubActivity club = open();
        assertEquals("30金币", header(club, R.id.vip_gold));
        assertEquals("领取", header(task(club, "首次提问"), R.id.item_club_sub));
        task(club, "首次提问").performClick();
        waitFor(() -> "40金币".equals(header(club, R.id.vip_gold)));
        assertEquals("已完成", header(task(club, "首次提问"), R.id.item_club_sub));
        task(club, "首次提问").performClick();
        waitFor(() -> false);
        assertEquals("40金币", header(club, R.id.vip_gold));

        club.findViewById(R.id.activity_club_comic).performClick();
        waitFor(() -> !"0.6元 未提现".equals(header(club, R.id.vip_unmention_money)));
        double drawn = Double.parseDouble(header(club, R.id.vip_unmention_money).replace("元 未提现", "")) - 0.6;
        assertTrue(drawn >= 0.1 && drawn <= 1.0);
        HBRecordActivity records = Robolectric.buildActivity(HBRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.activity_record_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView price = list.getChildAt(0).findViewById(R.id.item_record_money);
        assertEquals(drawn, Double.parseDouble(price.getText().toString()), 1e-9);
    }

    private static String header(VIPClubActivity club, int id) {
        headerNote(club);
        return header(club.findViewById(R.id.vip_club_rv), id);
    }

    private static String header(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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

    private static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 3_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
    }

    private VIPClubActivity open() {
        Intent intent = ActivityRouter.getStartActivityIntent(RuntimeEnvironment.getApplication(), ActivityRouterConfig.SIGN_IN_ACTIVITY);
        ActivityController<VIPClubActivity> controller = Robolectric.buildActivity(VIPClubActivity.class, intent).setup();
        VIPClubActivity activity = controller.get();
        long end = System.currentTimeMillis() + 10_000;
        while (headerNote(activity) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        assertTrue("the sign-in answer did not arrive", headerNote(activity) != null);
        return activity;
    }

    private static TextView headerNote(VIPClubActivity activity) {
        RecyclerView list = activity.findViewById(R.id.vip_club_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewById(R.id.activity_club_sign_note);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
