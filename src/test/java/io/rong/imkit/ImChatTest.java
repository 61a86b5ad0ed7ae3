package io.rong.imkit;

import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;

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
 * Job 16: with a paid order, the chat button on the master's profile (the 大师 tab's master row)
 * opens the private chat; what the user types and sends is kept in the conversation, an empty text
 * is not sent. A message sent to the user arrives while he is on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    // the server keeps a paid order of this user with master 9002 (紫微居士)
    @Rule
    public final ServerStandIn server = new ServerStandIn("orders", "{\"id\": 1, \"orderid\": \"QC10001\", \"userid\": 28, \"mUserid\": 9002, \"status\": 1, \"isassess\": 1}");

    @Before
    public void signIn() throws Exception {
        // a user the server knows, whom the start connects to the IM
        JobTests.signIn(28, "测命人");
        // as WelcomeActivity does at the start, before the main screen
        RongIMManager.getInstance().RongInit(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typedMessagesAreSentAndComeBackInTheHistory() throws Exception {
        MainFragmentActivity main = JobTests.mainScreen();
        // the device runs what the main screen started: the IM connects
        StartFlow.runServices();
        waitFor(() -> RongIMManager.getInstance().isConnected());
        // the 大师 tab's master row opens his profile
        RecyclerView masters = JobTests.tab(main, "大师").getView().findViewById(R.id.home_ranking_rv);
        JobTests.waitForFrameByFrame(() -> JobTests.textOf(JobTests.layOut(masters)).contains("紫微居士"));
        assertTrue(JobTests.clickText(masters, "紫微居士"));
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, JobTests.next(main, UserInfoActivity.class)).setup().get();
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

        int before = history(Conversation.ConversationType.PRIVATE, "9002").size();
        for (String text : new String[]{"请问今年运势如何", "  ", "谢谢大师"}) {
            findFirst(input, EditText.class).setText(text);
            findFirst(input, Button.class).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the in-process IM cloud may hold this conversation's messages of earlier tests
        List<Message> history = history(Conversation.ConversationType.PRIVATE, "9002");
        assertEquals(before + 2, history.size());
        java.util.Set<String> texts = new java.util.HashSet<>();
        for (Message m : history) {
            if ("28".equals(m.getSenderUserId()) && m.getContent() instanceof TextMessage) {
                texts.add(((TextMessage) m.getContent()).getContent());
            }
        }
        assertTrue(texts.containsAll(java.util.Arrays.asList("请问今年运势如何", "谢谢大师")));
    }

    // on the main screen the IM is connected (by the services it starts), so a master's message arrives
    @Test
    public void aMessageSentToTheUserArrivesOnTheMainScreen() throws Exception {
        // no connection left from an earlier test: the start connects nobody
        RongIMClient.getInstance().logout();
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
