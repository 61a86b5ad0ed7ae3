package com.galbedex.sm.ui.views.myinfo;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.findShownText;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.openVisible;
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
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.R;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.module.quesnews.ques.UserAcceptedQuesFragment;
import com.galbedex.sm.module.quesnews.ques.UserUnAcceptQuesFragment;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Job 27, from the main screen: a master's row on the 大师 tab opens his profile, the user follows
 * him and opens his reviews, and his profile then counts the user among his fans; the asker's
 * picture on a question of the 问答 tab opens that normal user's page; 我的 → 我的主页 is the user's
 * own page; 我的 → 我的关注 → 粉丝 lists his fan and its footer ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn("follows", "{\"uid\": 29, \"aid\": 28}");

    @Before
    public void start() throws Exception {
        signIn(28, "测命人");
    }

    @Test
    public void masterRowOpensProfileFollowCountsAndReviewsList() throws Exception {
        MainFragmentActivity main = mainScreen();
        final RecyclerView rows = tab(main, "大师").getView().findViewById(R.id.home_ranking_rv);
        waitForFrameByFrame(() -> layOut(rows).findViewHolderForAdapterPosition(0) != null);
        assertEquals("紫微居士", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ranking_name)).getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        final Activity profile = openVisible(next(main, UserInfoActivity.class));
        waitFor(() -> "0".equals(fans(profile)));
        assertTrue(shows(profile.findViewById(R.id.user_info_rv), "八字详批"));
        final TextView follow = profile.findViewById(R.id.master_follow_btn);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));

        // the reviews link opens the master's reviews
        profile.findViewById(R.id.user_info_rv).findViewById(R.id.item_master_more_tv).performClick();
        Intent reviewsIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.galbedex.sm.EvaluationActivity", reviewsIntent.getAction());
        assertEquals(EvaluationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(reviewsIntent, 0).activityInfo.name);
        final EvaluationActivity reviews = Robolectric.buildActivity(EvaluationActivity.class, reviewsIntent).setup().visible().get();
        waitFor(() -> shows(layOut(reviews.getWindow().getDecorView()), "分析细致，很有帮助。"));
        // 中评 has none: the page says so
        assertTrue(clickText(reviews.getWindow().getDecorView(), "中评  (0)"));
        waitForFrameByFrame(() -> shows(layOut(reviews.getWindow().getDecorView()), "没有相关的评价信息"));

        // the master's row, tapped again: his profile counts the user among his fans, also when the
        // server's answer (已关注) comes before the page the cached user made has its view (the
        // profile is held created until then)
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        final ActivityController<UserInfoActivity> reopened = Robolectric.buildActivity(UserInfoActivity.class, next(main, UserInfoActivity.class)).create();
        waitFor(() -> "已关注".equals(((TextView) reopened.get().findViewById(R.id.master_follow_btn)).getText().toString()));
        final Activity again = reopened.start().postCreate(null).resume().visible().topActivityResumed(true).get();
        waitFor(() -> "1".equals(fans(again)));

        // 问答 → 今年适合换工作吗？ → the asker's picture: the normal-user page of 小李
        final RecyclerView questions = tab(main, "问答").getView().findViewById(R.id.main_home_rv);
        waitForFrameByFrame(() -> shows(layOut(questions), "今年适合换工作吗？"));
        questions.findContainingItemView(findShownText(questions, "今年适合换工作吗？")).performClick();
        final Activity detail = Robolectric.buildActivity(QuestionDetailActivity.class, next(main, QuestionDetailActivity.class)).setup().get();
        waitForFrameByFrame(() -> shows(layOut(detail.getWindow().getDecorView()), "宜在秋季变动"));
        detail.findViewById(R.id.sriv_avatar).performClick();
        final Activity asker = openVisible(next(detail, UserInfoActivity.class));
        waitFor(() -> asker.findViewById(R.id.item_master_username_tv) != null
                && "小李".equals(((TextView) asker.findViewById(R.id.item_master_username_tv)).getText().toString()));
        // his one question is not accepted: it stands on 未采纳, not on 已采纳
        waitForFrameByFrame(() -> textOf(page(asker, UserUnAcceptQuesFragment.class)).contains("今年适合换工作吗")
                && page(asker, UserAcceptedQuesFragment.class).getAdapter() != null);
        assertFalse(textOf(page(asker, UserAcceptedQuesFragment.class)).contains("今年适合换工作吗"));

        final RecyclerView menu = tab(main, "我的").getView().findViewById(R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的主页"));
        // 我的 → 我的主页: the user's own page, the normal-user page with his name (its question pages
        // are not laid out here: they pull to refresh on the looper's frozen clock)
        assertTrue(clickText(menu, "我的主页"));
        final Activity own = Robolectric.buildActivity(UserInfoActivity.class, next(main, UserInfoActivity.class)).create().start().resume().get();
        waitFor(() -> own.findViewById(R.id.item_master_username_tv) != null
                && "测命人".equals(((TextView) own.findViewById(R.id.item_master_username_tv)).getText().toString()));

        // 我的 → 我的关注 → 粉丝 (小雅 follows the user): under her row only 加载更多, and once tapped
        // 已全部加载 (the window is shown by hand: visible() idles, and the pages' refresh headers
        // scroll for ever on the frozen clock)
        assertTrue(clickText(menu, "我的关注"));
        final FollowAndFansActivity follows = Robolectric.buildActivity(FollowAndFansActivity.class, next(main, FollowAndFansActivity.class)).create().start().resume().get();
        follows.getWindowManager().addView(follows.getWindow().getDecorView(), follows.getWindow().getAttributes());
        final String page = "android:switcher:" + R.id.viewpager + ":1";
        waitForFrameByFrame(() -> clickText(follows.findViewById(R.id.tab_layout), "粉丝") && follows.getSupportFragmentManager().findFragmentByTag(page) != null);
        final View fans = follows.getSupportFragmentManager().findFragmentByTag(page).getView();
        waitForFrameByFrame(() -> shows(fans, "小雅") && shows(fans, "加载更多"));
        idleFrameByFrame(); // the page's two loads of page 0 (its auto refresh and message 4) both answered
        assertTrue(clickText(fans, "加载更多"));
        waitForFrameByFrame(() -> shows(fans, "已全部加载"));
        for (String stray : new String[] {"加载更多", "咨询大师", "占卜", "+关注", "收藏", "回复", "再测一次", "分享"}) {
            assertFalse(stray, shows(fans, stray));
        }
    }

    @Test
    public void aMasterTappingHisOwnRowIsOfferedNoRewardOrChatWithHimself() throws Exception {
        // 紫微居士 signs in and taps his own row on the 大师 tab: his page says 本人 and hides the
        // 打赏 / 咨询 / 关注 bar that other users get
        signIn(9002, "紫微居士");
        MainFragmentActivity main = mainScreen();
        final RecyclerView rows = tab(main, "大师").getView().findViewById(R.id.home_ranking_rv);
        waitForFrameByFrame(() -> layOut(rows).findViewHolderForAdapterPosition(0) != null);
        assertEquals("紫微居士", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ranking_name)).getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        final Activity own = openVisible(next(main, UserInfoActivity.class));
        final TextView follow = own.findViewById(R.id.master_follow_btn);
        waitFor(() -> "本人".equals(follow.getText().toString()) && fans(own) != null);
        assertTrue(shows(own.findViewById(R.id.user_info_rv), "八字详批"));
        assertFalse(own.findViewById(R.id.master_buttom_layout).isShown());
    }

    // 紫微居士's own page: a picture picked for his header is uploaded, and when the server refuses
    // to save his profile the loading dialog goes
    @Test
    public void aMastersPictureNotSavedEndsTheWait() throws Exception {
        server.answer("and_clt_userDo.html?doAction=updateappuser", "{\"error\": \"保存失败\"}");
        signIn(9002, "紫微居士");
        MainFragmentActivity main = mainScreen();
        final RecyclerView rows = tab(main, "大师").getView().findViewById(R.id.home_ranking_rv);
        waitForFrameByFrame(() -> layOut(rows).findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        final Activity own = openVisible(next(main, UserInfoActivity.class));
        waitFor(() -> fans(own) != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        own.findViewById(R.id.item_master_head_large_btn).performClick();
        shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent gallery = shadowOf(own).getNextStartedActivity();
        File picked = new File(own.getCacheDir(), "picked.png");
        Files.copy(Paths.get("stubs/server/img/qr.png"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(own).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SmProgressDialog);
        final android.app.Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    /** The list of the user page's question page of that type, laid out. */
    private static RecyclerView page(Activity user, Class<?> type) {
        layOut(user.getWindow().getDecorView());
        for (Fragment f : ((UserInfoActivity) user).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    private static String fans(Activity profile) {
        View rv = profile.findViewById(R.id.user_info_rv);
        View count = rv == null ? null : layOut(rv).findViewById(R.id.item_master_follow_tv);
        return count == null ? null : ((TextView) count).getText().toString();
    }
}
