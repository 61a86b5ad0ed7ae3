package com.galbedex.sm.ui.views.myinfo;

import static com.galbedex.sm.JobTests.hostFragment;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.chenenyu.router.Router;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.sm.JobTests;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.info.InitDataActivity;
import com.galbedex.sm.ui.views.info.InitNickNameActivity;
import com.galbedex.sm.ui.views.info.InitNoteActivity;
import com.galbedex.sm.ui.views.login.LoginActivity;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.stub.StartFlow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



/**
 * The 'me' side's jobs, each started the way the app starts it (its route), against the server
 * stand-in: signature edit (5), recharge (22); phone register, login and find password (3, 4) are
 * in AccountJobsTest. Settings (30) has no
 * case: AboutUsActivity waits for SmUpdateManager. SmApp (the application) registers the routes.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Before
    public void start() throws Exception {
        // an earlier test may have left its user in the shared database
        UserDataManager.getInstance().setUserSystem(null);
    }

    /** As JobTests.idle on the looper's own clock, and the services the app has started run. */
    private static void idle() throws Exception {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            StartFlow.runServices();
        }
    }

    /** The 'me' tab (MainFragmentActivity's tab 4) on screen, loaded from the server. */
    private static MyInfoFragment meTab() throws Exception {
        MyInfoFragment me = new MyInfoFragment();
        FragmentActivity host = hostFragment(me);
        idle();
        layOut(host.getWindow().getDecorView());
        return me;
    }

    @Test
    public void editedSignatureIsSavedAndShown() throws Exception {
        signIn(1, "求测者");
        Intent note = Router.build(ActivityRouterConfig.ACTIVITY_NOTE + "?isPerfectInfo=0").getIntent(RuntimeEnvironment.getApplication());
        InitNoteActivity act = Robolectric.buildActivity(InitNoteActivity.class, note).setup().get();
        ((EditText) act.findViewById(R.id.user_note)).setText("天道酬勤");
        act.findViewById(R.id.commit_btn).performClick();
        idle();
        assertTrue(act.isFinishing());
        assertEquals("天道酬勤", UserDataManager.getInstance().getUserSystem().getFrameOfMind());
    }

    @Test
    public void meTabShowsItsMenuAndARowOpensItsScreen() throws Exception {
        signIn(28, null);
        RecyclerView menu = (RecyclerView) meTab().getView().findViewById(R.id.my_info_rv);
        View first = menu.getLayoutManager().findViewByPosition(0);
        assertTrue(first.isShown() && first.getHeight() > 0);
        assertEquals("我的消息", ((TextView) first.findViewById(R.id.item_fragment_me_title)).getText().toString());
        first.performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void editedNicknameSurvivesTheMeTabsRefresh() throws Exception {
        signIn(28, "测命人");
        Intent edit = Router.build(ActivityRouterConfig.ACTIVITY_NICKNAME).getIntent(RuntimeEnvironment.getApplication());
        InitNickNameActivity act = Robolectric.buildActivity(InitNickNameActivity.class, edit).setup().get();
        ((EditText) act.findViewById(R.id.user_nick_name)).setText("易安居士");
        act.findViewById(R.id.commit_btn).performClick();
        idle();
        // a fresh device: only the id is known, the tab loads the rest from the server
        signIn(28, null);
        assertEquals("易安居士", ((TextView) meTab().getView().findViewById(R.id.tv_nick_name)).getText().toString());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        signIn(1, "求测者");
        Intent data = Router.build(ActivityRouterConfig.ACTIVITY_USER_DATA).getIntent(RuntimeEnvironment.getApplication());
        InitDataActivity act = Robolectric.buildActivity(InitDataActivity.class, data).setup().get();
        act.findViewById(R.id.commit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sm_dialog_positive).performClick();
        idle();
        assertEquals(null, UserDataManager.getInstance().getUserSystem());
    }

    @Test
    public void failedQqLoginEndsTheWait() throws Exception {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        act.findViewById(R.id.login_qq_layout).performClick();
        idle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void meTabsRechargeChoosesAlipayAndAnswersUnpaidAndTheBalanceStays() throws Exception {
        UserSystem me = signIn(1, "求测者");
        long before = me.getUserPoints();
        com.galbedex.sm.ui.views.home.MainFragmentActivity main = JobTests.mainScreen();
        JobTests.tab(main, "我的").getView().findViewById(R.id.btn_recharge).performClick();
        GoldChargeListActivity charge = (GoldChargeListActivity) JobTests.open(JobTests.next(main, GoldChargeListActivity.class));
        idle();
        ListView packages = (ListView) charge.findViewById(R.id.gold_charge_list);
        assertEquals(2, packages.getAdapter().getCount());
        shadowOf(packages).performItemClick(0);
        CheckDepositActivity deposit = (CheckDepositActivity) JobTests.openVisible(JobTests.next(charge, CheckDepositActivity.class));
        layOut(deposit.getWindow().getDecorView());
        assertEquals("确认订单", ((TextView) deposit.findViewById(R.id.tv_topbar_title)).getText().toString());
        for (int row : new int[]{R.id.wechat_pay_layout, R.id.alipay_layout, R.id.unionpay_layout}) {
            assertTrue(deposit.findViewById(row).isShown() && deposit.findViewById(row).getHeight() > 0);
        }
        // the user taps the words 支付宝支付: its row chooses Alipay, one box is ticked
        assertTrue(JobTests.clickText(deposit.getWindow().getDecorView(), "支付宝支付"));
        assertTrue(((CheckBox) deposit.findViewById(R.id.alipay_checkBox)).isChecked());
        assertFalse(((CheckBox) deposit.findViewById(R.id.wechat_checkBox)).isChecked() || ((CheckBox) deposit.findViewById(R.id.unionpay_checkBox)).isChecked());
        assertEquals("支付宝", ((TextView) deposit.findViewById(R.id.pay_type_tv)).getText().toString());
        deposit.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals("支付订单获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(before, UserDataManager.getInstance().getUserSystem().getUserPoints());
        // back asks before leaving the order
        deposit.findViewById(R.id.toolbar_left_ib).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
