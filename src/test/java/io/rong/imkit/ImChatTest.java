package io.rong.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.config.NetConfig;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.galbedex.stub.SmServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.sm.db.entity.UserSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.activity.MyConversationFragment;
import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Job 16: with a paid order, the chat button on the master's profile opens the private chat; what the
 * user types and sends is kept in the conversation, an empty text is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImChatTest {

    private SmServer server;

    @Before
    public void signIn() throws Exception {
        // the server keeps a paid order of this user with master 9001
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/sm-server.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("collections").getAsJsonArray("orders").add(JsonParser.parseString("{\"id\": 1, \"orderid\": \"QC10001\", \"userid\": 1001, \"mUserid\": 9001, \"status\": 1, \"isassess\": 1}"));
        File file = File.createTempFile("sm-server", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = new SmServer(file.getPath());
        NetConfig.GET_URL_NEW = server.start(0);
        NetLib.init(RuntimeEnvironment.getApplication(), NetConfig.GET_URL_NEW);
        SmApplication.init(RuntimeEnvironment.getApplication());
        UserDataManager.init(RuntimeEnvironment.getApplication());
        UserSystem me = new UserSystem();
        me.setUserId(1001);
        me.setUserName("求测者");
        me.setUserHeadUrl("upload/head/1001.jpg");
        UserDataManager.getInstance().setUserSystem(me);
        RongIMManager.getInstance().RongInit(RuntimeEnvironment.getApplication());
        RongIMManager.getInstance().connect("1001", null);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void typedMessagesAreSentAndComeBackInTheHistory() throws Exception {
        Intent profileIntent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("otherUserId", 9001);
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, profileIntent).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        while (((TextView) profile.findViewById(R.id.master_title_tv)).getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        profile.findViewById(R.id.master_chat_btn).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(RongIMConversationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        RongIMConversationActivity chat = Robolectric.buildActivity(RongIMConversationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyConversationFragment fragment = (MyConversationFragment) chat.getSupportFragmentManager().findFragmentByTag("conversation");
        RongExtension input = fragment.getRongExtension();
        assertEquals(View.VISIBLE, input.getVisibility());

        int before = history().size();
        for (String text : new String[]{"请问今年运势如何", "  ", "谢谢大师"}) {
            first(input, EditText.class).setText(text);
            first(input, Button.class).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the in-process IM cloud may hold this conversation's messages of earlier tests
        List<Message> history = history();
        assertEquals(before + 2, history.size());
        java.util.Set<String> texts = new java.util.HashSet<>();
        for (Message m : history) {
            if ("1001".equals(m.getSenderUserId()) && m.getContent() instanceof TextMessage) {
                texts.add(((TextMessage) m.getContent()).getContent());
            }
        }
        assertTrue(texts.containsAll(java.util.Arrays.asList("请问今年运势如何", "谢谢大师")));
    }

    private static List<Message> history() {
        final List<Message> history = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "9001", -1, 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        history.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        return history;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
