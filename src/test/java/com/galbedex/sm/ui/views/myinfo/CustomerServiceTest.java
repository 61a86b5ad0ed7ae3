package com.galbedex.sm.ui.views.myinfo;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.galbedex.comment.util.AppUtil;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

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

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIMManager;
import io.rong.imkit.activity.MyConversationFragment;
import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Job 35 from the 我的 tab: 联系客服 offers 转往QQ客服 (QQ's chat, or the store without QQ) and
 * 应用内客服 (the IM conversation with the service, where a sent message is kept).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Before
    public void start() {
        signIn(28, "测命人");
        // as WelcomeActivity does at the start, before the main screen
        RongIMManager.getInstance().RongInit(RuntimeEnvironment.getApplication());
    }

    @Test
    public void contactServiceOpensQqTheStoreOrTheInAppChat() throws Exception {
        MainFragmentActivity main = mainScreen();
        tab(main, "我的");

        choose(main, 0);
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + AppUtil.PACKAGE_NAME_QQ, startedBy(main).getDataString());

        PackageInfo qq = new PackageInfo();
        qq.packageName = AppUtil.PACKAGE_NAME_QQ;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        choose(main, 0);
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(startedBy(main).getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin="));

        choose(main, 1);
        Intent intent = startedBy(main);
        assertEquals(RongIMConversationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        RongIMConversationActivity chat = Robolectric.buildActivity(RongIMConversationActivity.class, intent).setup().get();
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("conversation") != null);
        RongExtension input = ((MyConversationFragment) chat.getSupportFragmentManager().findFragmentByTag("conversation")).getRongExtension();
        String targetId = intent.getData().getQueryParameter("targetId");
        findFirst(input, EditText.class).setText("充值未到账");
        findFirst(input, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sentTexts(targetId).contains("充值未到账"));
    }

    /** Taps the 联系客服 row and the dialog's item of this index (0 转往QQ客服, 1 应用内客服). */
    private static void choose(MainFragmentActivity main, int item) throws Exception {
        assertTrue(clickText(main.getWindow().getDecorView(), "联系客服"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog lastAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static Intent startedBy(MainFragmentActivity main) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The texts this user sent in the conversation that the IM cloud stand-in keeps. */
    private static List<String> sentTexts(String targetId) {
        final List<String> texts = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message m : messages) {
                            if ("28".equals(m.getSenderUserId()) && m.getContent() instanceof TextMessage) {
                                texts.add(((TextMessage) m.getContent()).getContent());
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        return texts;
    }
}
