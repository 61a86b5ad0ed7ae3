package com.galbedex.sm;

import static com.galbedex.sm.JobTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.soleagencysdk.api.SoleAgency;
import com.baidu.soleagencysdk.downloadapk.CompleteReceiver;
import com.galbedex.base.views.widget.popupwindow.NotNetworkReceiver;
import com.galbedex.base.config.NetConfig;
import com.galbedex.stub.SmServer;
import com.galbedex.stub.StartFlow;
import com.galbedex.sm.ui.WelcomeActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** The start as a user starts the app: SmApp, the welcome screen, then the main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static SmServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SmServer(JobTests.SERVER_DATA_FILE);
        String address = server.start(0);
        System.setProperty("sm.server", address);
        // NetConfig may already be loaded in this sandbox by an earlier test class
        NetConfig.GET_URL_NEW = address;
        NetConfig.GET_URL_BASC_MEDIA = address;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void welcomeOpensMainScreenWithHomeQuestions() throws Exception {
        List<StartFlow.Screen> screens = StartFlow.start(8000);

        assertEquals("com.galbedex.sm.ui.WelcomeActivity", screens.get(0).activity.getClass().getName());
        StartFlow.Screen main = screens.get(screens.size() - 1);
        assertEquals("com.galbedex.sm.ui.views.home.MainFragmentActivity", main.activity.getClass().getName());
        ViewPager pager = main.activity.findViewById(R.id.main_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // the home tab lists the questions the server holds
        assertTrue(main.texts.toString(), main.texts.contains("今年适合换工作吗？"));
        // and ends with 已全部加载 after its last row
        assertTrue(main.texts.toString(), main.texts.indexOf("已全部加载") > main.texts.indexOf("今年适合换工作吗？"));
        // the device has room: no 手机容量不足 after the sign-in
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> JobTests.textOf(d.getWindow().getDecorView()).contains("手机容量不足")));
    }

    @Test
    public void theNextStartShowsTheServersAdWithItsCountdownAndItsTapOpensItsPage() throws Exception {
        // the first start's LaunchImageService fetches the ad and keeps its picture
        StartFlow.start(8000);
        List<StartFlow.Screen> next = StartFlow.start(8000);
        assertTrue(next.get(0).texts.toString(), next.get(0).texts.stream().anyMatch(t -> t.matches("跳过\\ds")));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        welcome.findViewById(R.id.welcome_ad_iv).performClick();
        String page = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            page = started.getStringExtra("url") != null ? started.getStringExtra("url") : page;
        }
        assertEquals("http://server.example/ad/1", page);
    }

    // the sole-agency start (the baidu channel's welcome) on mobile data: 立即安装, 继续下载 downloads
    // 百度手机助手; that download fails (ends without its file), and 重新安装 downloads it again
    @Test
    public void aFailedAppSearchDownloadIsDownloadedAgainOnReinstall() throws Exception {
        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle meta = new Bundle();
        meta.putString("BDAPPID", "1");
        meta.putString("BDAPPKEY", "key");
        shadowOf(welcome.getPackageManager()).getInternalMutablePackageInfo(welcome.getPackageName()).applicationInfo.metaData = meta;
        SoleAgency.start(welcome, () -> { });
        for (String button : new String[]{"立即安装", "继续下载"}) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        DownloadManager downloads = (DownloadManager) welcome.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor started = downloads.query(new DownloadManager.Query());
        assertTrue(started.moveToFirst());
        long id = started.getLong(started.getColumnIndex(DownloadManager.COLUMN_ID));
        downloads.remove(id);
        new CompleteReceiver().onReceive(welcome, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        AlertDialog reinstall = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("重新安装", reinstall.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        reinstall.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        SoleAgency.stop(welcome);
    }

    // the no-network popup over the main screen; that screen closed while the popup shows, the
    // next main screen gets the popup again
    @Test
    public void theNoNetworkPopupShowsAgainOverTheNextMainScreen() throws Exception {
        JobTests.signIn(7, null);
        ActivityController<MainFragmentActivity> first = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible();
        idle();
        new NotNetworkReceiver().onReceive(first.get(), new Intent("com.galbedex.receiver.network"));
        idle();
        assertTrue(noNetworkPopupOver(first.get()));
        IBinder token = first.get().getWindow().getDecorView().getWindowToken();
        first.pause().stop().destroy();
        // as the system does at an activity's destroy (Robolectric doesn't): the windows the
        // activity leaves showing over it go with it, without a dismiss
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        windows.getClass().getMethod("closeAll", IBinder.class, String.class, String.class).invoke(windows, token, MainFragmentActivity.class.getName(), "Activity");
        idle();
        assertFalse(noNetworkPopupOver(first.get()));
        MainFragmentActivity next = JobTests.mainScreen();
        new NotNetworkReceiver().onReceive(next, new Intent("com.galbedex.receiver.network"));
        idle();
        assertTrue(noNetworkPopupOver(next));
    }

    /** Whether a window over the activity shows the no-network popup. */
    @SuppressWarnings("unchecked")
    private static boolean noNetworkPopupOver(Activity activity) throws Exception {
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        return ((List<View>) views.get(windows)).stream().anyMatch(root -> root.isAttachedToWindow()
                && root.getContext() == activity && JobTests.textOf(root).contains("网络不可用，点击设置"));
    }
}
