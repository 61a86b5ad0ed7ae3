package com.galbedex.sm.ui.views.myinfo;

import static com.galbedex.sm.JobTests.idle;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.sm.JobTests;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.home.OtherSettingsActivity;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.stub.StartFlow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Settings jobs against the server stand-in: about & update check (30), contacts (21).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Test
    public void aboutChecksForANewVersionAndSaysThisIsTheLatest() throws Exception {
        signIn(1, "求测者");
        MainFragmentActivity main = JobTests.mainScreen();
        JobTests.tab(main, "我的").getView().findViewById(R.id.btn_setting).performClick();
        android.app.Activity settings = JobTests.openVisible(JobTests.next(main, OtherSettingsActivity.class));
        assertTrue(JobTests.clickText(settings.getWindow().getDecorView(), "关于我们"));
        AboutUsActivity act = (AboutUsActivity) JobTests.openVisible(JobTests.next(settings, AboutUsActivity.class));
        idle();
        assertEquals("版本号：6.7.2".replaceAll("\\D", ""), ((TextView) act.findViewById(R.id.tv_version_name)).getText().toString().replaceAll("\\D", ""));
        RecyclerView list = (RecyclerView) act.findViewById(R.id.about_list);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // a row holds its title and badge, a finger high
        assertTrue(row.isShown() && row.getHeight() > 0 && row.getHeight() < 300);
        String rows = textOf(list);
        assertFalse(rows, rows.contains("充值") || rows.contains("申请大师") || rows.contains("我要提现"));
        assertEquals("检查新版本", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        // the stand-in knows no newer version: no badge on the row
        assertEquals(null, ((ImageView) row.findViewById(R.id.badge)).getDrawable());
        row.performClick();
        idle();
        assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
        // the bar stands above the version line, the old screen's dead arrow is gone, and the first arrow shown closes the screen
        int[] arrow = new int[2], version = new int[2];
        act.findViewById(R.id.toolbar_left_ib).getLocationInWindow(arrow);
        act.findViewById(R.id.tv_version_name).getLocationInWindow(version);
        assertTrue(arrow[1] < version[1] && !act.findViewById(R.id.back_btn).isShown());
        JobTests.findFirst(act.getWindow().getDecorView(), v -> v instanceof android.widget.ImageButton && v.isShown()).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void imageModeRowsAreShownAndATapChoosesTheMode() throws Exception {
        Intent image = Router.build(ActivityRouterConfig.ACTIVITY_SETTING_IMAGE).getIntent(RuntimeEnvironment.getApplication());
        SettingImageShowActivity act = Robolectric.buildActivity(SettingImageShowActivity.class, image).setup().visible().get();
        layOut(act.getWindow().getDecorView());
        View noImages = act.findViewById(R.id.setting_image_show_no);
        assertTrue(noImages.getHeight() > 0);
        noImages.performClick();
        assertTrue(((android.widget.CheckBox) act.findViewById(R.id.setting_image_show_no_cb)).isChecked());
        assertEquals(2, UserDataManager.getInstance().getUserSetting().getImageShow());
    }

    // job 31: the 'me' tab's float switch shows the float ball, whose tap opens its page, and turned off takes it away
    @Test
    public void theFloatSwitchShowsAndHidesTheBall() throws Exception {
        signIn(28, null);
        UserDataManager.getInstance().getUserSetting().setIsFloat(false);
        // the first start's home data brings the float ball's page; the 'me' menu offers the switch from the next start on
        JobTests.mainScreen();
        com.galbedex.sm.ui.views.home.MainFragmentActivity main = JobTests.mainScreen();
        android.support.v7.widget.SwitchCompat floatSwitch = JobTests.findFirst(JobTests.tab(main, "我的").getView(), android.support.v7.widget.SwitchCompat.class);
        floatSwitch.performClick();
        idle();
        StartFlow.runServices();
        idle();
        View ball = ball();
        // the ball's service takes the link and picture changes only from the app itself
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver.getClass().getEnclosingClass() == com.galbedex.base.views.widget.fx.FloatingService.class
                && (w.flags & android.content.Context.RECEIVER_NOT_EXPORTED) != 0));
        ball.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        String page = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            page = started.getStringExtra("url") != null ? started.getStringExtra("url") : page;
        }
        assertEquals("http://server.example/god/1", page);
        floatSwitch.performClick();
        StartFlow.runServices();
        idle();
        assertTrue(ball() == null && !UserDataManager.getInstance().getUserSetting().isFloat());
    }

    /** The float ball (FloatingService's window) on the screen, or null. */
    private static View ball() {
        android.view.WindowManager windows = (android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            if (view.findViewById(com.galbedex.base.R.id.float_btn) != null) {
                return view;
            }
        }
        return null;
    }

    /** The phone's contacts book, as the test fills it. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"张三", "138 0000 0002"});
            c.addRow(new Object[]{"李四", "13900000003"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    // job 21: contacts, from the check-in screen's 邀请好友 task, opened without a chosen profile say so in the loading view
    @Test
    public void contactsWithoutAProfileSayNoneIsChosen() throws Exception {
        signIn(1, null);
        com.galbedex.sm.ui.views.home.MainFragmentActivity main = JobTests.mainScreen();
        JobTests.tab(main, "我的").getView().findViewById(R.id.btn_checkin).performClick();
        com.galbedex.hb.activity.VIPClubActivity club = Robolectric.buildActivity(com.galbedex.hb.activity.VIPClubActivity.class, JobTests.next(main, com.galbedex.hb.activity.VIPClubActivity.class)).setup().get();
        JobTests.waitForFrameByFrame(() -> JobTests.clickText(layOut(club.findViewById(com.galbedex.hb.R.id.vip_club_rv)), "邀请好友"));
        ContactsActivity act = Robolectric.buildActivity(ContactsActivity.class, JobTests.next(club, ContactsActivity.class)).setup().visible().get();
        idle();
        assertTrue(com.galbedex.sm.JobTests.shows(act, "您未选择档案"));
        UserDataManager.getInstance().setUserSystem(null);
    }

    @Test
    public void contactsListsThePhonesContactsWithTheServersMatch() throws Exception {
        signIn(1, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
        Intent intent = Router.build(ActivityRouterConfig.ACTIVITY_CONTACTS).getIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("horoscope_data", "{\"phone\":\"13800000001\"}");
        ContactsActivity act = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        idle();
        RecyclerView list = (RecyclerView) act.findViewById(R.id.contacts_rv);
        // the list's texts, one a line
        List<String> shown = Arrays.asList(textOf(layOut(list)).split("\n", -1));
        assertTrue(shown.toString(), shown.contains("李四") && shown.contains("张三"));
        // the server matched 张三's number to the user it holds with that phone; 李四's to none
        assertEquals("小张已在使用，邀请TA合盘", shown.get(shown.indexOf("张三") + 1));
        assertEquals("", shown.get(shown.indexOf("李四") + 1));
        // 赠送金币 to 张三: the server keeps the invitation, the row says so
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.contacts_list_search_name);
            if (name != null && "张三".contentEquals(name.getText())) {
                list.getChildAt(i).findViewById(R.id.contacts_list_item_btn).performClick();
            }
        }
        idle();
        View row = list.findContainingItemView(JobTests.findFirst(layOut(list), v -> v.getId() == R.id.contacts_list_search_name && "张三".contentEquals(((TextView) v).getText())));
        assertEquals("今日已邀请", ((TextView) row.findViewById(R.id.contacts_list_item_btn)).getText().toString());
        // 搜索: each word typed lists the contacts it matches, by name or by pinyin
        act.findViewById(R.id.contacts_list_search_layout).performClick();
        ContactsSearchActivity search = Robolectric.buildActivity(ContactsSearchActivity.class, JobTests.next(act, ContactsSearchActivity.class)).setup().get();
        RecyclerView found = search.findViewById(R.id.contacts_info_rv);
        ((TextView) search.findViewById(R.id.contacts_list_search_et)).setText("李");
        JobTests.waitForFrameByFrame(() -> textOf(layOut(found)).contains("李四"));
        ((TextView) search.findViewById(R.id.contacts_list_search_et)).setText("zh");
        JobTests.waitForFrameByFrame(() -> !textOf(layOut(found)).contains("李四"));
        assertTrue(textOf(found).contains("张三"));
        UserDataManager.getInstance().setUserSystem(null);
        // signed out, the same link (the permission granted) asks for a login and closes, loading nothing
        ContactsActivity out = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        JobTests.next(out, com.galbedex.sm.ui.views.login.LoginActivity.class);
        assertTrue(out.isFinishing());
    }
}
