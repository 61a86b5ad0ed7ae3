package com.galbedex.sm.ui.views.info;

import static org.junit.Assert.assertEquals;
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
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.hb.activity.VIPClubActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.HuangliJson;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Job 19: the almanac card of the check-in screen opens the almanac (action
 * "<package>.action.DailyAlmanacActivity") on today, with the pillars and 宜 the stand-in works out,
 * and the month's days are kept in the local DB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailyAlmanacTest {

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
        user.setUserId(8);
        UserDataManager.getInstance().setUserSystem(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void almanacShowsTheServersDayAndCachesIt() throws Exception {
        Intent route = ActivityRouter.getStartActivityIntent(RuntimeEnvironment.getApplication(), ActivityRouterConfig.SIGN_IN_ACTIVITY);
        VIPClubActivity club = Robolectric.buildActivity(VIPClubActivity.class, route).setup().get();
        RecyclerView list = club.findViewById(R.id.vip_club_rv);
        View card = null;
        long end = System.currentTimeMillis() + 10_000;
        while ((card == null || card.getVisibility() != View.VISIBLE) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            card = list.findViewById(R.id.activity_club_rl);
        }
        assertTrue("the almanac card did not show", card != null && card.getVisibility() == View.VISIBLE);
        shadowOf(club).clearNextStartedActivities();
        card.performClick();
        Intent intent = shadowOf(club).getNextStartedActivity();
        assertEquals(club.getPackageName() + ".action.DailyAlmanacActivity", intent.getAction());
        assertEquals(DailyAlmanacActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        DailyAlmanacActivity almanac = Robolectric.buildActivity(DailyAlmanacActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // today's pillars: year from 立春, month from its solar term, day
        java.time.LocalDate day = java.time.LocalDate.now();
        com.nlf.calendar.Lunar today = com.nlf.calendar.Solar.fromYmd(day.getYear(), day.getMonthValue(), day.getDayOfMonth()).getLunar();
        TextView pillars = almanac.findViewById(R.id.tv_nonglinianyueri);
        assertEquals(today.getYearInGanZhiByLiChun() + "年 " + today.getMonthInGanZhiExact() + "月 " + today.getDayInGanZhi() + "日", pillars.getText().toString());
        String yi = ((TextView) almanac.findViewById(R.id.tv_yi)).getText().toString();
        assertEquals(String.join(" ", today.getDayYi()), yi);
        // and whichever month is asked: 2026-12-14 is a 壬戌 day in the 庚子 month of 丙午
        String december = new OkHttpClient().newCall(new Request.Builder().url(NetConfig.GET_URL_NEW + "data/huangli.html")
                .post(new FormBody.Builder().add("dateyue", "2026-12").build()).build()).execute().body().string();
        assertTrue(december, december.contains("2026-12-14\\\",\\\"nongliriqi\\\":\\\"冬月初六\\\",\\\"nonglinianyueri\\\":\\\"丙午年 庚子月 壬戌日"));

        List<HuangliJson> cached = HttpManager.getHuangliJsonManager().getMonthHuangli4Local(System.currentTimeMillis() - 40L * 86400000, System.currentTimeMillis() + 40L * 86400000);
        HttpManager.getHuangliJsonManager().releaseHelper();
        boolean kept = false;
        for (HuangliJson json : cached) {
            kept |= ("宜#" + yi).equals(json.getYi()) && pillars.getText().toString().equals(json.getNonglinianyueri());
        }
        assertTrue("the server's day is not in the local DB", kept);
    }
}
