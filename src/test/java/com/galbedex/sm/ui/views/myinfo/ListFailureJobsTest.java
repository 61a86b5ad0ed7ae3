package com.galbedex.sm.ui.views.myinfo;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.openVisible;
import static com.galbedex.sm.JobTests.scrollToEnd;
import static com.galbedex.sm.JobTests.shows;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.startServer;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galbedex.base.config.NetConfig;
import com.galbedex.qince.views.MasterMyOrderListActivity;
import com.galbedex.qince.views.MyOrderDetailActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.me.view.message.MyGlobalMessageActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A list with no rows opened while the server stand-in is stopped (我的 → 我的消息 → 提问, 我的 →
 * 我的订单, 我的 → 动态) shows its failure in the loading view; once the stand-in is back on its port, a tap on
 * 点击重新刷新 loads page one. A list with rows pulled then (通知, the home list) shows 网络不可用，点击重试
 * under them, and a tap on it or a scroll to the list's end, the stand-in back, asks the page that failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ListFailureJobsTest {
    private SmServer server;

    @Before
    public void start() throws Exception {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    // 提问, opened again with the stand-in stopped: the empty page cached on the first open leaves a list
    // with only its footer, and the request's ConnectException (showNoNetWork) shows 网络连接失败 and
    // 点击重新刷新, not 正在加载中...; the tap, the stand-in back, loads page one: 暂无数据, once
    @Test
    public void quesPageWithNoRowsShowsTheNetworkFailureAndItsTapLoadsPageOne() throws Exception {
        // user 28: no replies to his questions, no orders
        signIn(28, null);
        MainFragmentActivity main = mainScreen();
        RecyclerView menu = tab(main, "我的").getView().findViewById(R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的消息"));
        View first = quesPage(main, menu);
        waitForFrameByFrame(() -> textOf(layOut(first).findViewById(R.id.recycler_view)).endsWith("暂无数据\n"));
        ((Activity) first.getContext()).findViewById(R.id.toolbar_left_ib).performClick();
        server.stop();
        View ques = quesPage(main, menu);
        assertTrue(textOf(ques), shows(ques, "网络连接失败") && shows(ques, "点击重新刷新") && !shows(ques, "正在加载中"));
        startAgain();
        assertTrue(clickText(ques, "点击重新刷新"));
        waitForFrameByFrame(() -> !shows(layOut(ques), "正在加载中") && !shows(ques, "网络连接失败"));
        String rows = textOf(ques.findViewById(R.id.recycler_view));
        assertTrue(rows, rows.endsWith("暂无数据\n") && rows.indexOf("暂无数据") == rows.lastIndexOf("暂无数据"));
    }

    // 我的订单 (its OkHttp list request fails: onGetDataListFailed): the failure, not the empty message
    // 没有相关的亲测订单; the tap, the stand-in back, gets the server's no-data answer: the empty message
    @Test
    public void orderListShowsItsFailureNotItsEmptyMessage() throws Exception {
        signIn(28, null);
        MainFragmentActivity main = mainScreen();
        RecyclerView menu = tab(main, "我的").getView().findViewById(R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的订单"));
        server.stop();
        assertTrue(clickText(menu, "我的订单"));
        View root = openVisible(next(main, MasterMyOrderListActivity.class)).getWindow().getDecorView();
        idleFrameByFrame();
        assertTrue(textOf(root), shows(layOut(root), "网络连接失败") && shows(root, "点击重新刷新") && !shows(root, "没有相关的亲测订单"));
        startAgain();
        assertTrue(clickText(root, "点击重新刷新"));
        waitForFrameByFrame(() -> shows(layOut(root), "没有相关的亲测订单"));
        assertFalse(shows(root, "网络连接失败"));
    }

    // 我的 → 我的订单 → an order's detail (its OkHttp request fails: showNoNetWork), opened with the
    // stand-in stopped: the loading view keeps 网络连接失败 (the finish does not dismiss it); the tap, the
    // stand-in back, shows the order
    @Test
    public void orderDetailKeepsItsFailureAndItsTapLoadsTheOrder() throws Exception {
        signIn(28, null);
        new URL(NetConfig.GET_URL_NEW + "masterques/insert?content=" + URLEncoder.encode(
                "{\"userid\": 28, \"mUserid\": 9001, \"username\": \"王小明\", \"price\": 30, \"typename\": \"八字详批\"}", "UTF-8")).openStream().close();
        MainFragmentActivity main = mainScreen();
        RecyclerView menu = tab(main, "我的").getView().findViewById(R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的订单"));
        assertTrue(clickText(menu, "我的订单"));
        Activity orders = openVisible(next(main, MasterMyOrderListActivity.class));
        RecyclerView rows = orders.findViewById(R.id.recycler_view);
        waitForFrameByFrame(() -> rows.getAdapter() != null && layOut(rows).findViewHolderForAdapterPosition(0) != null);
        server.stop();
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        View root = openVisible(next((Activity) row.getContext(), MyOrderDetailActivity.class)).getWindow().getDecorView();
        idleFrameByFrame();
        assertTrue(textOf(root), shows(layOut(root), "网络连接失败") && shows(root, "点击重新刷新"));
        startAgain();
        assertTrue(clickText(root, "点击重新刷新"));
        waitForFrameByFrame(() -> shows(layOut(root), "王小明") && !shows(root, "网络连接失败"));
    }

    // 我的 → 动态 (job 28), a new user's, opened with the stand-in stopped: the failure in its loading
    // view; the tap, the stand-in back, loads page one with the post he made meanwhile
    @Test
    public void mySocialShowsItsFailureAndItsTapLoadsPageOne() throws Exception {
        // user 30: no posts, opened by no other test (the cache holds no page of his)
        signIn(30, null);
        MainFragmentActivity main = mainScreen();
        View me = tab(main, "我的").getView();
        server.stop();
        me.findViewById(R.id.myinfo_social_count_layout).performClick();
        View root = openVisible(next(main, MySocialActivity.class)).getWindow().getDecorView();
        idleFrameByFrame();
        assertTrue(textOf(root), shows(layOut(root), "网络连接失败") && shows(root, "点击重新刷新"));
        startAgain();
        new URL(NetConfig.GET_URL_NEW + "dynamics/adddynamics?uid=30&usertype=0&content=" + URLEncoder.encode("服务器回来后发的", "UTF-8")).openStream().close();
        assertTrue(clickText(root, "点击重新刷新"));
        waitForFrameByFrame(() -> shows(layOut(root), "服务器回来后发的") && !shows(root, "网络连接失败"));
    }

    // 我的 → 我的消息 → 通知, pulled with the server stopped: the tap asks page one again, which ends the list
    @Test
    public void noticesFooterTapAsksTheFailedPage() throws Exception {
        signIn(8, null);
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
        startAgain();
        assertTrue(clickText(notices, "网络不可用，点击重试"));
        idleFrameByFrame();
        assertEquals("系统通知\n欢迎使用\n2026-12-01 10:00\n欢迎来到算命大师\n已全部加载\n", textOf(layOut(notices)));
    }

    // the home list (问答) pulled with the server stopped: a scroll to its end (laid out short) asks
    // its first page again, which lists the question another user asked meanwhile
    @Test
    public void homeListScrollAsksTheFailedPage() throws Exception {
        signIn(8, null);
        MainFragmentActivity main = mainScreen();
        RecyclerView rows = main.findViewById(R.id.main_home_rv);
        waitForFrameByFrame(() -> textOf(layOut(rows)).endsWith("已全部加载\n"));
        server.stop();
        pull(rows);
        waitForFrameByFrame(() -> textOf(layOut(rows)).endsWith("网络不可用，点击重试\n"));
        startAgain();
        new URL(NetConfig.GET_URL_NEW + "and_clt_smAsk.html?doAction=addeditAsk&kind=1&appuserId=1&queDes=" + URLEncoder.encode("服务器回来后问的", "UTF-8")).openStream().close();
        scrollToEnd(rows);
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

    /** 我的 → 我的消息 → 提问 on this main screen: the page, loaded and laid out. */
    private static View quesPage(MainFragmentActivity main, RecyclerView menu) throws Exception {
        assertTrue(clickText(menu, "我的消息"));
        View root = layOut(openVisible(next(main, MyGlobalMessageActivity.class)).getWindow().getDecorView());
        idleFrameByFrame();
        assertTrue(clickText(root, "提问"));
        idleFrameByFrame();
        ViewPager pages = root.findViewById(R.id.my_global_message_vp);
        return layOut(((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView());
    }

    /** The stand-in started again on the port the app was given. */
    private void startAgain() throws Exception {
        server.start(URI.create(NetConfig.GET_URL_NEW).getPort());
    }
}
