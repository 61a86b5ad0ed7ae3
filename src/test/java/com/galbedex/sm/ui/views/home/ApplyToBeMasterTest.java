package com.galbedex.sm.ui.views.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Job 14: the 大师 tab (MainRankFragment) ranks the masters by the period picked (周榜, 月榜 ...);
 * its apply button opens the application form, which asks for the agreement first, then sends the
 * form and tells the user it awaits review.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyToBeMasterTest {

    private SmServer server;

    @Before
    public void setUp() throws Exception {
        server = new SmServer("stubs/server/sm-server.json");
        NetConfig.GET_URL_NEW = server.start(0);
        NetLib.init(RuntimeEnvironment.getApplication(), NetConfig.GET_URL_NEW);
        UserSystem user = new UserSystem();
        user.setUserId(7);
        UserDataManager.getInstance().setUserSystem(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rankingByPeriodThenApplicationAwaitsReview() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainRankFragment()).commitNow();
        // the week's ranking: only 紫微居士 earned gold this week
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "紫微居士".equals(text(host, R.id.ranking_name));
            }
        });
        assertEquals("总收入 : 120 金币", text(host, R.id.ranking_gold));
        assertEquals("好评率 : 95%", text(host, R.id.rank_hpl_txt));
        assertEquals("采纳 : 25", text(host, R.id.ranking_accept));
        // the month's: 玄机子 earned most
        host.findViewById(R.id.home_ranking_month).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "玄机子".equals(text(host, R.id.ranking_name));
            }
        });
        assertEquals("总收入 : 260 金币", text(host, R.id.ranking_gold));

        View apply = host.findViewById(R.id.btn_applying_for_certificate);
        assertTrue("the apply button has no height", apply.getHeight() > 0);
        apply.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ApplyToBeMasterActivity activity = Robolectric.buildActivity(ApplyToBeMasterActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText("李明");
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.qq_edit)).setText("12345678");
        ((EditText) activity.findViewById(R.id.idNumber)).setText("110101199003071234");
        ((EditText) activity.findViewById(R.id.contactAddress)).setText("北京市东城区");
        ((EditText) activity.findViewById(R.id.applyReson)).setText("精通八字十余年");

        // the agreement starts accepted (the screen's isAgree); unticking it stops the application
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(false);
        activity.findViewById(R.id.apply).performClick();
        assertEquals("您还未接受申请协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        activity.findViewById(R.id.apply).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SmDefaultDialog;
            }
        });
    }

    /** The text of the first ranking row's view, after laying the screen out. */
    private static String text(FragmentActivity host, int id) {
        View root = host.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("the screen did not show it in time", done.call());
    }
}
