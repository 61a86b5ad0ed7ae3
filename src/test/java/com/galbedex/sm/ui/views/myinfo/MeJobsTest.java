package com.galbedex.sm.ui.views.myinfo;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.open;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.sm.JobTests;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.info.InitDataActivity;
import com.galbedex.sm.ui.views.info.InitNickNameActivity;
import com.galbedex.sm.ui.views.info.InitNoteActivity;
import com.galbedex.sm.ui.views.login.LoginActivity;
import com.galbedex.stub.StartFlow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The 'me' side's jobs from the main screen's 我的 tab, against the server stand-in: the profile's
 * edits and logout (5), a failed QQ login (3), recharge (22); phone register, login, find password
 * and bind phone (3, 4) are in AccountJobsTest. SmApp (the application) registers the routes.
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

    /** The profile as the user opens it: 我的 → the header; shown, and laid out. */
    private static ActivityController<InitDataActivity> profile(MainFragmentActivity main) throws Exception {
        tab(main, "我的").getView().findViewById(R.id.head_layout).performClick();
        Intent data = next(main, InitDataActivity.class);
        ActivityController<InitDataActivity> profile = Robolectric.buildActivity(InitDataActivity.class, data).setup().visible();
        layOut(profile.get().getWindow().getDecorView());
        return profile;
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    // job 5: 我的 → the header → the profile: its rows shown, 性别 saved, a gallery picture made the
    // 头像, 个性签名 and 用户名 edited in their editors and shown, the name and picture kept by the
    // server for a fresh device's me tab; 退出登录 ends the session
    @Test
    public void profileRowsSaveTheEditsAndLogoutEndsTheSession() throws Exception {
        signIn(28, "测命人");
        ActivityController<InitDataActivity> controller = profile(mainScreen());
        InitDataActivity profile = controller.get();
        for (int row : new int[]{R.id.init_name_layout, R.id.init_sex_layout, R.id.init_birthday_layout, R.id.init_note_layout, R.id.init_email_layout}) {
            View shown = profile.findViewById(row);
            assertTrue(shown.isShown() && shown.getHeight() > 0 && ((ViewGroup) shown).getChildCount() == 2);
        }
        assertEquals("个人信息 测命人 退出登录", text(profile, R.id.tv_topbar_title) + " " + text(profile, R.id.username) + " " + text(profile, R.id.commit_btn));

        // 性别: the row's dialog, 男 chosen, saved and shown in the row
        assertTrue(clickText(profile.findViewById(R.id.init_sex_layout), "性别"));
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        waitFor(() -> "男".equals(text(profile, R.id.setuser_boy)));
        assertEquals(1, UserDataManager.getInstance().getUserSystem().getSex());

        // 头像 → 选择本地照片: the gallery's picture is uploaded, kept at the address the server
        // answers, saved in the profile (the loading dialog on the main thread) and shown there
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(clickText(profile.findViewById(R.id.init_head_layout), "头像"));
        shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        File picked = new File(profile.getCacheDir(), "picked.png");
        Files.copy(Paths.get("stubs/server/img/qr.png"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("保存成功", JobTests.textOf(ShadowToast.getLatestToast().getView()).trim());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        String head = UserDataManager.getInstance().getUserSystem().getUserHeadUrl();
        assertArrayEquals(Files.readAllBytes(picked.toPath()), new OkHttpClient().newCall(new Request.Builder().url(head).build()).execute().body().bytes());
        assertEquals(head, profile.findViewById(R.id.user_head_img).getTag(com.galbedex.net.R.id.imageloader_url));

        // 个性签名: the editor saves it, the profile shows it on return
        assertTrue(clickText(profile.findViewById(R.id.init_note_layout), "个性签名"));
        InitNoteActivity note = (InitNoteActivity) open(next(profile, InitNoteActivity.class));
        assertEquals("个性签名", text(note, R.id.tv_topbar_title));
        ((EditText) note.findViewById(R.id.user_note)).setText("天道酬勤");
        note.findViewById(R.id.commit_btn).performClick();
        idle();
        assertTrue(note.isFinishing());
        controller.pause().resume();
        assertEquals("天道酬勤", text(profile, R.id.user_mood));

        // 用户名: the editor saves it; a fresh device (only the id known) loads it into the me tab
        assertTrue(clickText(profile.findViewById(R.id.init_name_layout), "用户名"));
        InitNickNameActivity name = (InitNickNameActivity) open(next(profile, InitNickNameActivity.class));
        ((EditText) name.findViewById(R.id.user_nick_name)).setText("易安居士");
        name.findViewById(R.id.commit_btn).performClick();
        idle();
        assertTrue(name.isFinishing());
        signIn(28, null);
        MainFragmentActivity main = mainScreen();
        InitDataActivity again = profile(main).get();
        assertEquals("易安居士", text(main, R.id.tv_nick_name));
        assertEquals(head, main.findViewById(R.id.sriv_avatar).getTag(com.galbedex.net.R.id.imageloader_url));
        assertEquals("易安居士", text(again, R.id.username));
        assertEquals("天道酬勤", text(again, R.id.user_mood));

        // 退出登录, confirmed: no user, the login screen opens
        again.findViewById(R.id.commit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sm_dialog_positive).performClick();
        idle();
        assertNull(UserDataManager.getInstance().getUserSystem());
        next(again, LoginActivity.class);
    }

    // job 5: a 个性签名 whose save fails (the server unreachable) is saved when 提交 is tapped again
    @Test
    public void signatureNotSavedIsSavedOnRetry() throws Exception {
        signIn(28, "测命人");
        InitDataActivity profile = profile(mainScreen()).get();
        assertTrue(clickText(profile.findViewById(R.id.init_note_layout), "个性签名"));
        InitNoteActivity note = (InitNoteActivity) open(next(profile, InitNoteActivity.class));
        ((EditText) note.findViewById(R.id.user_note)).setText("厚德载物");
        server.stop();
        note.findViewById(R.id.commit_btn).performClick();
        idle();
        assertFalse(note.isFinishing());
        server.restart();
        note.findViewById(R.id.commit_btn).performClick();
        idle();
        assertTrue(note.isFinishing());
        // a fresh device (only the id known) loads it from the server
        signIn(28, null);
        assertEquals("厚德载物", text(profile(mainScreen()).get(), R.id.user_mood));
    }

    // job 3: signed out, the 我的 tab opens the login screen; QQ's login failing ends the wait
    @Test
    public void failedQqLoginEndsTheWait() throws Exception {
        MainFragmentActivity main = mainScreen();
        tab(main, "我的");
        LoginActivity act = (LoginActivity) open(next(main, LoginActivity.class));
        act.findViewById(R.id.login_qq_layout).performClick();
        idle();
        // the login's wait was shown and is gone (the app's other notices aside)
        java.util.List<android.app.Dialog> waits = new java.util.ArrayList<>();
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof com.galbedex.base.views.widget.dialog.SmProgressDialog) {
                waits.add(shown);
            }
        }
        assertEquals(1, waits.size());
        assertFalse(waits.get(0).isShowing());
    }

    @Test
    public void meTabsRechargeChoosesAlipayAndAnswersUnpaidAndTheBalanceStays() throws Exception {
        UserSystem me = signIn(1, "求测者");
        long before = me.getUserPoints();
        MainFragmentActivity main = mainScreen();
        JobTests.tab(main, "我的").getView().findViewById(R.id.btn_recharge).performClick();
        GoldChargeListActivity charge = (GoldChargeListActivity) JobTests.open(JobTests.next(main, GoldChargeListActivity.class));
        idle();
        ListView packages = (ListView) charge.findViewById(R.id.gold_charge_list);
        assertEquals(2, packages.getAdapter().getCount());
        shadowOf(packages).performItemClick(1);
        CheckDepositActivity deposit = (CheckDepositActivity) JobTests.openVisible(JobTests.next(charge, CheckDepositActivity.class));
        layOut(deposit.getWindow().getDecorView());
        assertEquals("确认订单", ((TextView) deposit.findViewById(R.id.tv_topbar_title)).getText().toString());
        assertEquals("300金币", ((TextView) deposit.findViewById(R.id.deposit_title_tv)).getText().toString());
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
        // back, for a user without a phone: the fill-up dialog, whose cancel picture closes it and the order
        deposit.findViewById(R.id.toolbar_left_ib).performClick();
        idle();
        android.app.Dialog fill = ShadowDialog.getLatestDialog();
        assertTrue(fill.isShowing() && JobTests.shows(fill.getWindow().getDecorView(), "完善信息"));
        android.widget.ImageView cancel = fill.findViewById(R.id.fill_up_phone_cancel);
        assertTrue(cancel.isShown() && cancel.getWidth() > 0 && cancel.getHeight() > 0 && cancel.getDrawable() != null);
        cancel.performClick();
        assertTrue(!fill.isShowing() && deposit.isFinishing());

        // again: the phone filled in (+86), a code got and the right one binds it (a wrong one is refused)
        shadowOf(packages).performItemClick(1);
        deposit = (CheckDepositActivity) JobTests.openVisible(JobTests.next(charge, CheckDepositActivity.class));
        deposit.findViewById(R.id.toolbar_left_ib).performClick();
        idle();
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            fill = shown instanceof com.galbedex.base.views.widget.dialog.FillupPhoneDialog ? shown : fill;
        }
        assertTrue(ShadowDialog.getShownDialogs().toString(), fill.isShowing());
        EditText phone = fill.findViewById(R.id.fill_up_phone_phone_et);
        EditText code = fill.findViewById(R.id.fill_up_phone_code_et);
        assertEquals("+86", ((TextView) fill.findViewById(R.id.fill_up_zone_code_et)).getText().toString());
        assertTrue("手机号".contentEquals(phone.getHint()) && "验证码".contentEquals(code.getHint()) && phone.getWidth() >= 200 && code.getWidth() >= 200);
        phone.setText("13800000009");
        assertTrue(JobTests.clickText(fill.getWindow().getDecorView(), "获取验证码"));
        idle();
        String sent = cn.smssdk.SMSSDK.getSentCode("86", "13800000009");
        code.setText(sent + "1");
        assertTrue(JobTests.clickText(fill.getWindow().getDecorView(), "提交"));
        idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        code.setText(sent);
        assertTrue(JobTests.clickText(fill.getWindow().getDecorView(), "提交"));
        idle();
        assertTrue(!fill.isShowing() && deposit.isFinishing());
        assertEquals("13800000009", UserDataManager.getInstance().getUserSystem().getTelephone());

        // with a phone, back asks its question: 确定 keeps the order, 取消 leaves it
        shadowOf(packages).performItemClick(1);
        deposit = (CheckDepositActivity) JobTests.openVisible(JobTests.next(charge, CheckDepositActivity.class));
        deposit.findViewById(R.id.toolbar_left_ib).performClick();
        idle();
        assertTrue(JobTests.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单还未支付，是否继续充值？"));
        assertTrue(JobTests.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertFalse(deposit.isFinishing());
        deposit.findViewById(R.id.toolbar_left_ib).performClick();
        idle();
        assertTrue(JobTests.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        assertTrue(deposit.isFinishing());
        assertEquals(1315, shadowOf(deposit).getResultCode());
    }
}
