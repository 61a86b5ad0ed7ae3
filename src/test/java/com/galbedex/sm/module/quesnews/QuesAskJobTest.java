package com.galbedex.sm.module.quesnews;

import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.findShownText;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.scrollToEnd;
import static com.galbedex.sm.JobTests.shows;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitFor;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.sm.CAQServiceObserver;
import com.galbedex.sm.CommitAskQuesService;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.ques.QuesAskActivity;
import com.galbedex.sm.module.quesnews.ques.QuesAskTypeSelectActivity;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.module.quesnews.ques.R;
import com.galbedex.sm.module.quesnews.ques.widget.QuesAskMoneyDialog;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.home.MainHomeFragment;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 12: from the main screen's 问答 tab (whose data hands over the question types) a signed-in user
 * with 30 gold taps 提问, picks a type, chooses whose fate to read and writes the question; the offered
 * 50-gold bounty is refused (余额不足); the free one first asks him to complete his profile
 * (请完善个人信息), then posts it. A second question of another type, after a second person is
 * added to the list (both show), is for 张三 picked from it and goes with a 20-gold bounty. Both
 * show on the home tab; the second one's detail names 张三, and the bounty left him 10 gold.
 */
@RunWith(RobolectricTestRunner.class)
public class QuesAskJobTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn("users", "{\"userId\": 1, \"userName\": \"求测者\", \"totalPoints\": 30, \"perfectInfo\": 1}");

    @Test
    public void askedQuestionsShowOnTheHomeTab() throws Exception {
        // his saved profile lacks his birth city: a free question first asks him to complete it
        UserSystem me = signIn(1, "求测者");
        me.setBirthday("1990-05-01");
        me.setEmail("qcz@example.com");
        me.setTelephone("13800000011");
        me.setUserHeadUrl("upload/head/1.jpg");
        me.setTotalPoints(30);
        UserDataManager.getInstance().setUserSystem(me);
        HttpManager.getPostModelImpl().postUserSaveToServer(me, new com.galbedex.base.model.net.callback.ResultUICallback<>());
        HttpManager.getTestUserManager().delTestUser4LocalDBByTID(1);
        MainFragmentActivity host = mainScreen();
        MainHomeFragment home = (MainHomeFragment) tab(host, "问答");
        // the home data (its questions, and the question types it hands over) has come
        waitForFrameByFrame(() -> UserDataManager.getInstance().getAskTypeJsons() != null && UserDataManager.getInstance().getAskTypeJsons().size() >= 2);
        waitForFrameByFrame(() -> !home.getView().findViewById(R.id.loading_layout).isShown());

        String[][] asks = {{"事业", "今年适合跳槽吗？"}, {"婚恋", "明年能结婚吗？"}};
        for (int i = 0; i < asks.length; i++) {
            home.getView().findViewById(R.id.main_home_ask_btn).performClick();
            QuesAskTypeSelectActivity select = Robolectric.buildActivity(QuesAskTypeSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            RecyclerView topics = (RecyclerView) select.findViewById(R.id.dialog_ques_ask_type_rv);
            layOut(topics);
            assertEquals(asks[i][0], ((TextView) topics.getChildAt(i).findViewById(R.id.select_type_item_tv)).getText().toString());
            topics.getChildAt(i).performClick();
            QuesAskActivity ask = Robolectric.buildActivity(QuesAskActivity.class, shadowOf(select).getNextStartedActivity()).setup().visible().get();
            idleFrameByFrame();
            View form = ask.findViewById(R.id.ll_container1);
            if (form.findViewById(R.id.et_name) != null) {
                // no one saved yet: the person to read is typed into the form, a man
                ((EditText) form.findViewById(R.id.et_name)).setText("张三");
                form.findViewById(R.id.rb_gender_male).performClick();
                form.findViewById(R.id.tv_birthdate).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.time_confirm_txt).performClick();
                form.findViewById(R.id.tv_birthplace).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.data_confirm_txt).performClick();
            }
            if (i == 1) {
                // a second person is added to the list (李四, a woman) and selected; both rows
                // show, and 张三 is picked again from the list
                ask.findViewById(R.id.tv_add_test_user).performClick();
                View added = ask.findViewById(R.id.ll_container2);
                ((EditText) added.findViewById(R.id.et_name)).setText("李四");
                added.findViewById(R.id.rb_gender_female).performClick();
                added.findViewById(R.id.tv_birthdate).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.time_confirm_txt).performClick();
                added.findViewById(R.id.tv_birthplace).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.data_confirm_txt).performClick();
                ask.findViewById(R.id.btn_first).performClick();
                waitForFrameByFrame(() -> textOf(layOut(ask.getWindow().getDecorView()).findViewById(R.id.ll_container1)).contains("李四"));
                RecyclerView people = findFirst(form, RecyclerView.class);
                assertTrue(textOf(people.getChildAt(0)).contains("张三"));
                people.getChildAt(0).performClick();
            }
            ask.findViewById(R.id.btn_first).performClick();
            idleFrameByFrame();
            String person = ((TextView) ask.findViewById(R.id.tv_user)).getText().toString();
            assertTrue(i + " " + person, person.contains("张三") && person.contains("男"));
            ((EditText) ask.findViewById(R.id.et_desc)).setText(asks[i][1]);
            assertTrue(((android.widget.ImageView) ask.findViewById(R.id.btn_privacy_tip)).getDrawable() != null);
            if (i == 0) {
                ask.findViewById(R.id.ask_ok_btn).performClick();
                idleFrameByFrame();
                assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
            }
            // the bounty list: free, 20 gold, 50 gold
            ask.findViewById(R.id.money_select_layout).performClick();
            RecyclerView golds = null;
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
                golds = shown instanceof QuesAskMoneyDialog ? (RecyclerView) shown.findViewById(R.id.dialog_ques_ask_rv) : golds;
            }
            layOut(golds);
            golds.getChildAt(i).performClick();
            idleFrameByFrame();
            ask.findViewById(R.id.ask_ok_btn).performClick();
            idleFrameByFrame();
            if (i == 0) {
                // 请完善个人信息: the profile screen opens; he picks his birth city, which completes it
                assertTrue(textOf(ShadowToast.getLatestToast().getView()).contains("请完善个人信息，方可发布0金币提问"));
                android.app.Activity profile = Robolectric.buildActivity(com.galbedex.sm.ui.views.info.InitDataActivity.class, shadowOf(ask).getNextStartedActivity()).setup().get();
                profile.findViewById(com.galbedex.sm.R.id.init_city_layout).performClick();
                ShadowDialog.getLatestDialog().findViewById(com.galbedex.sm.R.id.data_confirm_txt).performClick();
                idleFrameByFrame();
                ask.findViewById(R.id.ask_ok_btn).performClick();
                waitForFrameByFrame(() -> ((com.galbedex.base.views.widget.NoScrollViewPager) ask.findViewById(R.id.viewpager)).getCurrentItem() == 2);
            }
            assertEquals(2, ((com.galbedex.base.views.widget.NoScrollViewPager) ask.findViewById(R.id.viewpager)).getCurrentItem());
        }

        home.onRefresh();
        idleFrameByFrame();
        RecyclerView rows = (RecyclerView) home.getView().findViewById(R.id.main_home_rv);
        layOut(rows);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int id : new int[] {R.id.item_home_name_txt, R.id.item_question_content_txt, R.id.item_reward_gold_txt}) {
                View text = rows.getChildAt(i).findViewById(id);
                shown.append(text == null ? "" : ((TextView) text).getText() + " ");
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("求测者 今年适合跳槽吗？ 0金币")
                && shown.toString().contains("求测者 明年能结婚吗？ 20金币"));

        // the second question, for 张三 picked from the list, names him in its detail
        rows.findContainingItemView(findShownText(rows, "明年能结婚吗？")).performClick();
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitForFrameByFrame(() -> shows(layOut(detail.getWindow().getDecorView()), "明年能结婚吗？"));
        String asked = ((TextView) detail.findViewById(R.id.tv_be_user_data)).getText().toString();
        assertTrue(asked, asked.contains("张三") && asked.contains("男") && !asked.contains("null"));
        // its 20-gold bounty was taken from his 30
        View meTab = tab(mainScreen(), "我的").getView();
        waitForFrameByFrame(() -> "10".equals(((TextView) meTab.findViewById(R.id.myinfo_gold_count)).getText().toString()));

        // ten questions fill the home list's first page; scrolled to its end (laid out short), it adds none again
        for (int i = 0; i < 7; i++) {
            new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(NetConfig.GET_URL_NEW + "and_clt_smAsk.html?doAction=addeditAsk&kind=1&appuserId=1&queDes=" + i).build()).execute().close();
        }
        home.onRefresh();
        waitForFrameByFrame(() -> rows.getAdapter().getItemCount() >= 10);
        int listed = rows.getAdapter().getItemCount();
        for (int i = 0; i < 3; i++) {
            scrollToEnd(rows);
            waitForFrameByFrame(() -> shows(rows, "已全部加载"));
        }
        assertEquals(listed, rows.getAdapter().getItemCount());
    }

    // the older ask screen's sending service: a question is sent and the service ends; one handed
    // to it while another is being sent is sent after that one, and the service ends once both are
    @Test
    public void aQuestionHandedOverWhileAnotherIsSentIsSentAfterIt() throws Exception {
        UserSystem me = signIn(1, "求测者");
        me.setIsLoginUser(1);
        UserDataManager.getInstance().setUserSystem(me);
        List<Integer> sent = new CopyOnWriteArrayList<>();
        boolean[] ended = {false};
        CAQServiceObserver watcher = new CAQServiceObserver() {
            public void registered(CommitAskQuesService caqs) {
            }

            public void unregistered(CommitAskQuesService caqs) {
            }

            public void observer(int status, int id) {
                if (status == CommitAskQuesService.SERVICE_STATUS_COMPLETE) {
                    sent.add(id);
                }
                ended[0] |= status == 3;
            }
        };
        ServiceController<CommitAskQuesService> service = Robolectric.buildService(CommitAskQuesService.class).create();
        service.get().registeredObserver(watcher);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            String[] asks = {"今年适合跳槽吗？", "明年能结婚吗？", "后年能买房吗？"};
            for (int id = 1; id <= 3; id++) {
                SmAskQuestionJson question = new SmAskQuestionJson();
                question.setQueDes(asks[id - 1]);
                question.setPayPoint(10);
                question.setAskTypeId(1);
                service.withIntent(new Intent().putExtra(CommitAskQuesService.ASK_QUESTION_ID_EXTRA_NAME, id)
                        .putExtra(CommitAskQuesService.ASK_QUESTION_EXTRA_NAME, question)).startCommand(0, id);
                if (id == 1) {
                    waitFor(() -> ended[0]);
                    assertEquals(Arrays.asList(1), sent);
                    ended[0] = false;
                } else if (id == 2) {
                    // its sending has begun: the service's status, set on the main looper, is start (0)
                    java.lang.reflect.Field status = CommitAskQuesService.class.getDeclaredField("mServiceStatu");
                    status.setAccessible(true);
                    for (int i = 0; i < 500 && status.getInt(null) != 0; i++) {
                        Thread.sleep(10);
                        shadowOf(Looper.getMainLooper()).runOneTask();
                    }
                }
            }
            waitFor(() -> ended[0]);
            assertEquals(Arrays.asList(1, 2, 3), sent);
        } finally {
            service.get().unregisteredObserver(watcher);
        }
    }

    // a person saved on the server but not yet on this device is listed when the ask screen first opens
    @Test
    public void personSavedOnTheServerIsListedOnFirstOpen() throws Exception {
        signIn(1, "求测者");
        for (com.galbedex.sm.db.entity.TestUser saved : HttpManager.getTestUserManager().getTestUserList4LocalDB(1)) {
            HttpManager.getTestUserManager().delTestUser4LocalDB(saved);
        }
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(NetConfig.GET_URL_NEW + "testuser/addtestuser.html")
                .post(new okhttp3.FormBody.Builder().add("appuserId", "1").add("realname", "王五").add("sex", "1")
                        .add("birthtime", "1985-03-02 08:00").add("birthaddress", "北京").build()).build()).execute().close();
        MainFragmentActivity host = mainScreen();
        MainHomeFragment home = (MainHomeFragment) tab(host, "问答");
        waitForFrameByFrame(() -> UserDataManager.getInstance().getAskTypeJsons() != null && UserDataManager.getInstance().getAskTypeJsons().size() >= 2);
        home.getView().findViewById(R.id.main_home_ask_btn).performClick();
        QuesAskTypeSelectActivity select = Robolectric.buildActivity(QuesAskTypeSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView topics = (RecyclerView) select.findViewById(R.id.dialog_ques_ask_type_rv);
        layOut(topics);
        topics.getChildAt(0).performClick();
        QuesAskActivity ask = Robolectric.buildActivity(QuesAskActivity.class, shadowOf(select).getNextStartedActivity()).setup().visible().get();
        waitForFrameByFrame(() -> textOf(layOut(ask.getWindow().getDecorView()).findViewById(R.id.ll_container1)).contains("王五"));
        assertTrue(ask.findViewById(R.id.ll_container1).findViewById(R.id.et_name) == null);
    }
}
