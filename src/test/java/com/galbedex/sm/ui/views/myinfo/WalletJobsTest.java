package com.galbedex.sm.ui.views.myinfo;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.idle;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.open;
import static com.galbedex.sm.JobTests.openVisible;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.waitFor;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static com.galbedex.sm.JobTests.shows;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 23 (wallet and its records) against the server stand-in: the wallet's income cell opens the
 * income records, which list the user's income from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Before
    public void start() throws Exception {
        UserDataManager.getInstance().setUserSystem(null);
    }

    @Test
    public void meTabsWalletAndGoldCounterListTheUsersRecords() throws Exception {
        signIn(1, "求测者");
        MainFragmentActivity main = mainScreen();
        View me = tab(main, "我的").getView();
        me.findViewById(R.id.myinfo_account_layout).performClick();
        RuckActivity wallet = (RuckActivity) open(next(main, RuckActivity.class));
        GridView grid = (GridView) wallet.findViewById(R.id.recharge_grid);
        assertEquals(5, grid.getAdapter().getCount());
        layOut(wallet.getWindow().getDecorView());
        View back = wallet.findViewById(R.id.toolbar_left_ib);
        assertTrue(wallet.findViewById(R.id.refresh_gold_btn).getHeight() > 0 && back.getWidth() < 1080 && ((android.widget.ImageButton) back).getDrawable() != null);
        shadowOf(grid).performItemClick(0);

        final MyPublicRecordActivity records = (MyPublicRecordActivity) openVisible(next(wallet, MyPublicRecordActivity.class));
        final RecyclerView list = (RecyclerView) records.findViewById(R.id.record_rv);
        waitForFrameByFrame(() -> list.getAdapter() != null && ((BaseRVAdapter<?>) list.getAdapter()).getData().size() > 0
                && layOut(records.getWindow().getDecorView()).findViewById(R.id.record_item_gold) != null);
        String shown = textOf(records.getWindow().getDecorView());
        assertFalse(shown, shown.contains("The content view in PtrFrameLayout is empty"));
        assertEquals("收入记录", ((TextView) records.findViewById(R.id.record_title_tv)).getText().toString());
        // only the income record (the spend one is not listed)
        assertEquals(1, ((BaseRVAdapter<?>) list.getAdapter()).getData().size());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(row.isShown() && row.getHeight() > 0 && row.getHeight() < 1000);
        assertEquals("+30金币", ((TextView) row.findViewById(R.id.record_item_gold)).getText().toString());
        assertEquals("回答问题获得打赏", ((TextView) row.findViewById(R.id.record_item_content)).getText().toString());
        // the list ends after its last row (no 正在加载… footer)
        assertTrue(textOf(records.getWindow().getDecorView()), shows(layOut(records.getWindow().getDecorView()), "已全部加载") && !shows(records, "正在加载"));

        // the me tab's 金币 counter: the user's spending records
        me.findViewById(R.id.myinfo_gold_count_layout).performClick();
        final MyPublicRecordActivity spent = (MyPublicRecordActivity) openVisible(next(main, MyPublicRecordActivity.class));
        waitForFrameByFrame(() -> shows(layOut(spent.getWindow().getDecorView()), "向大师提问") && shows(spent, "已全部加载"));
        assertFalse(textOf(spent.getWindow().getDecorView()).contains("The content view in PtrFrameLayout is empty"));

        // 代理赚佣金's 收益记录 of a user without commissions: the list's empty text, not 正在加载…
        assertTrue(clickText(me.findViewById(R.id.my_info_rv), "代理赚佣金"));
        android.app.Activity earn = openVisible(next(main, com.galbedex.sm.me.view.EarnMoneyActivity.class));
        earn.findViewById(R.id.activity_earn_money_history_btn).performClick();
        android.app.Activity history = openVisible(next(earn, com.galbedex.sm.me.view.EarnMoneyHistoryListActivity.class));
        waitForFrameByFrame(() -> shows(layOut(history.getWindow().getDecorView()), "暂无数据") && !shows(history, "正在加载"));
    }

    @Test
    public void aMasterSignsInAddsAnAccountAndWithdrawsNotBeyondHisGold() throws Exception {
        // the server's master 玄机子 (1200 gold) signs in with his phone; 我的's 提现 is for masters
        Intent login = com.chenenyu.router.Router.build(com.galbedex.base.config.ActivityRouterConfig.ACTIVITY_LOGIN_PHONE).getIntent(RuntimeEnvironment.getApplication());
        com.galbedex.sm.ui.views.login.PhoneLoginActivity phone = Robolectric.buildActivity(com.galbedex.sm.ui.views.login.PhoneLoginActivity.class, login).setup().get();
        ((EditText) phone.findViewById(R.id.phone_login_phone_et)).setText("13900009001");
        ((EditText) phone.findViewById(R.id.phone_login_password_et)).setText("xuanji9001");
        phone.findViewById(R.id.phone_login_btn).performClick();
        idle();
        assertEquals(1, UserDataManager.getInstance().getUserSystem().getAppraiseType());
        com.galbedex.sm.ui.views.home.MainFragmentActivity main = mainScreen();
        View me = tab(main, "我的").getView();
        me.findViewById(R.id.btn_withdraw).performClick();
        MentionActivity mention = Robolectric.buildActivity(MentionActivity.class, next(main, MentionActivity.class)).setup().visible().get();
        idle();
        // 提现说明: the agreement's text from the server, under its title
        mention.findViewById(R.id.tips_tv).performClick();
        android.app.Activity agreement = openVisible(next(mention, com.galbedex.sm.ui.views.login.AgreementActivity.class));
        waitFor(() -> shadowOf((android.webkit.WebView) agreement.findViewById(R.id.xy_txt)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) agreement.findViewById(R.id.xy_txt)).getLastLoadDataWithBaseURL().data.contains("<h3>分成结算办法</h3>")
                && shows(agreement, "认证大师管理细则及分成结算办法"));
        for (int type : new int[] {R.id.alipay_radio, R.id.wechat_radio}) {
            mention.findViewById(R.id.add_account_btn).performClick();
            Intent add = shadowOf(mention).getNextStartedActivityForResult().intent;
            AddAccountActivity account = Robolectric.buildActivity(AddAccountActivity.class, add).setup().get();
            idle();
            ((RadioButton) account.findViewById(type)).setChecked(true);
            ((EditText) account.findViewById(R.id.account_name_edit)).setText("张三");
            ((EditText) account.findViewById(R.id.account_phone_edit)).setText("13800000001");
            ((EditText) account.findViewById(R.id.account_card_edit)).setText("zhangsan@example.com");
            account.findViewById(R.id.account_save_btn).performClick();
            idle();
            assertTrue(ShadowToast.getTextOfLatestToast(), account.isFinishing());
            shadowOf(mention).receiveResult(add, 1, new Intent());
            idle();
        }
        // the second account (微信) shows at once in the list as the screen lays it out, and can be picked
        RecyclerView accounts = mention.findViewById(R.id.account_list);
        View second = accounts.getLayoutManager().findViewByPosition(1);
        assertTrue(second != null && second.getHeight() > 0 && second.getBottom() <= accounts.getHeight() && shows(second, "微信"));
        second.performClick();
        idle();
        assertTrue(((RadioButton) accounts.getLayoutManager().findViewByPosition(1).findViewById(R.id.account_item_radio)).isChecked());
        assertTrue(textOf(mention.getWindow().getDecorView()), shows(layOut(mention.getWindow().getDecorView()), "支付宝"));

        // an amount of eleven digits is taken down to the most one may withdraw, as a large one is
        ((EditText) mention.findViewById(R.id.normal_gold_edit)).setText("12345678901");
        idle();
        assertEquals("5000", ((EditText) mention.findViewById(R.id.normal_gold_edit)).getText().toString());
        ((EditText) mention.findViewById(R.id.normal_gold_edit)).setText("2000");
        mention.findViewById(R.id.confirm_mention_btn).performClick();
        assertEquals("您的金币不足以提现这么多金额！", ShadowToast.getTextOfLatestToast());
        ((EditText) mention.findViewById(R.id.normal_gold_edit)).setText("500");
        mention.findViewById(R.id.confirm_mention_btn).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the server keeps 700: the me tab (not pulled nor tapped again) shows it, and so does 我要提现 opened anew
        assertEquals("700", ((TextView) me.findViewById(R.id.myinfo_gold_count)).getText().toString());
        me.findViewById(R.id.btn_withdraw).performClick();
        android.app.Activity again = openVisible(next(main, MentionActivity.class));
        assertEquals("700金币", ((TextView) again.findViewById(R.id.normal_gold_tv)).getText().toString());

        // his wallet: no income records (the list's own text), then his withdrawal among 提现记录, the last row
        me.findViewById(R.id.myinfo_account_layout).performClick();
        RuckActivity wallet = (RuckActivity) open(next(main, RuckActivity.class));
        shadowOf((GridView) wallet.findViewById(R.id.recharge_grid)).performItemClick(0);
        android.app.Activity income = openVisible(next(wallet, MyPublicRecordActivity.class));
        waitForFrameByFrame(() -> shows(layOut(income.getWindow().getDecorView()), "没有收入记录"));
        shadowOf((GridView) wallet.findViewById(R.id.recharge_grid)).performItemClick(2);
        android.app.Activity records = openVisible(next(wallet, MentionRecordActivity.class));
        waitForFrameByFrame(() -> shows(layOut(records.getWindow().getDecorView()), "已全部加载")
                && shows(records, "累计提现 : 500金币，本月提现 : 500金币") && !shows(records, "正在加载"));
        assertTrue(textOf(records.getWindow().getDecorView()), shows(records, "500金币提现 : 50.0元"));
    }

    @Test
    public void aMastersBankCardKeepsItsBankWhenHeOpensItToEdit() throws Exception {
        // 玄机子 adds a bank card at the second bank (工商银行) from 我的's 提现
        signIn(9001, "玄机子");
        MainFragmentActivity main = mainScreen();
        tab(main, "我的").getView().findViewById(R.id.btn_withdraw).performClick();
        MentionActivity mention = (MentionActivity) openVisible(next(main, MentionActivity.class));
        mention.findViewById(R.id.add_account_btn).performClick();
        Intent add = shadowOf(mention).getNextStartedActivityForResult().intent;
        AddAccountActivity account = Robolectric.buildActivity(AddAccountActivity.class, add).setup().visible().get();
        idle();
        ((android.widget.Spinner) account.findViewById(R.id.account_bank_spinner)).setSelection(1);
        ((EditText) account.findViewById(R.id.account_name_edit)).setText("张三");
        ((EditText) account.findViewById(R.id.account_phone_edit)).setText("13800000001");
        ((EditText) account.findViewById(R.id.account_card_edit)).setText("4111111111111111");
        idle();
        account.findViewById(R.id.account_save_btn).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), account.isFinishing());
        shadowOf(mention).receiveResult(add, 1, new Intent());
        idle();
        // 修改帐号 from the row's long-press menu: the form shows the card's own bank
        RecyclerView accounts = layOut(mention.getWindow().getDecorView()).findViewById(R.id.account_list);
        accounts.getLayoutManager().findViewByPosition(0).performLongClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AddAccountActivity edit = Robolectric.buildActivity(AddAccountActivity.class, shadowOf(mention).getNextStartedActivityForResult().intent).setup().visible().get();
        idle();
        assertEquals("工商银行", ((android.widget.Spinner) edit.findViewById(R.id.account_bank_spinner)).getSelectedItem());
    }

    @Test
    public void earnMoneyShowsTotalsHistoryAndRank() throws Exception {
        signIn(28, null);
        MainFragmentActivity main = mainScreen();
        RecyclerView menu = (RecyclerView) tab(main, "我的").getView().findViewById(R.id.my_info_rv);
        assertTrue(clickText(menu, "代理赚佣金"));
        com.galbedex.sm.me.view.EarnMoneyActivity earn = (com.galbedex.sm.me.view.EarnMoneyActivity) openVisible(next(main, com.galbedex.sm.me.view.EarnMoneyActivity.class));
        idle();
        assertEquals("20.00", ((TextView) earn.findViewById(R.id.activity_earn_money_total_tv)).getText().toString());

        earn.findViewById(R.id.activity_earn_money_history_btn).performClick();
        Intent history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.app.Activity list = Robolectric.buildActivity(com.galbedex.sm.me.view.EarnMoneyHistoryListActivity.class, history).setup().visible().get();
        waitForFrameByFrame(() -> shows(layOut(list.getWindow().getDecorView()), "12.5") && shows(list, "2026-12-03 09:30")
                && shows(list, "已全部加载") && !shows(list, "正在加载"));

        earn.findViewById(R.id.activity_earn_money_rank_btn).performClick();
        Intent rank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.app.Activity ranking = Robolectric.buildActivity(com.galbedex.sm.me.view.EarnMoneyRankListActivity.class, rank).setup().visible().get();
        idle();
        String rows = textOf(layOut(ranking.getWindow().getDecorView()));
        assertTrue(rows, rows.indexOf("玄机子") < rows.indexOf("测命人") && shows(ranking, "30.00"));

        // the share page: its title falls back to the hint, it carries the user's invitation link, copying it answers
        earn.findViewById(R.id.activity_earn_money_share_btn).performClick();
        android.app.Activity share = openVisible(next(earn, com.galbedex.sm.me.view.EarnMoneyShareActivity.class));
        idle();
        layOut(share.getWindow().getDecorView());
        assertEquals("有福同享", ((EditText) share.findViewById(R.id.activity_earn_share_title_et)).getHint().toString());
        assertEquals("http://server.example/agent?uid=28", ((EditText) share.findViewById(R.id.activity_earn_share_link_et)).getText().toString());
        assertTrue(clickText(share.getWindow().getDecorView(), "复制链接"));
        assertEquals("分享链接已复制", ShadowToast.getTextOfLatestToast());
        assertTrue(clickText(share.getWindow().getDecorView(), "查看大图"));
        android.app.Activity picture = openVisible(next(share, com.galbedex.base.views.ImagePageActivity.class));
        assertEquals(1, ((android.support.v4.view.ViewPager) picture.findViewById(R.id.base_image_pager)).getAdapter().getCount());

        // 提现: an 11-digit amount is kept to what fits, and more than is left is refused
        earn.findViewById(R.id.activity_earn_money_deposit_btn).performClick();
        android.app.Activity deposit = openVisible(next(earn, com.galbedex.sm.me.view.EarnMoneyDepositActivity.class));
        ((EditText) deposit.findViewById(R.id.activity_earn_deposit_amount_et)).setText("12345678901");
        ((EditText) deposit.findViewById(R.id.activity_earn_deposit_name_et)).setText("测命人");
        ((EditText) deposit.findViewById(R.id.activity_earn_deposit_alipay_et)).setText("cm@example.com");
        deposit.findViewById(R.id.activity_earn_deposit_btn).performClick();
        waitFor(() -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void walletsGoldExchangeTakesGoodsTheUserCanAffordAndRefusesTheRest() throws Exception {
        // 测命人 has 150 gold, 30 used: 120 to spend
        signIn(28, null);
        MainFragmentActivity main = mainScreen();
        tab(main, "我的").getView().findViewById(R.id.myinfo_account_layout).performClick();
        RuckActivity wallet = (RuckActivity) open(next(main, RuckActivity.class));
        GridView cells = (GridView) wallet.findViewById(R.id.recharge_grid);
        layOut(wallet.getWindow().getDecorView());
        int cell = 0;
        while (!shows(cells.getChildAt(cell), "金币兑换")) {
            cell++;
        }
        shadowOf(cells).performItemClick(cell);
        com.galbedex.sm.ui.GoldConvertActivity exchange = (com.galbedex.sm.ui.GoldConvertActivity) openVisible(next(wallet, com.galbedex.sm.ui.GoldConvertActivity.class));
        final GridView goods = (GridView) exchange.findViewById(R.id.myrucksack_grid);
        waitFor(() -> goods.getAdapter().getCount() == 2);
        String shown = textOf(layOut(exchange.getWindow().getDecorView()));
        assertTrue(shown, shows(exchange, "测算体验卡") && shows(exchange, "50金币") && shows(exchange, "转运符") && shows(exchange, "200金币"));

        // one 测算体验卡 (50) goes through, and the user's used gold follows
        android.app.Activity buy = exchangeOne(exchange, goods, 0);
        waitFor(buy::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        UserDataManager.getInstance().checkUserRemainedData(null, true, null);
        waitFor(() -> UserDataManager.getInstance().getUserSystem().getHadUsePoints() == 80);

        // 转运符 (200) is more than the 70 left: the app's message, and the form stays
        buy = exchangeOne(exchange, goods, 1);
        waitFor(() -> "积分不够,请赚取积分!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.isFinishing());

        // a count of eleven digits, more than a number holds, is kept to the 10 测算体验卡 in stock
        shadowOf(goods).performItemClick(0);
        EditText count = (EditText) openVisible(next(exchange, com.galbedex.sm.ui.ConvertGoldActivity.class)).findViewById(R.id.num_edit);
        count.setText("12345678901");
        assertEquals("10", count.getText().toString());
        assertEquals("此物品只剩下10件", ShadowToast.getTextOfLatestToast());

        // 金币兑换 again: its ticker turns through the purchase while the screen is up, and stops when the user leaves
        exchange.findViewById(R.id.back_btn).performClick();
        shadowOf(cells).performItemClick(cell);
        org.robolectric.android.controller.ActivityController<com.galbedex.sm.ui.GoldConvertActivity> again = Robolectric.buildActivity(com.galbedex.sm.ui.GoldConvertActivity.class, next(wallet, com.galbedex.sm.ui.GoldConvertActivity.class)).setup().visible();
        waitFor(WalletJobsTest::tickerTurning);
        again.get().findViewById(R.id.back_btn).performClick();
        again.pause().stop().destroy();
        waitFor(() -> !tickerTurning());
    }

    /** Whether a thread turns the exchange screen's ticker of purchases. */
    private static boolean tickerTurning() {
        return Thread.getAllStackTraces().values().stream().anyMatch(frames -> java.util.Arrays.stream(frames)
                .anyMatch(frame -> frame.getClassName().endsWith("VerticalScrollTextView$updateThread")));
    }

    /** Taps the goods cell, asks for one and confirms the filled delivery form; the form screen. */
    private static android.app.Activity exchangeOne(android.app.Activity exchange, GridView goods, int position) throws Exception {
        shadowOf(goods).performItemClick(position);
        android.app.Activity count = openVisible(next(exchange, com.galbedex.sm.ui.ConvertGoldActivity.class));
        ((EditText) count.findViewById(R.id.num_edit)).setText("1");
        count.findViewById(R.id.buy_btn).performClick();
        android.app.Activity buy = openVisible(next(count, com.galbedex.sm.ui.BuyGoodsActivity.class));
        idle();
        ((EditText) buy.findViewById(R.id.buyname_txt)).setText("张三");
        ((EditText) buy.findViewById(R.id.buyqq_txt)).setText("10001");
        ((EditText) buy.findViewById(R.id.buytel_txt)).setText("13800000001");
        ((EditText) buy.findViewById(R.id.buyaddress_txt)).setText("北京");
        ((EditText) buy.findViewById(R.id.buynum_txt)).setText("100000");
        buy.findViewById(R.id.confirmbuy_btn).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return buy;
    }
}
