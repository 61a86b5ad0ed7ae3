package com.galbedex.sm.module.quesnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.net.NetLib;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.TestUser;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.ques.QuesAskActivity;
import com.galbedex.sm.module.quesnews.ques.QuesAskTypeSelectActivity;
import com.galbedex.sm.module.quesnews.ques.R;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Job 12: a signed-in user picks a topic, chooses whose fate to read, writes the question, keeps the
 * offered gold bounty and posts it; the success step shows and the server lists the question.
 */
@RunWith(RobolectricTestRunner.class)
public class QuesAskJobTest {
    private SmServer server;

    @Before
    public void start() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/sm-server.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("collections").getAsJsonArray("users").add(JsonParser.parseString("{\"userId\": 1, \"userName\": \"求测者\", \"totalPoints\": 100}"));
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

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postedQuestionReachesTheServerAndTheSuccessStepShows() throws Exception {
        UserSystem me = new UserSystem();
        me.setUserId(1);
        me.setUserName("求测者");
        UserDataManager.getInstance().setUserSystem(me);
        SmAskQuestionType career = new SmAskQuestionType();
        career.setSmAskQuestionTypeId(3);
        career.setSmAskQuestionTypeName("事业");
        // the home screen's data hands the topics over
        UserDataManager.getInstance().setAskTypeJsons(Collections.singletonList(career));
        TestUser fate = new TestUser();
        fate.setAppuserid(1);
        fate.setRealname("张三");
        fate.setSex("1");
        fate.setBirthtime("1990-05-01 08:00");
        fate.setBirthaddress("北京");
        HttpManager.getTestUserManager().delTestUser4LocalDBByTID(1);
        HttpManager.getTestUserManager().insertTestUser2LocalDB(fate);

        QuesAskTypeSelectActivity select = Robolectric.buildActivity(QuesAskTypeSelectActivity.class).setup().get();
        RecyclerView topics = (RecyclerView) select.findViewById(R.id.dialog_ques_ask_type_rv);
        topics.measure(0, 0);
        topics.layout(0, 0, 1080, 1920);
        topics.getChildAt(0).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        QuesAskActivity ask = Robolectric.buildActivity(QuesAskActivity.class, next).setup().visible().get();
        idle();

        ask.findViewById(R.id.btn_first).performClick();
        idle();
        ((EditText) ask.findViewById(R.id.et_desc)).setText("今年适合跳槽吗？");
        ask.findViewById(R.id.ask_ok_btn).performClick();
        idle();

        assertEquals(2, ((com.galbedex.base.views.widget.NoScrollViewPager) ask.findViewById(R.id.viewpager)).getCurrentItem());
        android.widget.TextView done = (android.widget.TextView) ask.findViewById(R.id.tv_intent);
        assertTrue(done.isShown() && done.getText().length() > 0);
        String list = new OkHttpClient().newCall(new Request.Builder()
                .url(NetConfig.GET_URL_NEW + "get/getMyAsks?uid=1").build()).execute().body().string();
        assertTrue(list, list.contains("今年适合跳槽吗"));
    }
}
