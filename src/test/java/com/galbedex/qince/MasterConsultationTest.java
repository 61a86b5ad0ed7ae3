package com.galbedex.qince;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.dialogShowing;
import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.listText;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.openVisible;
import static com.galbedex.sm.JobTests.scrollToEnd;
import static com.galbedex.sm.JobTests.shows;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitFor;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.qince.views.MasterChatActivity;
import com.galbedex.qince.views.MasterChatSecondFragment;
import com.galbedex.qince.views.MasterChatThirdFragment;
import com.galbedex.qince.views.MasterMyOrderListActivity;
import com.galbedex.qince.views.MyOrderDetailActivity;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.me.view.message.MyGlobalMessageActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.galbedex.stub.StartFlow;

import io.rong.imkit.RongIMManager;
import io.rong.imkit.activity.MyConversationFragment;
import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imkit.activity.SmConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 15, from the main screen: 大师 → a master's row → his profile → 咨询 leads to ordering a
 * service (service, personal data, pay with gold); the pay receipt's 确定 opens the chat with him;
 * the master's own 我的订单 holds the order, naming the asker, and its 立即解答 opens the chat with
 * the asker, where the asker's text is, and the asker, signed in again, finds the master's answer in
 * his 我的消息 → 聊天, each side listing only his own conversations; 我的 → 我的订单 shows the order
 * (with a second, unpaid one: 未支付 lists that one, 已支付 the paid one, 全部 both; paid through its 立即支付 after 未支付 was scrolled to its end and the others cancelled, 未支付 reads the empty message at once, 已支付 and 全部 list it), its detail opens and rating it closes it; a user with no orders sees the list's empty message.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterConsultationTest {

    @Rule
    public final ServerStandIn server = new ServerStandIn("users", "{\"userId\": 9, \"userName\": \"小王\", \"totalPoints\": 100}");

    @After
    public void signOut() {
        UserDataManager.getInstance().setUserSystem(null);
    }

    @Test
    public void orderedServiceShowsInTheOrderListAndIsPaidByBalance() throws Exception {
        // no IM connection left from an earlier test: the payment connects the asker
        RongIMManager.getInstance().logout();
        signIn(9, "小王");
        MainFragmentActivity main = mainScreen();
        // 大师 → 总榜 (玄机子 earned nothing this week): his row
        View ranking = tab(main, "大师").getView();
        clickText(ranking, "总榜");
        assertTrue(((android.widget.RadioButton) ranking.findViewById(com.galbedex.sm.R.id.home_ranking_all)).isChecked());
        final RecyclerView masters = ranking.findViewById(com.galbedex.sm.R.id.home_ranking_rv);
        waitForFrameByFrame(() -> textOf(layOut(masters)).contains("玄机子"));
        assertTrue(clickText(masters, "玄机子"));
        final Activity profile = openVisible(next(main, UserInfoActivity.class));
        // the master's services loaded: 咨询 leads to ordering one
        waitFor(() -> textOf(layOut(profile.getWindow().getDecorView())).contains("八字详批"));
        profile.findViewById(com.galbedex.sm.R.id.master_chat_btn).performClick();
        final MasterChatActivity chat = Robolectric.buildActivity(MasterChatActivity.class, next(profile, MasterChatActivity.class)).setup().get();

        // Step 1: the master's services; take the first (八字详批, 30 gold).
        final RecyclerView services = chat.findViewById(R.id.master_rv);
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getItemCount() >= 2 && layOut(services).findViewHolderForAdapterPosition(0) != null);
        services.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Step 2: personal data, then submit: the server keeps the order.
        final View second = waitForFragment(chat, MasterChatSecondFragment.class);
        // the step's picture and submit receiver takes only the app's own broadcasts
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver.getClass().getEnclosingClass() == MasterChatSecondFragment.class
                && (w.flags & android.content.Context.RECEIVER_NOT_EXPORTED) != 0));
        // the step shows the chosen service once it is the user's page
        waitFor(() -> "八字详批".equals(((EditText) second.findViewById(R.id.master_chat_type_et)).getText().toString()));
        // a form without the name is refused with the app's message; the filled-in one right after it is sent
        ((EditText) second.findViewById(R.id.master_chat_name_et)).setText("");
        second.findViewById(R.id.master_ok_btn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) second.findViewById(R.id.master_chat_name_et)).setText("王小明");
        chat.getMasterQuestion().setBirthday("1990-01-01 08:00");
        chat.getMasterQuestion().setIncunabulum("北京");
        ((EditText) second.findViewById(R.id.master_content_et)).setText("今年事业如何？");
        ((EditText) second.findViewById(R.id.master_chat_phone_et)).setText("13800000000");
        second.findViewById(R.id.master_ok_btn).performClick();
        waitFor(() -> chat.getMasterQuestion().getOrderid() != null);
        String orderId = chat.getMasterQuestion().getOrderid();

        // Step 3: 10 gold (this device's count) does not cover 30: no payment, the app sends the user to recharge.
        UserSystem me = UserDataManager.getInstance().getUserSystem();
        me.setTotalPoints(10);
        final View third = waitForFragment(chat, MasterChatThirdFragment.class);
        waitFor(() -> "亲测服务-八字详批-30金币".equals(((TextView) third.findViewById(R.id.deposit_title_tv)).getText().toString()));
        // the pay step's pull-to-refresh holds the order, the pay button below it
        layOut(chat.getWindow().getDecorView());
        assertFalse(com.galbedex.sm.JobTests.textOf(third).contains("The content view in PtrFrameLayout is empty"));
        assertTrue(third.findViewById(R.id.deposit_title_tv).getHeight() > 0 && third.findViewById(R.id.master_ok_btn).getHeight() > 0);
        third.findViewById(R.id.master_ok_btn).performClick();
        waitFor(() -> "您的金币数不够哦，立即充值吧~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, chat.getMasterQuestion().getStatus());

        // With 100 gold the order is paid; the receipt's 确定 opens the chat with the master, which loads the paid order.
        me.setTotalPoints(100);
        third.findViewById(R.id.master_ok_btn).performClick();
        waitFor(() -> chat.getMasterQuestion().getStatus() == 1);
        RongIMManager.getInstance().RongInit(RuntimeEnvironment.getApplication());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_ok_btn).performClick();
        assertTrue(chat.isFinishing());
        final Activity talk = Robolectric.buildActivity(RongIMConversationActivity.class, next(chat, RongIMConversationActivity.class)).setup().get();
        final TextView tip = talk.findViewById(com.galbedex.sm.R.id.conversation_loading_tip);
        waitFor(() -> tip.getVisibility() == View.GONE);
        waitFor(() -> "9".equals(RongIMClient.getInstance().getCurrentUserId()));
        say(talk, "请大师看看我的八字");

        // the master (玄机子, 9001) signed in: his 我的订单 holds the order made with him, naming the
        // asker; its 立即解答 opens the chat with the asker, which loads the paid order and the asker's text
        RongIMManager.getInstance().logout();
        UserSystem master = signIn(9001, "玄机子");
        master.setAppraiseType(1);
        MainFragmentActivity hisMain = connected(9001);
        View row = firstOrder(hisMain);
        assertEquals("订单号： " + orderId, ((TextView) row.findViewById(R.id.item_order_num_tv)).getText().toString());
        assertEquals("王小明", ((TextView) row.findViewById(R.id.item_order_name_tv)).getText().toString());
        assertTrue(clickText(row, "立即解答"));
        final Activity his = Robolectric.buildActivity(RongIMConversationActivity.class, next((Activity) row.getContext(), RongIMConversationActivity.class)).setup().get();
        final TextView hisTip = his.findViewById(com.galbedex.sm.R.id.conversation_loading_tip);
        waitFor(() -> hisTip.getVisibility() == View.GONE || hisTip.getText().toString().contains("网络错误"));
        assertEquals(View.GONE, hisTip.getVisibility());
        assertTrue(textOf(layOut(his.getWindow().getDecorView())).contains("请大师看看我的八字"));
        say(his, "今年宜守不宜攻");
        // his 聊天 lists his chat with the asker, not the asker's with him
        List<String> hisChats = targets(chats(hisMain));
        assertTrue(hisChats.toString(), hisChats.contains("9") && !hisChats.contains("9001"));

        // the asker signed in again: his 聊天 lists his chat with the master, which holds the answer
        RongIMManager.getInstance().logout();
        signIn(9, "小王");
        ListView chats = chats(connected(9));
        List<String> mine = targets(chats);
        assertTrue(mine.toString(), mine.contains("9001") && !mine.contains("9"));
        int at = mine.indexOf("9001");
        assertTrue(chats.performItemClick(chats.getChildAt(at), at, at));
        final Activity again = Robolectric.buildActivity(RongIMConversationActivity.class, shadowOf((Activity) chats.getContext()).getNextStartedActivity()).setup().get();
        waitFor(() -> textOf(layOut(again.getWindow().getDecorView())).contains("今年宜守不宜攻"));

        // a second order of the service, sent as the app sends it and not paid, and nine more after it (ten fill 未支付's page)
        String unpaid = null;
        for (int i = 0; i < 10; i++) {
            okhttp3.Response sent = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(com.galbedex.base.config.NetConfig.GET_URL_NEW + "masterques/insert")
                    .post(new okhttp3.FormBody.Builder().add("content", new com.google.gson.Gson().toJson(chat.getMasterQuestion())).build()).build()).execute();
            String made = new com.google.gson.Gson().fromJson(sent.body().string(), com.galbedex.sm.db.entity.ReturnJson.class).getContent();
            unpaid = unpaid == null ? made : unpaid;
        }

        // 我的 → 我的订单: the list shows the order; 未支付 lists the unpaid one, 已支付 the paid one, 全部 both.
        View first = firstOrder(main);
        TextView number = first.findViewById(R.id.item_order_num_tv);
        assertEquals("订单号： " + orderId, number.getText().toString());
        Activity orders = (Activity) first.getContext();
        String notPaid = orders(orders, "未支付"), paid = orders(orders, "已支付"), all = orders(orders, "全部");
        assertTrue(notPaid.contains(unpaid) && !notPaid.contains(orderId) && paid.contains(orderId) && !paid.contains(unpaid));
        assertTrue(all.contains(orderId) && all.contains(unpaid));

        // Opening the order shows it in progress; rating it closes it.
        first.performClick();
        final MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, shadowOf((Activity) first.getContext()).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.findViewById(R.id.order_status) != null && "进行中".equals(((TextView) detail.findViewById(R.id.order_status)).getText().toString()));
        ((android.widget.RatingBar) detail.findViewById(R.id.order_attitude_rb)).setRating(5);
        ((android.widget.RatingBar) detail.findViewById(R.id.order_accuracy_rb)).setRating(4);
        ((android.widget.RatingBar) detail.findViewById(R.id.order_respond_rb)).setRating(5);
        ((EditText) detail.findViewById(R.id.order_comment_et)).setText("大师讲得很透彻");
        Button ok = detail.findViewById(R.id.order_ok_btn);
        assertEquals("评价结单", ok.getText().toString());
        ok.performClick();
        clickText(dialogShowing("发表评价"), "发表评价");
        waitFor(() -> "已结单".equals(((TextView) detail.findViewById(R.id.order_status)).getText().toString()));
        // the notices the user sent (paid, rated) went to the master, not back to him
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> textOf(d.getWindow().getDecorView()).contains("您收到一条消息")));

        // 未支付 scrolled to its end asks page 1, which has none; the nine later orders are cancelled
        // from the end up (取消订单 → 删除), their rows go
        RecyclerView rows = page(orders, "未支付").findViewById(R.id.recycler_view);
        scrollToEnd(rows);
        idleFrameByFrame();
        for (int left = 9; left > 0; left--) {
            assertTrue(clickText(layOut(rows).findViewHolderForAdapterPosition(left).itemView, "取消订单"));
            assertTrue(clickText(dialogShowing("删除"), "删除"));
            final int listed = left;
            waitForFrameByFrame(() -> rows.getAdapter().getItemCount() == listed);
        }

        // 未支付's 立即支付 → 订单详情 → 支付 pays the unpaid one, and the detail's result reloads the tabs:
        // 未支付 reads its empty message at once, 已支付 and 全部 list the order
        assertTrue(clickText(page(orders, "未支付"), "立即支付"));
        Intent paying = next(orders, MyOrderDetailActivity.class);
        MyOrderDetailActivity pay = Robolectric.buildActivity(MyOrderDetailActivity.class, paying).setup().get();
        waitFor(() -> clickText(dialogShowing("支付"), "支付"));
        waitFor(() -> dialogShowing("我知道了") != null);
        pay.finish();
        shadowOf(orders).receiveResult(paying, shadowOf(pay).getResultCode(), null);
        idleFrameByFrame();
        notPaid = orders(orders, "未支付");
        paid = orders(orders, "已支付");
        all = orders(orders, "全部");
        assertTrue(notPaid, notPaid.contains("没有相关的亲测订单") && !notPaid.contains(unpaid));
        assertTrue(paid.contains(orderId) && paid.contains(unpaid) && all.contains(orderId) && all.contains(unpaid));

        // a user with no orders: 我的 → 我的订单 shows the list's empty message
        signIn(8, "小李");
        View none = orderList(mainScreen()).getWindow().getDecorView();
        waitFor(() -> shows(layOut(none), "没有相关的亲测订单"));
    }

    /** 我的 → 我的订单 on this main screen: the list's first row, once laid out. */
    private static View firstOrder(MainFragmentActivity main) throws Exception {
        final RecyclerView list = orderList(main).findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && layOut(list).findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** What 我的订单's tab of this title reads, chosen and loaded: its rows, or its empty message. */
    private static String orders(Activity orders, String title) throws Exception {
        View list = page(orders, title);
        waitForFrameByFrame(() -> listText(list).contains("订单号") || listText(list).contains("没有相关的亲测订单"));
        return listText(list);
    }

    /** 我的订单's tab of this title, chosen: its page. */
    private static View page(Activity orders, String title) {
        assertTrue(clickText(orders.findViewById(R.id.order_tab_layout), title));
        int at = ((android.support.v4.view.ViewPager) orders.findViewById(R.id.order_vp)).getCurrentItem();
        return layOut(((FragmentActivity) orders).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_vp + ":" + at).getView());
    }

    /** 我的 → 我的订单 on this main screen: the order list. */
    private static MasterMyOrderListActivity orderList(MainFragmentActivity main) throws Exception {
        final RecyclerView menu = tab(main, "我的").getView().findViewById(com.galbedex.sm.R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的订单"));
        assertTrue(clickText(menu, "我的订单"));
        return Robolectric.buildActivity(MasterMyOrderListActivity.class, next(main, MasterMyOrderListActivity.class)).setup().get();
    }

    /** The user signed in, his main screen: the services it starts connect him to the IM. */
    private static MainFragmentActivity connected(int userId) throws Exception {
        MainFragmentActivity main = mainScreen();
        StartFlow.runServices();
        waitFor(() -> String.valueOf(userId).equals(RongIMClient.getInstance().getCurrentUserId()));
        return main;
    }

    /** Types the text in the chat's input and sends it. */
    private static void say(Activity chat, String text) throws Exception {
        View input = ((MyConversationFragment) ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("conversation")).getRongExtension();
        findFirst(input, EditText.class).setText(text);
        findFirst(input, Button.class).performClick();
        // the app tells the server of it too: its answer arrives
        idleFrameByFrame();
    }

    /** 我的 → 我的消息 → 聊天 on this main screen: the list of the user's conversations. */
    private static ListView chats(MainFragmentActivity main) throws Exception {
        final RecyclerView menu = tab(main, "我的").getView().findViewById(com.galbedex.sm.R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的消息"));
        assertTrue(clickText(menu, "我的消息"));
        FragmentActivity messages = Robolectric.buildActivity(MyGlobalMessageActivity.class, next(main, MyGlobalMessageActivity.class)).setup().visible().get();
        assertTrue(clickText(messages.getWindow().getDecorView(), "聊天"));
        final ListView chats = (ListView) messages.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof SmConversationListFragment).findFirst().get().getView();
        waitForFrameByFrame(() -> chats.isShown() && layOut(chats).getChildCount() > 0);
        return chats;
    }

    /** The other side of each listed conversation. */
    private static List<String> targets(ListView chats) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < chats.getCount(); i++) ids.add(((Conversation) chats.getItemAtPosition(i)).getTargetId());
        return ids;
    }

    private static View waitForFragment(final MasterChatActivity chat, final Class<? extends Fragment> type) throws Exception {
        final View[] found = new View[1];
        waitFor(() -> {
            for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
