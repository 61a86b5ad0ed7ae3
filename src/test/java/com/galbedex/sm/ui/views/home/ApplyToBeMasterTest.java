package com.galbedex.sm.ui.views.home;

import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.sm.JobTests;
import com.galbedex.sm.R;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.ui.views.login.AgreementActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 14: the main screen's 大师 tab (MainRankFragment) ranks the masters by the period picked (周榜, 月榜 ...);
 * its apply button opens the application form, which asks for the agreement first, then sends the
 * form and tells the user it awaits review.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyToBeMasterTest {

    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        signIn(7, null);
    }

    @Test
    public void rankingByPeriodThenApplicationAwaitsReview() throws Exception {
        final MainFragmentActivity main = JobTests.mainScreen();
        final View host = JobTests.tab(main, "大师").getView();
        // the week's ranking: only 紫微居士 earned gold this week
        waitForFrameByFrame(() -> "紫微居士".equals(text(host, R.id.ranking_name)));
        assertEquals("总收入 : 120 金币", text(host, R.id.ranking_gold));
        assertEquals("好评率 : 95%", text(host, R.id.rank_hpl_txt));
        assertEquals("采纳 : 25", text(host, R.id.ranking_accept));
        waitForFrameByFrame(() -> !((View) host.findViewById(R.id.home_ranking_rv).getParent()).findViewById(R.id.loading_layout).isShown());
        // the month's: 玄机子 earned most
        host.findViewById(R.id.home_ranking_month).performClick();
        waitForFrameByFrame(() -> "玄机子".equals(text(host, R.id.ranking_name)));
        assertEquals("总收入 : 260 金币", text(host, R.id.ranking_gold));

        View apply = host.findViewById(R.id.btn_applying_for_certificate);
        assertTrue("the apply button has no height", apply.getHeight() > 0);
        apply.performClick();
        Intent intent = JobTests.next(main, ApplyToBeMasterActivity.class);
        ApplyToBeMasterActivity activity = Robolectric.buildActivity(ApplyToBeMasterActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText("李明");
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.qq_edit)).setText("12345678");
        ((EditText) activity.findViewById(R.id.idNumber)).setText("110101199003071234");
        ((EditText) activity.findViewById(R.id.contactAddress)).setText("北京市东城区");
        ((EditText) activity.findViewById(R.id.applyReson)).setText("精通八字十余年");

        // 认证大师管理细则: the server's text under the agreement's title; its back arrow closes it
        activity.findViewById(R.id.agreement).performClick();
        Activity agreement = JobTests.openVisible(JobTests.next(activity, AgreementActivity.class));
        waitForFrameByFrame(() -> shadowOf((WebView) agreement.findViewById(R.id.xy_txt)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.xy_txt)).getLastLoadDataWithBaseURL().data.contains("<h3>认证大师管理细则</h3>"));
        assertTrue(JobTests.shows(layOut(agreement.getWindow().getDecorView()), "认证大师管理细则及分成结算办法") && agreement.findViewById(R.id.toolbar_left_ib).isShown());
        agreement.findViewById(R.id.toolbar_left_ib).performClick();
        assertTrue(agreement.isFinishing());

        // the agreement starts accepted (the screen's isAgree); unticking it stops the application
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(false);
        activity.findViewById(R.id.apply).performClick();
        assertEquals("您还未接受申请协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        activity.findViewById(R.id.apply).performClick();
        waitForFrameByFrame(() -> ShadowDialog.getLatestDialog() instanceof SmDefaultDialog);
    }

    /** The text of the first ranking row's view, after laying the screen out. */
    private static String text(View host, int id) {
        layOut(host.getRootView());
        TextView view = host.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
