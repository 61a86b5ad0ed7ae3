package com.galbedex.sm.module.quesnews.test;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.openVisible;
import static com.galbedex.sm.JobTests.pageTitle;
import static com.galbedex.sm.JobTests.scrollToEnd;
import static com.galbedex.sm.JobTests.shows;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitFor;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static com.galbedex.sm.JobTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.JobTests;
import com.galbedex.sm.R;
import com.galbedex.sm.module.quesnews.news.InformationActivity;
import com.galbedex.sm.module.quesnews.news.VideoDetailActivity;
import com.galbedex.sm.module.quesnews.ques.widget.RotateTarotImageView;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.JobTests.ServerStandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 8 (arena, test tab page 擂台), 9 (fun tests, relax tab page 趣味测试), 10 (column, relax tab
 * page 命理专栏) and 32 (an article's share), each from the main screen's tab and the page title
 * tapped, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RelaxAndArenaJobsTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Before
    public void start() throws Exception {
        signIn(7, null);
    }

    // job 8: the arena's quiz from the test tab; the answer comes back as the option chosen and
    // the arena reopens with it; its share rows are tapped and a comment from its bar is listed
    @Test
    public void arenaAnswerComesBackAsTheOptionChosen() throws Exception {
        MainFragmentActivity host = page("测算", "擂台");
        Activity ring = arena(host);
        waitForText(ring, "属龙的人今年运势如何");
        waitForText(ring, "属龙的人今年的太岁是？");
        // a cached copy shows first; the server's copy then rebuilds the list
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        clickText(ring.getWindow().getDecorView(), "犯太岁");
        waitFor(() -> ring.findViewById(R.id.ring_ques_item_ques_user_answer) != null);
        assertEquals("犯太岁", ((TextView) ring.findViewById(R.id.ring_ques_item_ques_user_answer)).getText().toString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        View screen = layOut(ring.getWindow().getDecorView());
        for (String row : new String[]{"微信好友", "朋友圈", "新浪微博"}) {
            assertTrue(row, shows(screen, row) && clickText(screen, row));
        }

        Activity again = arena(host);
        waitFor(() -> again.findViewById(R.id.ring_ques_item_ques_user_answer) != null);
        assertEquals("犯太岁", ((TextView) again.findViewById(R.id.ring_ques_item_ques_user_answer)).getText().toString());
        comment(again, "我选犯太岁");
    }

    // job 8: on a tall phone (the whole list on screen), an answer the server reads into two
    // topics' results lists a row for each, and the rows under them (share, comment count, each
    // comment once) stay listed
    @Test
    @Config(qualifiers = "h1200dp")
    public void arenaAnswerListsEachTopicsResult() throws Exception {
        server.answer("askquestion/commitanswer", "{\"answer\": [{\"title\": \"属龙的人今年的太岁是？\", \"result\": \"犯太岁\", \"status\": 1, \"share\": 0},"
                + " {\"title\": \"属龙的人今年宜守还是宜攻？\", \"result\": \"宜守\", \"status\": 1, \"share\": 0}]}");
        MainFragmentActivity host = page("测算", "擂台");
        Activity ring = arena(host);
        waitForText(ring, "属龙的人今年的太岁是？");
        comment(ring, "先答再看");
        comment(ring, "等公布答案");
        findFirst(ring.getWindow().getDecorView(), RecyclerView.class).scrollToPosition(0);
        clickText(layOut(ring.getWindow().getDecorView()), "犯太岁");
        waitFor(() -> ring.findViewById(R.id.ring_ques_item_ques_user_answer) != null);
        View screen = layOut(ring.getWindow().getDecorView());
        List<String> rows = Arrays.asList(textOf(screen).split("\n"));
        assertTrue(textOf(screen), shows(screen, "宜守") && shows(screen, "分享查看答案") && shows(screen, "评论·2")
                && Collections.frequency(rows, "先答再看") == 1 && Collections.frequency(rows, "等公布答案") == 1);
    }

    // job 9: a fun test from the relax tab; the options chosen give their own result
    @Test
    public void funTestResultFollowsTheOptionChosen() throws Exception {
        MainFragmentActivity host = page("休闲", "趣味测试");
        waitForText(host, "你的性格像哪种花");
        String[][] cases = {{"A出门踏青", "你像向日葵"}, {"B在家读书", "你像幽兰"}};
        for (String[] c : cases) {
            clickText(host.getWindow().getDecorView(), "你的性格像哪种花？");
            Activity test = openVisible(next(host, FunTestDetailActivity.class));
            waitForText(test, "周末你更愿意");
            // the list ends with its empty text at first, then with the comment and 已全部加载
            waitForFrameByFrame(() -> shows(layOut(test.getWindow().getDecorView()), c == cases[0] ? "您是第一个，快来抢楼吧~" : "已全部加载"));
            clickText(test.getWindow().getDecorView(), c[0]);
            waitForText(test, c[1]);
            comment(test, "我也" + c[1]);
            // the result stays on the list the comment rebuilt (scrolled back to its top)
            findFirst(test.getWindow().getDecorView(), RecyclerView.class).scrollToPosition(0);
            assertTrue(shows(layOut(test.getWindow().getDecorView()), c[1] + "，"));
            if (c == cases[1]) {
                // both comments listed; the later one taken off the server, 赞 on its row reads 回复不存在,
                // and both rows stay listed above 已全部加载
                server.takeOff("replies", "replyDes", "我也你像幽兰");
                RecyclerView list = findFirst(test.getWindow().getDecorView(), RecyclerView.class);
                findFirst(list, row -> row.getParent() == list && textOf(row).contains("我也你像幽兰")).findViewById(R.id.video_detail_item_zany_count).performClick();
                waitForFrameByFrame(() -> "回复不存在".equals(ShadowToast.getTextOfLatestToast()));
                View screen = layOut(test.getWindow().getDecorView());
                assertTrue(textOf(list), shows(screen, "我也你像向日葵") && shows(screen, "我也你像幽兰") && shows(screen, "已全部加载") && !shows(screen, "您是第一个，快来抢楼吧~"));
            }
        }
    }

    // jobs 10 and 32: the column lists an article and a video, each opens its own screen; the
    // article's share carries its own content; the menu's 赞 is kept once a user: 赞成功! (the row
    // reads 已赞), 您已赞过! on the same screen, 已赞! on the article opened again
    @Test
    public void columnOpensItsArticleAndItsVideoAndTheArticleSharesItsContent() throws Exception {
        MainFragmentActivity host = page("休闲", "命理专栏");
        waitForText(host, "风水入门");
        clickText(host.getWindow().getDecorView(), "立春宜忌");
        Activity article = openVisible(next(host, InformationActivity.class));
        comment(article, "立春记下了");
        assertEquals("立春宜忌，一看便知", share(article));
        assertEquals("赞成功!", praise(article, "赞"));
        assertEquals("您已赞过!", praise(article, "已赞"));
        clickText(host.getWindow().getDecorView(), "风水入门");
        Activity video = openVisible(next(host, VideoDetailActivity.class));
        waitForText(video, "风水入门");
        comment(video, "风水讲得好");
        clickText(host.getWindow().getDecorView(), "立春宜忌");
        assertEquals("已赞!", praise(openVisible(next(host, InformationActivity.class)), "赞"));
    }

    // jobs 8, 9 and 10 opened at a reply (as a message does) that none of their pages holds, e.g. a
    // deleted one: each screen shows its list and asks no page after the one that ended it
    @Test
    public void aReplyNoPageHoldsAsksNoPagePastTheListsEnd() throws Exception {
        String[][] cases = {{"测算", "擂台", "擂台：属龙的人今年运势如何？", "属龙的人今年的太岁是？"},
                {"休闲", "趣味测试", "你的性格像哪种花？", "周末你更愿意"}, {"休闲", "命理专栏", "立春宜忌", "立春宜忌"}};
        Class<?>[] screens = {RingDetailActivity.class, FunTestDetailActivity.class, InformationActivity.class};
        for (int i = 0; i < cases.length; i++) {
            MainFragmentActivity host = page(cases[i][0], cases[i][1]);
            waitForText(host, cases[i][2]);
            clickText(host.getWindow().getDecorView(), cases[i][2]);
            BaseListActivity screen = (BaseListActivity) openVisible(next(host, screens[i]).putExtra("replyid", "9999"));
            waitForText(screen, cases[i][3]);
            JobTests.idle();
            assertEquals(screens[i].getSimpleName(), screen.getDefaultPageOne(), screen.getNowPage());
        }
    }

    // the tarot cards of 休闲's tarot screens: a card given its index with its scale callback reports
    // that index when it scales away
    @Test
    public void tarotCardScaledAwayReportsItsIndex() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RotateTarotImageView card = new RotateTarotImageView(screen);
        screen.setContentView(card);
        int[] reported = {-1};
        card.setCallback((visibility, index) -> reported[0] = index, 2);
        card.startScale(0);
        waitForFrameByFrame(() -> reported[0] != -1);
        assertEquals(2, reported[0]);
    }

    /**
     * The comment bar's field and 发送 stay shown once the screen settles; a comment sent there is
     * listed once, however often the list (laid out short, so that it scrolls) is scrolled to its end,
     * and no page is asked after that end (the footer keeps 已全部加载, not 正在加载…).
     */
    private static void comment(Activity screen, String text) throws Exception {
        long settled = System.currentTimeMillis() + 500;
        waitForFrameByFrame(() -> System.currentTimeMillis() > settled);
        EditText field = screen.findViewById(R.id.pop_reply_et);
        assertTrue(field.isShown() && screen.findViewById(R.id.pop_reply_send_btn).isShown());
        field.setText(text);
        screen.findViewById(R.id.pop_reply_send_btn).performClick();
        waitForFrameByFrame(() -> field.length() == 0 && shows(layOut(screen.getWindow().getDecorView()), text)
                && shows(screen, "已全部加载"));
        RecyclerView list = findFirst(screen.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < 3; i++) {
            scrollToEnd(list);
            layOut(screen.getWindow().getDecorView());
            assertTrue(textOf(list), shows(screen, "已全部加载"));
        }
        assertEquals(1, Collections.frequency(Arrays.asList(textOf(list).split("\n")), text));
    }

    /** Menu, 分享, then WeChat: the content the dialog shares (the share stand-in answers not installed). */
    private static String share(Activity article) throws Exception {
        waitForText(article, "立春宜忌");
        article.findViewById(R.id.toolbar_right_ib).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_share).performClick();
        SocialShareDialog dialog = (SocialShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_weixin).performClick();
        assertNotEquals("分享内容尚未加载", ShadowToast.getTextOfLatestToast());
        return dialog.getSmShare().getContent();
    }

    /** Menu (收藏, 分享, then 赞 under this word), its 赞 tapped by that word: the toast it shows. */
    private static String praise(Activity screen, String word) throws Exception {
        waitForText(screen, "立春宜忌");
        screen.findViewById(R.id.toolbar_right_ib).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("收藏\n分享\n" + word + "\n", textOf(menu));
        ShadowToast.reset();
        assertTrue(clickText(menu, word));
        waitForFrameByFrame(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The main screen on this bottom tab, its page of this title tapped. */
    // the arena's question, tapped in the test tab's 擂台 page
    private static Activity arena(MainFragmentActivity host) throws Exception {
        waitForText(host, "属龙的人今年运势如何");
        clickText(host.getWindow().getDecorView(), "擂台：属龙的人今年运势如何？");
        return openVisible(next(host, RingDetailActivity.class));
    }

    private static MainFragmentActivity page(String tab, String title) throws Exception {
        MainFragmentActivity main = mainScreen();
        pageTitle(JobTests.tab(main, tab), title);
        return main;
    }
}
