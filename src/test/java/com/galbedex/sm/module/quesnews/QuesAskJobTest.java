package com.galbedex.sm.module.quesnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.net.NetLib;
import com.galbedex.sm.db.entity.TestUser;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.ques.QuesAskActivity;
import com.galbedex.sm.module.quesnews.ques.QuesAskTypeSelectActivity;
import com.galbedex.sm.module.quesnews.ques.R;
import com.galbedex.sm.module.quesnews.ques.widget.QuesAskMoneyDialog;
import com.galbedex.sm.ui.views.home.MainHomeFragment;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Job 12: from the home tab (whose data hands over the question types) a signed-in user with 30
 * gold taps 提问, picks a type, chooses whose fate to read and writes the question; the offered
 * 50-gold bounty is refused (余额不足), the free one posts it. A second question of another type
 * goes with a 20-gold bounty. Both show on the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class QuesAskJobTest {
    private SmServer server;

    @Before
    public void start() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/sm-server.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("collections").getAsJsonArray("users").add(JsonParser.parseString("{\"userId\": 1, \"userName\": \"求测者\", \"totalPoints\": 30, \"perfectInfo\": 1}"));
        File file = File.createTempFile("sm-server", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = new SmServer(file.getPath());
        NetConfig.GET_URL_NEW = server.start(0);
        NetLib.init(RuntimeEnvironment.getApplication(), NetConfig.GET_URL_NEW);
        UserDataManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Two seconds pass, frame by frame (a scrolling pull-to-refresh header posts itself again). */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            for (int t = 0; t < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); t++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    @Test
    public void askedQuestionsShowOnTheHomeTab() throws Exception {
        UserSystem me = new UserSystem();
        me.setUserId(1);
        me.setUserName("求测者");
        UserDataManager.getInstance().setUserSystem(me);
        TestUser fate = new TestUser();
        fate.setAppuserid(1);
        fate.setRealname("张三");
        fate.setSex("1");
        fate.setBirthtime("1990-05-01 08:00");
        fate.setBirthaddress("北京");
        HttpManager.getTestUserManager().delTestUser4LocalDBByTID(1);
        HttpManager.getTestUserManager().insertTestUser2LocalDB(fate);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainHomeFragment home = new MainHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.setUserVisibleHint(true);
        // the home data (its questions, and the question types it hands over) has come
        for (int i = 0; i < 5 && (UserDataManager.getInstance().getAskTypeJsons() == null || UserDataManager.getInstance().getAskTypeJsons().size() < 2); i++) {
            idle();
        }

        String[][] asks = {{"事业", "今年适合跳槽吗？"}, {"婚恋", "明年能结婚吗？"}};
        for (int i = 0; i < asks.length; i++) {
            home.getView().findViewById(R.id.main_home_ask_btn).performClick();
            QuesAskTypeSelectActivity select = Robolectric.buildActivity(QuesAskTypeSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            RecyclerView topics = (RecyclerView) select.findViewById(R.id.dialog_ques_ask_type_rv);
            lay(topics);
            assertEquals(asks[i][0], ((TextView) topics.getChildAt(i).findViewById(R.id.select_type_item_tv)).getText().toString());
            topics.getChildAt(i).performClick();
            QuesAskActivity ask = Robolectric.buildActivity(QuesAskActivity.class, shadowOf(select).getNextStartedActivity()).setup().visible().get();
            idle();
            ask.findViewById(R.id.btn_first).performClick();
            idle();
            ((EditText) ask.findViewById(R.id.et_desc)).setText(asks[i][1]);
            if (i == 0) {
                ask.findViewById(R.id.ask_ok_btn).performClick();
                idle();
                assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
            }
            // the bounty list: free, 20 gold, 50 gold
            ask.findViewById(R.id.money_select_layout).performClick();
            RecyclerView golds = null;
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
                golds = shown instanceof QuesAskMoneyDialog ? (RecyclerView) shown.findViewById(R.id.dialog_ques_ask_rv) : golds;
            }
            lay(golds);
            golds.getChildAt(i).performClick();
            idle();
            ask.findViewById(R.id.ask_ok_btn).performClick();
            idle();
            assertEquals(2, ((com.galbedex.base.views.widget.NoScrollViewPager) ask.findViewById(R.id.viewpager)).getCurrentItem());
        }

        home.onRefresh();
        idle();
        RecyclerView rows = (RecyclerView) home.getView().findViewById(R.id.main_home_rv);
        lay(rows);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int id : new int[] {R.id.item_home_name_txt, R.id.item_question_content_txt, R.id.item_reward_gold_txt}) {
                View text = rows.getChildAt(i).findViewById(id);
                shown.append(text == null ? "" : ((TextView) text).getText() + " ");
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("求测者 今年适合跳槽吗？ 0金币")
                && shown.toString().contains("求测者 明年能结婚吗？ 20金币"));
    }

    private static void lay(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }
}
