package io.rong.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.net.retrofit.RetrofitManager;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.stub.SmServer;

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

import io.rong.imkit.activity.LiveChatRoomFragment;
import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imkit.itemprovider.message.SmChatRoomTipMessage;
import io.rong.imkit.itemprovider.message.SmJoinChatRoomMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Job 17: entering a master's live room (server says yes, then the IM room), and sending flowers in
 * it; the live link on the recharge page's banner opens a paid room, which asks for payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveRoomTest {
    private SmServer server;
    private final List<Message> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SmServer("stubs/server/sm-server.json");
        String base = server.start(0);
        NetConfig.GET_URL_NEW = base;
        RetrofitManager.init(base);
        SmApplication.init(RuntimeEnvironment.getApplication());
        UserDataManager.init(RuntimeEnvironment.getApplication());
        UserSystem me = new UserSystem();
        me.setUserId(1001);
        me.setUserName("求测者");
        me.setUserHeadUrl("upload/head/1001.jpg");
        UserDataManager.getInstance().setUserSystem(me);
        RongIMManager.getInstance().RongInit(RuntimeEnvironment.getApplication());
        // as the app does after sign-in: the IM token comes from the server, then the IM cloud connects
        RongIMManager.getInstance().rongConnect(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 5000;
        while (!RongIMManager.getInstance().isConnected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                received.add(message);
                return false;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void enteringTheRoomJoinsItAndFlowersAreShownThere() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        RongIMManager.getInstance().joinExistChatRoom(from, "301", "9001");
        Intent intent = shadowOf(from).getNextStartedActivity();
        RongIMConversationActivity room = Robolectric.buildActivity(RongIMConversationActivity.class, intent).setup().get();
        LiveChatRoomFragment fragment = (LiveChatRoomFragment) room.getSupportFragmentManager().findFragmentByTag("conversation");

        // the join notice goes out once the server has let the user in
        long end = System.currentTimeMillis() + 5000;
        while (joinNotice() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("301", joinNotice().getTargetId());
        assertEquals("求测者", ((SmJoinChatRoomMessage) joinNotice().getContent()).getUsername());

        fragment.getView().findViewById(io.rong.imkit.R.id.live_chat_room_flower).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final List<Message> history = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.CHATROOM, "301", -1, 10,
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
        SmChatRoomTipMessage tip = (SmChatRoomTipMessage) history.get(0).getContent();
        assertEquals(0, tip.getType());
        assertEquals(9001, tip.getPresenterId());
        assertTrue(tip.getContent().contains("鲜花"));
    }

    @Test
    public void liveBannerOpensThePaidRoomWhichAsksForPayment() throws Exception {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), com.galbedex.sm.ui.views.myinfo.GoldChargeListActivity.class);
        Activity charge = Robolectric.buildActivity(com.galbedex.sm.ui.views.myinfo.GoldChargeListActivity.class, list).setup().get();
        final android.widget.ListView packages = charge.findViewById(com.galbedex.sm.R.id.gold_charge_list);
        waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getCount() > 0);
        shadowOf(packages).performItemClick(0);
        Activity deposit = Robolectric.buildActivity(com.galbedex.sm.ui.views.myinfo.CheckDepositActivity.class, shadowOf(charge).getNextStartedActivity()).setup().visible().get();
        final android.view.View banner = deposit.findViewById(com.galbedex.sm.R.id.check_include_ad_iv);
        waitFor(() -> banner.isShown() && ImChatTest.first(banner, android.widget.ImageView.class) != null);
        ImChatTest.first(banner, android.widget.ImageView.class).performClick();

        Intent intent = shadowOf(deposit).getNextStartedActivity();
        assertEquals("302", intent.getData().getQueryParameter("targetId"));
        Robolectric.buildActivity(RongIMConversationActivity.class, intent).setup().get();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof io.rong.imkit.widget.ChatRoomPayDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private Message joinNotice() {
        for (Message m : received) {
            if (m.getContent() instanceof SmJoinChatRoomMessage) return m;
        }
        return null;
    }
}
