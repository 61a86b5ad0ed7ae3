package io.rong.imkit;

import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;

import com.galbedex.base.SmApplication;
import com.galbedex.sm.JobTests;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.stub.StartFlow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
 * user types and sends is kept in the conversation, an empty text is not sent. A message sent to the
 * user arrives while he is on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImChatTest {

    // the server keeps a paid order of this user with master 9001
    @Rule
    public final ServerStandIn server = new ServerStandIn("orders", "{\"id\": 1, \"orderid\": \"QC10001\", \"userid\": 1001, \"mUserid\": 9001, \"status\": 1, \"isassess\": 1}");

    @Before
    public void signIn() throws Exception {
        SmApplication.init(RuntimeEnvironment.getApplication());
        JobTests.signIn(1001, "求测者").setUserHeadUrl("upload/head/1001.jpg");
        RongIMManager.getInstance().RongInit(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typedMessagesAreSentAndComeBackInTheHistory() throws Exception {
        RongIMManager.getInstance().connect("1001", null);
        Intent profileIntent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("otherUserId", 9001);
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, profileIntent).setup().get();
        waitFor(() -> ((TextView) profile.findViewById(R.id.master_title_tv)).getText().length() > 0);
        profile.findViewById(R.id.master_chat_btn).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(RongIMConversationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        RongIMConversationActivity chat = Robolectric.buildActivity(RongIMConversationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyConversationFragment fragment = (MyConversationFragment) chat.getSupportFragmentManager().findFragmentByTag("conversation");
        RongExtension input = fragment.getRongExtension();
        assertEquals(View.VISIBLE, input.getVisibility());

        int before = history(Conversation.ConversationType.PRIVATE, "9001").size();
        for (String text : new String[]{"请问今年运势如何", "  ", "谢谢大师"}) {
            findFirst(input, EditText.class).setText(text);
            findFirst(input, Button.class).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the in-process IM cloud may hold this conversation's messages of earlier tests
        List<Message> history = history(Conversation.ConversationType.PRIVATE, "9001");
        assertEquals(before + 2, history.size());
        java.util.Set<String> texts = new java.util.HashSet<>();
        for (Message m : history) {
            if ("1001".equals(m.getSenderUserId()) && m.getContent() instanceof TextMessage) {
                texts.add(((TextMessage) m.getContent()).getContent());
            }
        }
        assertTrue(texts.containsAll(java.util.Arrays.asList("请问今年运势如何", "谢谢大师")));
    }

    // on the main screen the IM is connected (by the services it starts), so a master's message arrives
    @Test
    @Config(application = com.galbedex.sm.SmApp.class)
    public void aMessageSentToTheUserArrivesOnTheMainScreen() throws Exception {
        // no connection left from an earlier test: the start connects nobody
        RongIMClient.getInstance().logout();
        JobTests.signIn(28, null);
        JobTests.mainScreen();
        // the device runs what the main screen started
        StartFlow.runServices();
        waitFor(() -> RongIMManager.getInstance().isConnected());

        RongIMClient.getInstance().receive("9001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("您的订单已收到"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JobTests.textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您收到一条消息."));
        Message last = history(Conversation.ConversationType.PRIVATE, "9001").get(0);
        assertEquals("您的订单已收到", ((TextMessage) last.getContent()).getContent());
    }

    /** The conversation's messages the IM cloud stand-in keeps (the last 50). */
    static List<Message> history(Conversation.ConversationType type, String targetId) {
        final List<Message> history = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, 50,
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
}
