package com.galbedex.sm.ui.views.myinfo;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.hostFragment;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.openVisible;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.shows;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.RankingFragment;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.galbedex.sm.ui.views.info.InitDataActivity;

/** Job 5: the me tab's header opens the profile, whose rows are shown and save a change; job 27: a master row on the 大师 tab opens the master's profile; following counts as a fan; the reviews list; the user's own page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Before
    public void start() throws Exception {
        signIn(28, "测命人");
    }

    @Test
    public void masterRowOpensProfileFollowCountsAndReviewsList() throws Exception {
        // the 大师 tab's ranking page
        FragmentActivity tab = hostFragment(new RankingFragment());
        final RecyclerView rows = tab.findViewById(R.id.home_ranking_rv);
        waitFor(() -> layOut(rows).findViewHolderForAdapterPosition(0) != null);
        assertEquals("紫微居士", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ranking_name)).getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profileIntent = shadowOf(tab).getNextStartedActivity();

        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, profileIntent).setup().visible().get();
        waitFor(() -> "0".equals(fans(profile)));
        assertTrue(shows(profile.findViewById(R.id.user_info_rv), "八字详批"));
        final TextView follow = profile.findViewById(R.id.master_follow_btn);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));

        // opened again, the profile counts the user among the master's fans
        final UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, profileIntent).setup().visible().get();
        waitFor(() -> "1".equals(fans(again)));

        // the reviews link opens the master's reviews
        again.findViewById(R.id.user_info_rv).findViewById(R.id.item_master_more_tv).performClick();
        Intent reviewsIntent = shadowOf(again).getNextStartedActivity();
        assertEquals("com.galbedex.sm.EvaluationActivity", reviewsIntent.getAction());
        assertEquals(EvaluationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(reviewsIntent, 0).activityInfo.name);
        final EvaluationActivity reviews = Robolectric.buildActivity(EvaluationActivity.class, reviewsIntent).setup().visible().get();
        waitFor(() -> shows(layOut(reviews.getWindow().getDecorView()), "分析细致，很有帮助。"));

        // 我的主页 (the me menu's row): the user's own page is the normal-user page (its question
        // pages are not laid out here: they pull to refresh on the looper's frozen clock)
        Intent ownIntent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("otherUserId", 28);
        final UserInfoActivity own = Robolectric.buildActivity(UserInfoActivity.class, ownIntent).create().start().resume().get();
        waitFor(() -> own.findViewById(R.id.item_master_username_tv) != null
                && "测命人".equals(((TextView) own.findViewById(R.id.item_master_username_tv)).getText().toString()));
    }

    @Test
    public void meTabHeaderOpensTheProfileWhoseSexRowSavesTheChoice() throws Exception {
        com.galbedex.sm.ui.views.home.MainFragmentActivity main = mainScreen();
        tab(main, "我的").getView().findViewById(R.id.head_layout).performClick();
        final InitDataActivity profile = (InitDataActivity) openVisible(next(main, InitDataActivity.class));
        layOut(profile.getWindow().getDecorView());
        for (int row : new int[]{R.id.init_name_layout, R.id.init_sex_layout, R.id.init_birthday_layout, R.id.init_note_layout, R.id.init_email_layout}) {
            View shown = profile.findViewById(row);
            assertTrue(shown.isShown() && shown.getHeight() > 0 && ((android.view.ViewGroup) shown).getChildCount() == 2);
        }
        assertEquals("测命人", ((TextView) profile.findViewById(R.id.username)).getText().toString());
        assertEquals("个人信息", ((TextView) profile.findViewById(R.id.tv_topbar_title)).getText().toString());
        assertEquals("退出登录", ((TextView) profile.findViewById(R.id.commit_btn)).getText().toString());

        // 性别: the row's dialog, 男 chosen, saved on the server and shown in the row
        assertTrue(clickText(profile.findViewById(R.id.init_sex_layout), "性别"));
        android.widget.ListView sexes = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(sexes).performItemClick(0);
        waitFor(() -> "男".equals(((TextView) profile.findViewById(R.id.setuser_boy)).getText().toString()));
        assertEquals(1, com.galbedex.base.UserDataManager.getInstance().getUserSystem().getSex());

        // 个性签名 opens the signature editor
        assertTrue(clickText(profile.findViewById(R.id.init_note_layout), "个性签名"));
        next(profile, com.galbedex.sm.ui.views.info.InitNoteActivity.class);
    }

    private static String fans(Activity profile) {
        View rv = profile.findViewById(R.id.user_info_rv);
        View count = rv == null ? null : layOut(rv).findViewById(R.id.item_master_follow_tv);
        return count == null ? null : ((TextView) count).getText().toString();
    }
}
