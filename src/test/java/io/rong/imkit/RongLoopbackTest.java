package io.rong.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.itemprovider.message.SmChatRoomInfoMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The IM cloud stand-in: what the app sends is kept in the conversation, what another user sends comes to its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RongLoopbackTest {
    private final List<Message> received = new ArrayList<>();

    @Before
    public void connect() {
        Context context = RuntimeEnvironment.getApplication();
        // as RongIMManager.RongInit and its token callback do
        RongIM.init(context);
        RongIM.registerMessageType(SmChatRoomInfoMessage.class);
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                received.add(message);
                return false;
            }
        });
        RongIM.connect("1001", null);
    }

    @Test
    public void sentPrivateMessageComesBackInHistory() {
        Message msg = Message.obtain("2002", Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好"));
        RongIM.getInstance().sendMessage(msg, "私信", null, null);

        List<Message> history = ImChatTest.history(Conversation.ConversationType.PRIVATE, "2002");
        assertEquals(1, history.size());
        Message kept = history.get(0);
        assertEquals("1001", kept.getSenderUserId());
        assertEquals(Message.SentStatus.SENT, kept.getSentStatus());
        assertEquals("你好", ((TextMessage) kept.getContent()).getContent());
        // it goes to 2002, not back to the sender's listener
        assertTrue(received.isEmpty());
    }

    @Test
    public void appMessageTypeTravelsThroughItsOwnEncoding() {
        SmChatRoomInfoMessage sent = SmChatRoomInfoMessage.obtain("开播了", "欢迎");
        RongIMClient.getInstance().receive("2002", Conversation.ConversationType.PRIVATE, sent);

        Message back = received.get(received.size() - 1);
        assertTrue(back.getContent() instanceof SmChatRoomInfoMessage);
        assertTrue(back.getContent() != sent);
        assertEquals("开播了", ((SmChatRoomInfoMessage) back.getContent()).getContent());
        assertEquals("欢迎", ((SmChatRoomInfoMessage) back.getContent()).getTip());
        assertEquals("app:chatInfo", back.getObjectName());
    }
}
