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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galbedex.base.config.NetConfig;
import com.galbedex.qince.views.MasterMyOrderListActivity;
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

/**
 * A list with no rows opened while the server stand-in is stopped (我的 → 我的消息 → 提问, 我的 →
 * 我的订单) shows its failure in the loading view; once the stand-in is back on its port, a tap on
 * 点击重新刷新 loads page one.
 */
@RunWith(RobolectricTestRunner.class)
public class ListFailureJobsTest {
    private SmServer server;

    @Before
    public void start() throws Exception {
        server = startServer();
        // user 28: no replies to his questions, no orders
        signIn(28, null);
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
