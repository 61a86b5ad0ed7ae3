package com.galbedex.sm.ui.views.myinfo;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.openVisible;
import static com.galbedex.sm.JobTests.shows;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.startServer;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galbedex.base.config.NetConfig;
import com.galbedex.sm.R;
import com.galbedex.sm.me.view.message.MyGlobalMessageActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.stub.SmServer;

import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A list pulled while the server is away shows 网络不可用，点击重试 under its rows; once the server is
 * back, a tap on it asks the page that failed (issue 44, 3c).
 */
@RunWith(RobolectricTestRunner.class)
public class ListRetryJobsTest {
    private SmServer server;

    @Before
    public void start() throws Exception {
        server = startServer();
        // 我的 asks for a signed-in user
        signIn(8, null);
    }

    @After
    public void stop() {
        server.stop();
    }

    // 我的 → 我的消息 → 通知, pulled with the server stopped: the tap asks page one again, which ends the list
    @Test
    public void noticesFooterTapAsksTheFailedPage() throws Exception {
        MainFragmentActivity main = mainScreen();
        RecyclerView menu = tab(main, "我的").getView().findViewById(R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的消息"));
        assertTrue(clickText(menu, "我的消息"));
        View root = openVisible(next(main, MyGlobalMessageActivity.class)).getWindow().getDecorView();
        RecyclerView notices = root.findViewById(R.id.recycler_view);
        waitForFrameByFrame(() -> textOf(layOut(notices)).endsWith("欢迎来到算命大师\n已全部加载\n"));
        server.stop();
        pull(notices);
        waitForFrameByFrame(() -> textOf(layOut(notices)).endsWith("欢迎来到算命大师\n网络不可用，点击重试\n"));
        server.start(new URL(NetConfig.GET_URL_NEW).getPort());
        assertTrue(clickText(notices, "网络不可用，点击重试"));
        idleFrameByFrame();
        assertEquals("系统通知\n欢迎使用\n2026-12-01 10:00\n欢迎来到算命大师\n已全部加载\n", textOf(layOut(notices)));
    }

    // the home list (问答) pulled with the server stopped: the tap asks its first page again, which
    // lists the question another user asked meanwhile
    @Test
    public void homeListFooterTapAsksTheFailedPage() throws Exception {
        MainFragmentActivity main = mainScreen();
        RecyclerView rows = main.findViewById(R.id.main_home_rv);
        waitForFrameByFrame(() -> textOf(layOut(rows)).endsWith("已全部加载\n"));
        server.stop();
        pull(rows);
        waitForFrameByFrame(() -> textOf(layOut(rows)).endsWith("网络不可用，点击重试\n"));
        server.start(new URL(NetConfig.GET_URL_NEW).getPort());
        new URL(NetConfig.GET_URL_NEW + "and_clt_smAsk.html?doAction=addeditAsk&kind=1&appuserId=1&queDes=" + URLEncoder.encode("服务器回来后问的", "UTF-8")).openStream().close();
        assertTrue(clickText(rows, "网络不可用，点击重试"));
        waitForFrameByFrame(() -> shows(layOut(rows), "服务器回来后问的") && textOf(rows).endsWith("已全部加载\n"));
    }

    /** Drags the list's pull-to-refresh layout down and lets go, as a user pulls it to refresh. */
    private static void pull(RecyclerView list) {
        View frame = (View) list.getParent();
        long down = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            frame.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 500, 1500, 0));
    }
}
