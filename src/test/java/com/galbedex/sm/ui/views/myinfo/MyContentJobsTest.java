package com.galbedex.sm.ui.views.myinfo;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.findShownText;
import static com.galbedex.sm.JobTests.idle;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.listText;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.openVisible;
import static com.galbedex.sm.JobTests.scrollToEnd;
import static com.galbedex.sm.JobTests.shows;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galbedex.base.config.NetConfig;
import com.galbedex.sm.R;
import com.galbedex.sm.db.DbManager;
import com.galbedex.sm.db.askquestion.AskQuestionJsonDao;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.me.view.message.MyGlobalMessageActivity;
import com.galbedex.sm.module.quesnews.ques.UserQuesActivity;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The 'me' side's content jobs against the server stand-in: the 'me' tab hub (28), my favourites and
 * my other lists (26), messages (25).
 */
@RunWith(RobolectricTestRunner.class)
public class MyContentJobsTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn("notices", "{\"page\": \"0\", \"title\": \"系统通知\", \"imgurl\": \"\", \"list\": ["
            + "{\"id\": 102, \"kind\": 10, \"title\": \"签到有礼\", \"content\": \"每日签到领红包\", \"createtime\": \"2026-12-02 10:00\", \"status\": 0},"
            + "{\"id\": 103, \"kind\": 10, \"title\": \"提问有奖\", \"content\": \"首次提问送金币\", \"createtime\": \"2026-12-03 10:00\", \"status\": 0}]}");

    @Before
    public void start() throws Exception {
        // signed in with only the id: name and stats come from the server
        signIn(28, null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // job 28: the me tab shows the user's name, level, gold and menu, and its counters count what the
    // user did (a favourite, a question read, a reply (not the arena's: 我的回复 lists none), a post);
    // before, 我的提问 and 我的回复 say he has none
    @Test
    public void meTabShowsTheUserAndCountsWhatHeDid() throws Exception {
        MainFragmentActivity main = mainScreen();
        View before = tab(main, "我的").getView();
        assertEquals("测命人 Lv3 120", text(before, R.id.tv_nick_name) + " " + text(before, R.id.tv_user_level) + " " + text(before, R.id.myinfo_gold_count));
        RecyclerView menu = (RecyclerView) before.findViewById(R.id.my_info_rv);
        assertEquals("我的消息", text(menu.getLayoutManager().findViewByPosition(0), R.id.item_fragment_me_title));
        assertEquals("1 0 0 0", text(before, R.id.myinfo_shoucang_count) + " " + text(before, R.id.myinfo_look_count)
                + " " + text(before, R.id.myinfo_reply_count) + " " + text(before, R.id.myinfo_social_count));
        assertTrue(clickText(menu, "我的提问"));
        assertEquals("没有未采纳的提问", listText(pageOf(screen(main, UserQuesActivity.class), 0)));
        assertTrue(clickText(menu, "我的回复"));
        assertEquals("没有任何提问回复", listText(pageOf(screen(main, MyReplyActivity.class), 0)));
        post("askquestion/addmyfavorites.html", "appuserId", "28", "smAskQuestionId", "5001");
        new com.galbedex.sm.module.quesnews.presenter.StarsignTarotReplyPresenter().loadDetail(28, 7001);
        post("askquestion/replyask", "appuserId", "28", "smAskQuestionId", "7001", "parentsId", "0", "replyDes", "秋天再动更稳妥");
        post("askquestion/replyask", "appuserId", "28", "smAskQuestionId", "6001", "parentsId", "0", "replyDes", "我选犯太岁");
        post("dynamics/adddynamics", "uid", "28", "content", "今天抽到上上签", "usertype", "0");
        idle();
        View after = tab(mainScreen(), "我的").getView();
        assertEquals("2 1 1 1", text(after, R.id.myinfo_shoucang_count) + " " + text(after, R.id.myinfo_look_count)
                + " " + text(after, R.id.myinfo_reply_count) + " " + text(after, R.id.myinfo_social_count));
    }

    // job 26: from the me tab, 收藏, 浏览记录 and 动态 (its counters) and the 我的提问, 我的回复 and
    // 我的草稿本 rows list what the user saved, each list ending with 已全部加载 (its own text when empty)
    @Test
    public void myListsShowWhatTheUserSaved() throws Exception {
        post("and_clt_smAsk.html", "doAction", "addeditAsk", "appuserId", "28", "queDes", "明年能否升职？", "kind", "1");
        post("and_clt_smAsk.html", "doAction", "addeditAsk", "appuserId", "28", "queDes", "搬家选哪天好？", "kind", "1");
        // nine questions of another asker (8004-8012) saved too: ten favourites, a full first page
        for (int i = 1; i <= 9; i++) {
            post("and_clt_smAsk.html", "doAction", "addeditAsk", "appuserId", "9", "queDes", "收藏的第" + i + "问", "kind", "1");
            post("askquestion/addmyfavorites.html", "appuserId", "28", "smAskQuestionId", String.valueOf(8003 + i));
        }
        post("askquestion/replyask", "appuserId", "28", "smAskQuestionId", "7001", "parentsId", "0", "replyDes", "秋天再动更稳妥");
        post("askquestion/replyask", "appuserId", "28", "smAskQuestionId", "6001", "parentsId", "0", "replyDes", "我选犯太岁");
        post("dynamics/adddynamics", "uid", "28", "content", "今天抽到上上签", "usertype", "0");
        post("dynamics/adddynamics", "uid", "9", "content", "别人的动态", "usertype", "0");
        new com.galbedex.sm.module.quesnews.presenter.StarsignTarotReplyPresenter().loadDetail(28, 7001);
        new com.galbedex.sm.module.quesnews.presenter.StarsignTarotReplyPresenter().loadDetail(28, 6001);
        SmAskQuestionJson draft = new SmAskQuestionJson();
        draft.setQueDes("草稿：想问姻缘");
        draft.setKind(-1);
        ((AskQuestionJsonDao) DbManager.createDao(SmAskQuestionJson.class)).saveAndReload(draft);
        idle();
        MainFragmentActivity main = mainScreen();
        View me = tab(main, "我的").getView();

        me.findViewById(R.id.myinfo_shoucang_count_layout).performClick();
        View favourites = screen(main, FavoriteActivity.class);
        // the saved question with its asker and the day it was saved
        assertTrue(shows(favourites, "今年适合换工作吗") && shows(favourites, "小李"));
        assertTrue(shows(favourites, com.galbedex.base.util.Formater.formatAsDate(new java.util.Date(1796000000000L))));
        // scrolled to its end (page 1 asked, none): the ten rows stay, ending with 已全部加载
        RecyclerView saved = findFirst(page(favourites, 0), RecyclerView.class);
        scrollToEnd(saved);
        waitForFrameByFrame(() -> textOf(layOut(saved)).endsWith("已全部加载\n"));
        assertTrue(textOf(saved), textOf(saved).contains("今年适合换工作吗") && textOf(saved).contains("收藏的第1问") && textOf(saved).contains("收藏的第9问"));
        // 取消收藏 on the eighth row, then on the row that moved up into its place: each time the row tapped (the
        // one the stand-in drops) leaves the list
        unfavourite(saved, 7);
        unfavourite(saved, 7);
        assertTrue(clickText(favourites, "趣味测试"));
        waitForFrameByFrame(() -> listText(page(favourites, 1)).equals("没有相关收藏"));
        assertTrue(clickText(favourites, "资讯"));
        waitForFrameByFrame(() -> listText(page(favourites, 2)).equals("没有相关收藏"));
        me.findViewById(R.id.myinfo_look_count_layout).performClick();
        View foot = screen(main, MyFootActivity.class);
        waitForFrameByFrame(() -> shows(layOut(foot), "今年适合换工作吗") && shows(foot, "已全部加载"));
        // the arena visited is listed as 擂台 and its row opens it
        assertTrue(clickText(foot, "擂台"));
        next((Activity) foot.findViewById(R.id.sub_test_type).getContext(), com.galbedex.sm.module.quesnews.test.RingDetailActivity.class);
        me.findViewById(R.id.myinfo_social_count_layout).performClick();
        View social = screen(main, MySocialActivity.class);
        waitForFrameByFrame(() -> shows(layOut(social), "今天抽到上上签") && shows(social, "已全部加载"));
        assertTrue(!shows(social, "别人的动态") && shows(social, "测命人（我）"));

        RecyclerView menu = me.findViewById(R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的草稿本"));
        assertTrue(clickText(menu, "我的提问"));
        View asks = screen(main, UserQuesActivity.class);
        assertTrue(shows(asks, "明年能否升职") && shows(asks, "搬家选哪天好") && !shows(asks, "检查网络"));
        // at the default screen (320x470) the list under the bar holds a whole question row
        asks.requestLayout();
        idleFrameByFrame();
        RecyclerView askList = pageOf(asks, 0).findViewById(R.id.rv);
        assertTrue(askList.getChildAt(0).getBottom() <= askList.getHeight());
        // none accepted: 已采纳 says so
        assertTrue(clickText(asks, "已采纳"));
        idleFrameByFrame();
        assertEquals("还没有任何已采纳的提问", listText(pageOf(asks, 1)));
        closesFromItsBar(asks, "我的提问");
        assertTrue(clickText(menu, "我的回复"));
        View replies = screen(main, MyReplyActivity.class);
        // the arena's comment is on neither page
        assertTrue(shows(replies, "秋天再动更稳妥") && !shows(replies, "我选犯太岁") && !shows(replies, "检查网络"));
        // 资讯回复 lists replies to articles and videos only: not this reply to a question
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) replies.findViewById(R.id.vp_ask)).getAdapter();
        RecyclerView news = pages.getItem(1).getView().findViewById(R.id.rv);
        waitForFrameByFrame(() -> news.getAdapter() != null);
        assertFalse(textOf(layOut(news)).contains("秋天再动更稳妥"));
        // a reply to a question opens that question
        assertTrue(layOut((RecyclerView) pages.getItem(0).getView().findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.performClick());
        next((Activity) replies.findViewById(R.id.vp_ask).getContext(), QuestionDetailActivity.class);
        // the reply's time, kept to the second, reads as a date
        assertTrue(text(replies, R.id.reply_time_txt).length() > 0);
        closesFromItsBar(replies, "我的回复");
        assertTrue(clickText(menu, "我的草稿本"));
        View drafts = screen(main, MyDraftBoxActivity.class);
        assertTrue(shows(drafts, "想问姻缘"));
        // no reply kept: the 回复 page says so
        assertTrue(clickText(drafts, "回复"));
        waitForFrameByFrame(() -> shows(layOut(drafts), "没有保存的回复内容"));
    }

    // job 26: 取消收藏 in 收藏 tells the me tab, whose 收藏 counter then counts one less
    @Test
    public void unfavouritingLowersTheMeTabsCounter() throws Exception {
        MainFragmentActivity main = mainScreen();
        View me = tab(main, "我的").getView();
        assertEquals("1", text(me, R.id.myinfo_shoucang_count));
        me.findViewById(R.id.myinfo_shoucang_count_layout).performClick();
        RecyclerView saved = findFirst(page(screen(main, FavoriteActivity.class), 0), RecyclerView.class);
        unfavourite(saved, 0);
        idleFrameByFrame();
        assertEquals("0", text(me, R.id.myinfo_shoucang_count));
    }

    // job 26: 我的提问 answered with an empty body says it has no question; one asked after that is
    // listed once its empty text is tapped
    @Test
    public void myQuestionsListAQuestionAskedAfterAnEmptyAnswer() throws Exception {
        com.google.gson.JsonElement asks = server.answer("get/getMyAsks", "{\"answer\": \"\", \"bare\": true}");
        MainFragmentActivity main = mainScreen();
        RecyclerView menu = tab(main, "我的").getView().findViewById(R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的提问"));
        assertTrue(clickText(menu, "我的提问"));
        View screen = screen(main, UserQuesActivity.class);
        assertEquals("暂时没有待解答提问", listText(pageOf(screen, 0)));
        server.answer("get/getMyAsks", asks.toString());
        post("and_clt_smAsk.html", "doAction", "addeditAsk", "appuserId", "28", "queDes", "明年能否升职？", "kind", "1");
        assertTrue(clickText(pageOf(screen, 0), "暂时没有待解答提问"));
        idleFrameByFrame();
        assertTrue(shows(layOut(screen), "明年能否升职"));
    }

    // job 25: 我的消息 opens the user's notices, and its 提问 page the replies to his questions
    @Test
    public void myMessagesListNoticesAndRepliesToTheUsersQuestions() throws Exception {
        // user 8 asked question 7001, which a master answered
        signIn(8, null);
        MainFragmentActivity main = mainScreen();
        RecyclerView menu = tab(main, "我的").getView().findViewById(R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的消息"));
        assertTrue(clickText(menu, "我的消息"));
        Activity messages = openVisible(next(main, MyGlobalMessageActivity.class));
        idleFrameByFrame();
        View root = layOut(messages.getWindow().getDecorView());
        assertTrue(shows(root, "欢迎来到算命大师"));
        // 通知 ends with 已全部加载 under its last row
        RecyclerView notices = root.findViewById(R.id.recycler_view);
        waitForFrameByFrame(() -> textOf(layOut(notices)).endsWith("首次提问送金币\n已全部加载\n"));
        // under its 系统通知 heading, unread; a notice's long-press 删除消息 takes it off at once, 标记为已读 hides its dot
        assertTrue(textOf(notices).startsWith("系统通知\n") && unread(notices, "欢迎使用"));
        longPressMenu(notices, "提问有奖", R.id.popup_menu_delete);
        waitForFrameByFrame(() -> !textOf(layOut(notices)).contains("提问有奖"));
        longPressMenu(notices, "签到有礼", R.id.popup_menu_read);
        assertFalse(unread(layOut(notices), "签到有礼"));
        assertTrue(clickText(root, "提问"));
        idleFrameByFrame();
        assertTrue(shows(layOut(root), "宜在秋季变动，先稳后动。"));
        TextView reply = root.findViewById(R.id.ques_message_item_reply);
        assertTrue(reply.isShown() && reply.getText().toString().equals("回复"));
        // 提问's 全部已读 lists it again, read
        assertTrue(root.findViewById(R.id.ques_message_item_unread_iv).isShown() && clickText(root, "全部已读"));
        waitForFrameByFrame(() -> !layOut(root).findViewById(R.id.ques_message_item_unread_iv).isShown());
        // opened again, 通知 (the cached answer, then the server's) keeps its heading, without the deleted
        // notice, the one marked read still read; 全部已读 marks the other read and lists page one again,
        // the heading kept; 提问's reply stays read
        closesFromItsBar(root, "我的消息");
        assertTrue(clickText(menu, "我的消息"));
        View again = openVisible(next(main, MyGlobalMessageActivity.class)).getWindow().getDecorView();
        idleFrameByFrame();
        RecyclerView list = layOut(again).findViewById(R.id.recycler_view);
        assertTrue(textOf(list).startsWith("系统通知\n欢迎使用\n") && !textOf(list).contains("提问有奖"));
        assertTrue(unread(list, "欢迎使用") && !unread(list, "签到有礼"));
        assertTrue(clickText(again, "全部已读"));
        waitForFrameByFrame(() -> !unread(layOut(list), "欢迎使用"));
        assertTrue(textOf(list).startsWith("系统通知\n"));
        assertTrue(clickText(again, "提问"));
        idleFrameByFrame();
        assertTrue(shows(layOut(again), "宜在秋季变动，先稳后动。") && !again.findViewById(R.id.ques_message_item_unread_iv).isShown());
    }

    // the horoscope messages (运势 → 系统消息), ten a page: scrolled to the end, the second page is
    // listed below the first
    @Test
    public void horoscopeMessagesListTheNextPageBelowTheFirst() throws Exception {
        StringBuilder page = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            page.append(i == 1 ? "" : ",").append("{\"id\": ").append(i).append(", \"kind\": 17, \"title\": \"运势分享\", \"content\": \"好友的运势").append(i).append("\"}");
        }
        server.answer("get/getMyHoroscopeMessage", "{\"answer\": [" + page + "]}");
        Activity messages = openVisible(new android.content.Intent(RuntimeEnvironment.getApplication(), MyPlatFormMessageActivity.class).putExtra("TYPE", "2"));
        RecyclerView list = messages.findViewById(R.id.simple_list_rv);
        waitForFrameByFrame(() -> textOf(layOut(list)).contains("运势分享"));
        scrollToEnd(list);
        waitForFrameByFrame(() -> list.getAdapter().getItemCount() >= 21);
    }

    /** Whether the notice of this title shows its unread dot. */
    private static boolean unread(RecyclerView notices, String title) {
        return notices.findContainingItemView(findShownText(notices, title)).findViewById(R.id.my_message_item_unread_iv).isShown();
    }

    /** Long-presses the notice of this title and taps this item of its menu. */
    private static void longPressMenu(RecyclerView notices, String title, int item) {
        assertTrue(notices.findContainingItemView(findShownText(notices, title)).performLongClick());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** Taps 取消收藏 in the menu of the row at this place of 收藏's list, and waits for that row to leave the list. */
    private static void unfavourite(RecyclerView saved, int place) throws Exception {
        View row = layOut(saved).findViewHolderForAdapterPosition(place).itemView;
        String question = text(row, R.id.tv_favorite_des);
        row.findViewById(R.id.favorite_more).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitForFrameByFrame(() -> !textOf(layOut(saved)).contains(question));
    }

    /** The screen the main screen started, shown, loaded and laid out. */
    private static View screen(MainFragmentActivity main, Class<?> type) throws Exception {
        View root = openVisible(next(main, type)).getWindow().getDecorView();
        idle();
        return layOut(root);
    }

    /** The screen's bar shows its title, and its back arrow closes it. */
    private static void closesFromItsBar(View screen, String title) {
        View back = screen.findViewById(R.id.toolbar_left_ib);
        assertEquals(title, text((View) back.getParent(), R.id.tv_topbar_title));
        back.performClick();
        assertTrue(((Activity) back.getContext()).isFinishing());
    }

    /** The page at this position of the screen's pager (vp_ask). */
    private static View pageOf(View screen, int position) {
        return ((FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.vp_ask)).getAdapter()).getItem(position).getView();
    }

    /** The page of 收藏's pager at this position. */
    private static View page(View favourites, int position) {
        return ((android.support.v4.app.FragmentActivity) favourites.findViewById(R.id.favorite_vp).getContext()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.favorite_vp + ":" + position).getView();
    }

    /** Sends a form the way the app's own calls do. */
    private static void post(String path, String... fields) throws Exception {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(NetConfig.GET_URL_NEW + path).post(form.build()).build()).execute().close();
    }
}
