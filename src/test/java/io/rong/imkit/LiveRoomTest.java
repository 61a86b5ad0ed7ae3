package io.rong.imkit;

import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.myinfo.CheckDepositActivity;
import com.galbedex.sm.ui.views.myinfo.GoldChargeListActivity;
import com.galbedex.stub.StartFlow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.activity.LiveChatRoomFragment;
import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imkit.itemprovider.message.SmChatRoomTipMessage;
import io.rong.imkit.itemprovider.message.SmExitChatRoomMessage;
import io.rong.imkit.itemprovider.message.SmJoinChatRoomMessage;
import io.rong.imkit.widget.ChatRoomPasswardDialog;
import io.rong.imkit.widget.ChatRoomPayDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Job 17 from the 我的 tab: 充值, a gold package, and the live links on the recharge page's banner:
 * a paid room asks for payment, one with a password asks for it, a free one lets the user in (the
 * server says yes, then the IM room) and the flowers he sends are shown there, as are another guest's
 * under her name, and her reward; leaving it tells the room he has left.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();
    private final List<Message> received = new ArrayList<>();

    @Before
    public void setUp() {
        // a user the server knows, whom the start connects to the IM
        signIn(28, "测命人");
        // as WelcomeActivity does at the start, before the main screen
        RongIMManager.getInstance().RongInit(RuntimeEnvironment.getApplication());
    }

    @Test
    public void liveBannerOpensThePaidRoomWhichAsksForPaymentOneWithAPasswordAndAFreeOne() throws Exception {
        MainFragmentActivity main = mainScreen();
        // the device runs what the main screen started: the IM connects
        StartFlow.runServices();
        waitFor(() -> RongIMManager.getInstance().isConnected());
        // what the kit shows of the messages sent (the cloud does not hand them back)
        RongContext.getInstance().getEventBus().register(this);

        tab(main, "我的").getView().findViewById(R.id.btn_recharge).performClick();
        Activity charge = Robolectric.buildActivity(GoldChargeListActivity.class, next(main, GoldChargeListActivity.class)).setup().get();
        final ListView packages = charge.findViewById(R.id.gold_charge_list);
        waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getCount() > 0);
        shadowOf(packages).performItemClick(0);
        Activity deposit = Robolectric.buildActivity(CheckDepositActivity.class, next(charge, CheckDepositActivity.class)).setup().visible().get();
        final View banner = deposit.findViewById(R.id.check_include_ad_iv);
        waitFor(() -> banner.isShown() && findFirst(banner, ImageView.class) != null);

        // the banner's pages, turned one by one: each opens its room
        Map<String, Intent> rooms = new HashMap<>();
        ViewPager pages = findFirst(banner, ViewPager.class);
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page, false);
            for (View image : images(banner, new ArrayList<>())) {
                image.performClick();
                Intent room = shadowOf(deposit).getNextStartedActivity();
                rooms.put(room.getData().getQueryParameter("targetId"), room);
            }
        }
        Robolectric.buildActivity(RongIMConversationActivity.class, rooms.get("302")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChatRoomPayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ActivityController<RongIMConversationActivity> freeRoom = Robolectric.buildActivity(RongIMConversationActivity.class, rooms.get("303")).setup();
        RongIMConversationActivity free = freeRoom.get();
        // the join notice goes out once the server has let the user in
        waitFor(() -> joinNotice() != null);
        assertEquals("303", joinNotice().getTargetId());
        assertEquals("测命人", ((SmJoinChatRoomMessage) joinNotice().getContent()).getUsername());
        LiveChatRoomFragment fragment = (LiveChatRoomFragment) free.getSupportFragmentManager().findFragmentByTag("conversation");
        fragment.getView().findViewById(io.rong.imkit.R.id.live_chat_room_flower).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Message> history = ImChatTest.history(Conversation.ConversationType.CHATROOM, "303");
        assertEquals(1, history.size());
        SmChatRoomTipMessage tip = (SmChatRoomTipMessage) history.get(0).getContent();
        assertEquals(0, tip.getType());
        assertEquals(9002, tip.getPresenterId());
        assertTrue(tip.getContent().contains("鲜花"));
        // a flower another guest (小雅, 29) sends there names her as the sender
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.CHATROOM, "303", "29",
                new Message.ReceivedStatus(0), SmChatRoomTipMessage.obtain("#sender# 送给 #receiver# 一朵鲜花", 9002), null);
        waitFor(() -> {
            fragment.refreshMessages();
            return textOf(layOut(fragment.getView())).contains("小雅 送给 紫微居士 一朵鲜花");
        });
        // and her reward, a tip of type 1 as the room sends it (no extra), under her name too
        SmChatRoomTipMessage reward = SmChatRoomTipMessage.obtain("#sender# 打赏了 #receiver# 10元", 9002);
        reward.setType(1);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.CHATROOM, "303", "29",
                new Message.ReceivedStatus(0), reward, null);
        waitFor(() -> {
            fragment.refreshMessages();
            return textOf(layOut(fragment.getView())).contains("小雅 打赏了 紫微居士 10元");
        });
        Robolectric.buildActivity(RongIMConversationActivity.class, rooms.get("304")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChatRoomPasswardDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // leaving the free room tells its members he has left
        freeRoom.destroy();
        waitFor(() -> notice(SmExitChatRoomMessage.class) != null);
        assertEquals("测命人", ((SmExitChatRoomMessage) notice(SmExitChatRoomMessage.class).getContent()).getUsername());
    }

    public void onEventMainThread(Message message) {
        received.add(message);
    }

    private static List<View> images(View view, List<View> found) {
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                images(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private Message joinNotice() {
        return notice(SmJoinChatRoomMessage.class);
    }

    private Message notice(Class<?> type) {
        for (Message m : received) {
            if (type.isInstance(m.getContent())) return m;
        }
        return null;
    }
}
