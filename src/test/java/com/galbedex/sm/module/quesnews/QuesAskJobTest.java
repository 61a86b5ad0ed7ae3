package com.galbedex.sm.module.quesnews;

import static com.galbedex.sm.JobTests.hostFragment;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.sm.module.quesnews.ques.QuesAskActivity;
import com.galbedex.sm.module.quesnews.ques.QuesAskTypeSelectActivity;
import com.galbedex.sm.module.quesnews.ques.R;
import com.galbedex.sm.module.quesnews.ques.widget.QuesAskMoneyDialog;
import com.galbedex.sm.ui.views.home.MainHomeFragment;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12: from the home tab (whose data hands over the question types) a signed-in user with 30
 * gold taps 提问, picks a type, chooses whose fate to read and writes the question; the offered
 * 50-gold bounty is refused (余额不足), the free one posts it. A second question of another type
 * goes with a 20-gold bounty. Both show on the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class QuesAskJobTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn("users", "{\"userId\": 1, \"userName\": \"求测者\", \"totalPoints\": 30, \"perfectInfo\": 1}");

    @Test
    public void askedQuestionsShowOnTheHomeTab() throws Exception {
        signIn(1, "求测者");
        HttpManager.getTestUserManager().delTestUser4LocalDBByTID(1);
        MainHomeFragment home = new MainHomeFragment();
        FragmentActivity host = hostFragment(home);
        // the home data (its questions, and the question types it hands over) has come
        waitForFrameByFrame(() -> UserDataManager.getInstance().getAskTypeJsons() != null && UserDataManager.getInstance().getAskTypeJsons().size() >= 2);

        String[][] asks = {{"事业", "今年适合跳槽吗？"}, {"婚恋", "明年能结婚吗？"}};
        for (int i = 0; i < asks.length; i++) {
            home.getView().findViewById(R.id.main_home_ask_btn).performClick();
            QuesAskTypeSelectActivity select = Robolectric.buildActivity(QuesAskTypeSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            RecyclerView topics = (RecyclerView) select.findViewById(R.id.dialog_ques_ask_type_rv);
            layOut(topics);
            assertEquals(asks[i][0], ((TextView) topics.getChildAt(i).findViewById(R.id.select_type_item_tv)).getText().toString());
            topics.getChildAt(i).performClick();
            QuesAskActivity ask = Robolectric.buildActivity(QuesAskActivity.class, shadowOf(select).getNextStartedActivity()).setup().visible().get();
            idleFrameByFrame();
            View form = ask.findViewById(R.id.ll_container1);
            if (form.findViewById(R.id.et_name) != null) {
                // no one saved yet: the person to read is typed into the form, a man
                ((EditText) form.findViewById(R.id.et_name)).setText("张三");
                form.findViewById(R.id.rb_gender_male).performClick();
                form.findViewById(R.id.tv_birthdate).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.time_confirm_txt).performClick();
                form.findViewById(R.id.tv_birthplace).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.data_confirm_txt).performClick();
            }
            ask.findViewById(R.id.btn_first).performClick();
            idleFrameByFrame();
            String person = ((TextView) ask.findViewById(R.id.tv_user)).getText().toString();
            assertTrue(i + " " + person, person.contains("张三") && person.contains("男"));
            ((EditText) ask.findViewById(R.id.et_desc)).setText(asks[i][1]);
            if (i == 0) {
                ask.findViewById(R.id.ask_ok_btn).performClick();
                idleFrameByFrame();
                assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
            }
            // the bounty list: free, 20 gold, 50 gold
            ask.findViewById(R.id.money_select_layout).performClick();
            RecyclerView golds = null;
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
                golds = shown instanceof QuesAskMoneyDialog ? (RecyclerView) shown.findViewById(R.id.dialog_ques_ask_rv) : golds;
            }
            layOut(golds);
            golds.getChildAt(i).performClick();
            idleFrameByFrame();
            ask.findViewById(R.id.ask_ok_btn).performClick();
            idleFrameByFrame();
            assertEquals(2, ((com.galbedex.base.views.widget.NoScrollViewPager) ask.findViewById(R.id.viewpager)).getCurrentItem());
        }

        home.onRefresh();
        idleFrameByFrame();
        RecyclerView rows = (RecyclerView) home.getView().findViewById(R.id.main_home_rv);
        layOut(rows);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int id : new int[] {R.id.item_home_name_txt, R.id.item_question_content_txt, R.id.item_reward_gold_txt}) {
                View text = rows.getChildAt(i).findViewById(id);
                shown.append(text == null ? "" : ((TextView) text).getText() + " ");
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("求测者 今年适合跳槽吗？ 0金币")
                && shown.toString().contains("求测者 明年能结婚吗？ 20金币"));
    }
}
