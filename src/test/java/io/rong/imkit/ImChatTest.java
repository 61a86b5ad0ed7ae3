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

import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.sm.db.entity.UserSystem;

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

/** Job 16: a private chat opened through RongIMManager; what the user types and sends is kept in the conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImChatTest {

    @Before
    public void signIn() {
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

    @Test
    public void typedMessageIsSentAndComesBackInTheHistory() {
        Activity from = Robolectric.setupActivity(Activity.class);
        RongIMManager.getInstance().startPrivateConversation(from, "2003", null, "玄机子", "1");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RongIMConversationActivity.class.getName(), intent.getComponent().getClassName());

        RongIMConversationActivity chat = Robolectric.buildActivity(RongIMConversationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyConversationFragment fragment = (MyConversationFragment) chat.getSupportFragmentManager().findFragmentByTag("conversation");
        RongExtension input = fragment.getRongExtension();
        assertEquals(View.VISIBLE, input.getVisibility());

        first(input, EditText.class).setText("请问今年运势如何");
        first(input, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final List<Message> history = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "2003", -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        history.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        assertEquals(1, history.size());
        assertEquals("1001", history.get(0).getSenderUserId());
        assertEquals("请问今年运势如何", ((TextMessage) history.get(0).getContent()).getContent());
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
