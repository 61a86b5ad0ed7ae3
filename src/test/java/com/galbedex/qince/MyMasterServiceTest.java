package com.galbedex.qince;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galbedex.base.UserDataManager;
import com.galbedex.qince.views.MyMasterChatServiceActivity;
import com.galbedex.sm.JobTests;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 15, 我的服务: a master opens his services from the me tab's menu, sees the ones he keeps, adds
 * a type he has not got yet (the add dialog offers only those), edits a service's price and, with
 * all deleted, is offered to add one.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMasterServiceTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @After
    public void signOut() {
        UserDataManager.getInstance().setUserSystem(null);
    }

    @Test
    public void masterListsAddsAndEditsHisServices() throws Exception {
        // 玄机子 (9001) is a master; the stand-in keeps his 八字详批 at 30 gold
        com.galbedex.sm.db.entity.UserSystem master = signIn(9001, "玄机子");
        master.setAppraiseType(1);
        UserDataManager.getInstance().setUserSystem(master);
        MainFragmentActivity main = JobTests.mainScreen();
        Fragment me = JobTests.tab(main, "我的");
        RecyclerView menu = me.getView().findViewById(com.galbedex.sm.R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的亲测项目"));
        assertTrue(clickText(menu, "我的亲测项目"));
        MyMasterChatServiceActivity act = (MyMasterChatServiceActivity) JobTests.openVisible(JobTests.next(main, MyMasterChatServiceActivity.class));
        RecyclerView list = act.findViewById(R.id.my_master_service_rv);
        waitForFrameByFrame(() -> textOf(layOut(list)).contains("八字详批"));
        assertTrue(textOf(list), textOf(list).contains("30金币/次") && textOf(list).contains("已发布"));
        assertFalse(act.findViewById(R.id.loading_layout).isShown());
        // the bar's 添加 in the bar's text colour (dark on the white bar)
        assertEquals(android.support.v4.content.ContextCompat.getColor(act, R.color.base_toolbar_text), ((android.widget.TextView) act.findViewById(R.id.btn_reply)).getCurrentTextColor());

        // 添加服务: only 婚恋咨询 is offered (八字详批 is his already); pick it and publish it
        act.findViewById(R.id.my_master_service_add).performClick();
        idleFrameByFrame();
        Dialog add = ShadowDialog.getLatestDialog();
        RecyclerView offered = add.findViewById(R.id.dialog_add_service_rv);
        layOut(offered);
        assertEquals(1, offered.getAdapter().getItemCount());
        assertTrue(clickText(offered, "婚恋咨询"));
        assertEquals("发布(1)", ((android.widget.TextView) add.findViewById(R.id.dialog_add_service_send)).getText().toString());
        add.findViewById(R.id.dialog_add_service_send).performClick();
        waitForFrameByFrame(() -> textOf(layOut(list)).contains("婚恋咨询"));

        // a tap on 八字详批, 编辑: the price becomes 45 and the description is kept
        assertTrue(clickText(list, "八字详批"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Dialog edit = ShadowDialog.getLatestDialog();
        // a price too long for a number gets the app's message, and the dialog stays
        ((EditText) edit.findViewById(R.id.dialog_edit_service_money)).setText("99999999999");
        edit.findViewById(R.id.dialog_edit_service_submit).performClick();
        assertTrue(textOf(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).contains("请设置正确价格"));
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.dialog_edit_service_money)).setText("45");
        edit.findViewById(R.id.dialog_edit_service_submit).performClick();
        waitForFrameByFrame(() -> textOf(layOut(list)).contains("45金币/次"));
        // the server keeps both: opened again from the menu, the screen shows them
        act.finish();
        assertTrue(clickText(menu, "我的亲测项目"));
        MyMasterChatServiceActivity again = (MyMasterChatServiceActivity) JobTests.openVisible(JobTests.next(main, MyMasterChatServiceActivity.class));
        RecyclerView reloaded = again.findViewById(R.id.my_master_service_rv);
        waitForFrameByFrame(() -> textOf(layOut(reloaded)).contains("45金币/次") && textOf(reloaded).contains("婚恋咨询"));
        // 编辑, 全选, 删除: with none left the screen offers to add one, as does the bar
        again.findViewById(R.id.btn_reply).performClick();
        again.findViewById(R.id.my_master_service_edit_all).performClick();
        again.findViewById(R.id.my_master_service_edit_delete).performClick();
        android.widget.TextView bar = again.findViewById(R.id.btn_reply);
        waitForFrameByFrame(() -> JobTests.shows(layOut(again.getWindow().getDecorView()), "您没有开通服务") && JobTests.shows(again, "立即添加") && "添加".equals(bar.getText().toString()));
    }
}
