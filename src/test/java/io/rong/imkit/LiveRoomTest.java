package io.rong.imkit;

import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galbedex.base.SmApplication;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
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
 * it; the live links on the recharge page's banner open a paid room, which asks for payment, a free
 * one, which lets the user in, and one with a password, which asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveRoomTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();
    private final List<Message> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SmApplication.init(RuntimeEnvironment.getApplication());
        signIn(1001, "求测者").setUserHeadUrl("upload/head/1001.jpg");
        RongIMManager.getInstance().RongInit(RuntimeEnvironment.getApplication());
        // as the app does after sign-in: the IM token comes from the server, then the IM cloud connects
        RongIMManager.getInstance().rongConnect(RuntimeEnvironment.getApplication());
        waitFor(() -> RongIMManager.getInstance().isConnected());
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                received.add(message);
                return false;
            }
        });
    }

    @Test
    public void enteringTheRoomJoinsItAndFlowersAreShownThere() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        RongIMManager.getInstance().joinExistChatRoom(from, "301", "9001");
        Intent intent = shadowOf(from).getNextStartedActivity();
        RongIMConversationActivity room = Robolectric.buildActivity(RongIMConversationActivity.class, intent).setup().get();
        LiveChatRoomFragment fragment = (LiveChatRoomFragment) room.getSupportFragmentManager().findFragmentByTag("conversation");

        // the join notice goes out once the server has let the user in
        waitFor(() -> joinNotice() != null);
        assertEquals("301", joinNotice().getTargetId());
        assertEquals("求测者", ((SmJoinChatRoomMessage) joinNotice().getContent()).getUsername());

        fragment.getView().findViewById(io.rong.imkit.R.id.live_chat_room_flower).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Message> history = ImChatTest.history(Conversation.ConversationType.CHATROOM, "301");
        assertEquals(1, history.size());
        SmChatRoomTipMessage tip = (SmChatRoomTipMessage) history.get(0).getContent();
        assertEquals(0, tip.getType());
        assertEquals(9001, tip.getPresenterId());
        assertTrue(tip.getContent().contains("鲜花"));
    }

    @Test
    public void liveBannerOpensThePaidRoomWhichAsksForPaymentAFreeOneAndOneWithAPassword() throws Exception {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), com.galbedex.sm.ui.views.myinfo.GoldChargeListActivity.class);
        Activity charge = Robolectric.buildActivity(com.galbedex.sm.ui.views.myinfo.GoldChargeListActivity.class, list).setup().get();
        final android.widget.ListView packages = charge.findViewById(com.galbedex.sm.R.id.gold_charge_list);
        waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getCount() > 0);
        shadowOf(packages).performItemClick(0);
        Activity deposit = Robolectric.buildActivity(com.galbedex.sm.ui.views.myinfo.CheckDepositActivity.class, shadowOf(charge).getNextStartedActivity()).setup().visible().get();
        final android.view.View banner = deposit.findViewById(com.galbedex.sm.R.id.check_include_ad_iv);
        waitFor(() -> banner.isShown() && findFirst(banner, android.widget.ImageView.class) != null);
        findFirst(banner, android.widget.ImageView.class).performClick();

        Intent intent = shadowOf(deposit).getNextStartedActivity();
        assertEquals("302", intent.getData().getQueryParameter("targetId"));
        Robolectric.buildActivity(RongIMConversationActivity.class, intent).setup().get();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof io.rong.imkit.widget.ChatRoomPayDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        // the banner's other pages: a free room (303) lets the user in, one with a password (304) asks for it
        findFirst(banner, android.support.v4.view.ViewPager.class).setCurrentItem(1, false);
        java.util.Map<String, Intent> rooms = new java.util.HashMap<>();
        for (android.view.View image : images(banner, new ArrayList<>())) {
            image.performClick();
            Intent room = shadowOf(deposit).getNextStartedActivity();
            rooms.put(room.getData().getQueryParameter("targetId"), room);
        }
        Robolectric.buildActivity(RongIMConversationActivity.class, rooms.get("303")).setup().get();
        waitFor(() -> joinNotice() != null);
        assertEquals("303", joinNotice().getTargetId());
        Robolectric.buildActivity(RongIMConversationActivity.class, rooms.get("304")).setup().get();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof io.rong.imkit.widget.ChatRoomPasswardDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<android.view.View> images(android.view.View view, List<android.view.View> found) {
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                images(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private Message joinNotice() {
        for (Message m : received) {
            if (m.getContent() instanceof SmJoinChatRoomMessage) return m;
        }
        return null;
    }
}
