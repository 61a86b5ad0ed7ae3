package com.galbedex.sm.ui.views.info;

import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.hb.activity.VIPClubActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.HuangliJson;
import com.galbedex.sm.JobTests;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Job 19: the almanac card of the check-in screen (the 我的 tab's check-in button) opens the almanac (action
 * "<package>.action.DailyAlmanacActivity") on today, with the pillars and 宜 the stand-in works out,
 * and the month's days are kept in the local DB.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyAlmanacTest {

    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        signIn(8, null);
    }

    @Test
    public void almanacShowsTheServersDayAndCachesIt() throws Exception {
        MainFragmentActivity main = mainScreen();
        tab(main, "我的").getView().findViewById(R.id.btn_checkin).performClick();
        VIPClubActivity club = Robolectric.buildActivity(VIPClubActivity.class, next(main, VIPClubActivity.class)).setup().get();
        RecyclerView list = club.findViewById(R.id.vip_club_rv);
        waitForFrameByFrame(() -> layOut(list).findViewById(R.id.activity_club_rl) != null && list.findViewById(R.id.activity_club_rl).getVisibility() == View.VISIBLE);
        View card = list.findViewById(R.id.activity_club_rl);
        shadowOf(club).clearNextStartedActivities();
        card.performClick();
        Intent intent = shadowOf(club).getNextStartedActivity();
        assertEquals(club.getPackageName() + ".action.DailyAlmanacActivity", intent.getAction());
        assertEquals(DailyAlmanacActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        DailyAlmanacActivity almanac = Robolectric.buildActivity(DailyAlmanacActivity.class, intent).setup().get();
        JobTests.idleFrameByFrame();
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
