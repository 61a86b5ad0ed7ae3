package com.galbedex.sm.ui.views.login;

import static com.galbedex.sm.JobTests.idle;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.open;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.info.BindPhoneActivity;
import com.galbedex.sm.ui.views.info.InitDataActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

/**
 * Accounts (jobs 3, 4), from the main screen: signed out, the 我的 tab asks for a login, 手机号登录
 * leads to the phone login with 注册 and 忘记密码; bind phone is the profile's 绑定手机 row, the
 * profile reached from the me tab. The stand-in holds one phone user (小周, 13800000003).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String KEPT = "13800000003";

    @Rule
    public final ServerStandIn server = new ServerStandIn("users",
            "{\"userId\": 31, \"userName\": \"小周\", \"username\": \"13800000003\", \"telephone\": \"13800000003\", \"password\": \"oldpass1\"}");

    @Before
    public void start() throws Exception {
        // an earlier test may have left its user in the shared database
        UserDataManager.getInstance().setUserSystem(null);
    }

    /** The phone login screen as a signed-out user reaches it: 我的 → the login screen → 手机号登录. */
    private static PhoneLoginActivity phoneLogin() throws Exception {
        UserDataManager.getInstance().setUserSystem(null);
        MainFragmentActivity main = mainScreen();
        tab(main, "我的");
        LoginActivity login = (LoginActivity) open(next(main, LoginActivity.class));
        login.findViewById(R.id.login_phone).performClick();
        return (PhoneLoginActivity) open(next(login, PhoneLoginActivity.class));
    }

    /** Taps 注册 or 忘记密码 on the phone login screen. */
    private static PhoneFindAndRegisterActivity tap(PhoneLoginActivity login, int id) throws Exception {
        login.findViewById(id).performClick();
        return (PhoneFindAndRegisterActivity) open(next(login, PhoneFindAndRegisterActivity.class));
    }

    /** The number, the code its SMS carries, the password, then 确定. */
    private static void submit(PhoneFindAndRegisterActivity screen, String phone, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.phone_et)).setText(phone);
        screen.findViewById(R.id.code_btn).performClick();
        idle();
        ((EditText) screen.findViewById(R.id.code_et)).setText(SMSSDK.getSentCode("86", phone));
        ((EditText) screen.findViewById(R.id.password_et)).setText(password);
        screen.findViewById(R.id.ok_btn).performClick();
        idle();
    }

    private static void logIn(PhoneLoginActivity login, String phone, String password) throws Exception {
        ((EditText) login.findViewById(R.id.phone_login_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.phone_login_password_et)).setText(password);
        login.findViewById(R.id.phone_login_btn).performClick();
        idle();
    }

    @Test
    public void registerByPhoneThenLogInWithThePassword() throws Exception {
        submit(tap(phoneLogin(), R.id.phone_login_register_tv), "13800000001", "secret1");
        // the number is the new user's telephone: his profile does not offer 绑定手机 again
        assertEquals("13800000001", UserDataManager.getInstance().getUserSystem().getTelephone());

        PhoneLoginActivity login = phoneLogin();
        logIn(login, "13800000001", "wrong1");
        assertNull(UserDataManager.getInstance().getUserSystem());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000001", "secret1");
        assertNotNull(UserDataManager.getInstance().getUserSystem());
        assertTrue(login.isFinishing());
    }

    @Test
    public void findPasswordSetsTheNewOneAndRefusesTheOld() throws Exception {
        submit(tap(phoneLogin(), R.id.phone_login_find_tv), KEPT, "newpass1");
        assertEquals(31, UserDataManager.getInstance().getUserSystem().getUserId());
        TextView name = tab(mainScreen(), "我的").getView().findViewById(R.id.tv_nick_name);
        assertEquals("小周", name.getText().toString());

        PhoneLoginActivity login = phoneLogin();
        logIn(login, KEPT, "oldpass1");
        assertNull(UserDataManager.getInstance().getUserSystem());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        logIn(login, KEPT, "newpass1");
        assertEquals(31, UserDataManager.getInstance().getUserSystem().getUserId());
    }

    @Test
    public void aTakenNumberCantRegisterAndAnUnknownOneCantReset() throws Exception {
        PhoneLoginActivity login = phoneLogin();
        submit(tap(login, R.id.phone_login_register_tv), KEPT, "other11");
        assertNull(UserDataManager.getInstance().getUserSystem());
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        submit(tap(login, R.id.phone_login_find_tv), "13800000009", "other11");
        assertNull(UserDataManager.getInstance().getUserSystem());
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // the refused registration left the kept password as it was
        logIn(login, KEPT, "oldpass1");
        assertEquals(31, UserDataManager.getInstance().getUserSystem().getUserId());
    }

    @Test
    public void bindPhoneRefusesAWrongCodeAndKeepsTheNumberWithTheRightOne() throws Exception {
        signIn(29, null);
        MainFragmentActivity main = mainScreen();
        tab(main, "我的").getView().findViewById(R.id.head_layout).performClick();
        InitDataActivity profile = (InitDataActivity) open(next(main, InitDataActivity.class));
        assertEquals("绑定手机", ((TextView) profile.findViewById(R.id.user_phone)).getText().toString());
        profile.findViewById(R.id.init_phone_layout).performClick();
        BindPhoneActivity bind = (BindPhoneActivity) open(next(profile, BindPhoneActivity.class));
        assertEquals("验证手机", ((TextView) bind.findViewById(R.id.tv_topbar_title)).getText().toString());

        ((EditText) bind.findViewById(R.id.phone_et)).setText("13800000005");
        bind.findViewById(R.id.code_btn).performClick();
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        String code = SMSSDK.getSentCode("86", "13800000005");
        ((EditText) bind.findViewById(R.id.code_et)).setText("1000".equals(code) ? "1001" : "1000");
        bind.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!bind.isFinishing());

        ((EditText) bind.findViewById(R.id.code_et)).setText(code);
        bind.findViewById(R.id.ok_btn).performClick();
        idle();
        assertTrue(bind.isFinishing());
        // kept by the server: a fresh device's profile, loaded through the me tab, shows the number
        signIn(29, null);
        main = mainScreen();
        tab(main, "我的").getView().findViewById(R.id.head_layout).performClick();
        profile = (InitDataActivity) open(next(main, InitDataActivity.class));
        assertEquals("13800000005", ((TextView) profile.findViewById(R.id.user_phone)).getText().toString());
    }
}
