package com.galbedex.sm.ui.views.information;

import static com.galbedex.sm.JobTests.advanceClockAndRunDueTasks;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.module.quesnews.listener.QuesPageListener;
import com.galbedex.sm.ui.views.home.MainRankFragment;
import com.galbedex.sm.ui.views.home.MainRelaxFragment;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 11: from the relax tab's social page a user posts an update (too short a text keeps 发布
 * disabled), sees it in the feed but not in the masters' feed (大师 tab page 1), opens it, another
 * user answers it and the first answers that reply, which names whom it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPostTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        NetConfig.GET_URL_BASC_MEDIA = NetConfig.GET_URL_NEW;
        signIn(28, null);
    }

    @Test
    public void postedUpdateShowsWithItsReplies() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment relax = new MainRelaxFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, relax).commitNow();
        ((ViewPager) relax.getView().findViewById(R.id.fragment_relax_view_pager)).setCurrentItem(2);
        advanceClockAndRunDueTasks(20);
        final Fragment feed = page(relax);
        feed.setUserVisibleHint(true);
        feed.getView().findViewById(R.id.social_fab).performClick();
        final SocialAddActivity adder = Robolectric.buildActivity(SocialAddActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) adder.findViewById(R.id.add_social_et)).setText("好运");
        assertFalse(adder.findViewById(R.id.btn_reply).isEnabled());
        ((EditText) adder.findViewById(R.id.add_social_et)).setText("今天运势不错，大家加油");
        adder.findViewById(R.id.btn_reply).performClick();
        // The post is sent after its pictures are encoded in the background; the server's answer
        // comes in a dialog.
        waitForFrameByFrame(() -> ShadowDialog.getLatestDialog() instanceof SmDefaultDialog);

        ((QuesPageListener) feed).onRefresh();
        final RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        waitForFrameByFrame(() -> {
            TextView content = layOut(list).findViewById(R.id.social_item_content);
            return content != null && "今天运势不错，大家加油".equals(content.getText().toString());
        });
        assertTrue(textOf(layOut(list)).contains("每日运势"));

        Fragment rank = new MainRankFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();
        ((ViewPager) rank.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        advanceClockAndRunDueTasks(20);
        final Fragment masters = page(rank);
        masters.setUserVisibleHint(true);
        final RecyclerView masterList = masters.getView().findViewById(R.id.recycler_view);
        waitForFrameByFrame(() -> textOf(layOut(masterList)).contains("每日运势"));
        assertFalse(textOf(layOut(masterList)).contains("今天运势不错"));

        list.findContainingItemView(layOut(list).findViewById(R.id.social_item_content)).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        signIn(29, null);
        idleFrameByFrame();
        final SocialDetailActivity other = Robolectric.buildActivity(SocialDetailActivity.class, detail).setup().get();
        waitForFrameByFrame(() -> row(other, R.id.social_detail_content) != null);
        ((EditText) other.findViewById(R.id.pop_reply_et)).setText("同喜同喜");
        other.findViewById(R.id.pop_reply_send_btn).performClick();
        waitForFrameByFrame(() -> row(other, R.id.social_reply_content) != null);
        assertEquals("小雅:", row(other, R.id.social_reply_name).getText().toString());

        signIn(28, null);
        idleFrameByFrame();
        final SocialDetailActivity author = Robolectric.buildActivity(SocialDetailActivity.class, detail).setup().get();
        waitForFrameByFrame(() -> row(author, R.id.social_reply_content) != null);
        ((RecyclerView) author.findViewById(R.id.social_detail_rv)).findContainingItemView(row(author, R.id.social_reply_content)).performClick();
        ((EditText) author.findViewById(R.id.pop_reply_et)).setText("谢谢");
        author.findViewById(R.id.pop_reply_send_btn).performClick();
        waitForFrameByFrame(() -> textOf(layOut(author.findViewById(R.id.social_detail_rv))).contains("测命人 回复 小雅:"));
        assertEquals("评论 2", row(author, R.id.social_detail_tab_reply).getText().toString());
    }

    // job 11: the post editor, opened from the 休闲 tab's social page, shows its 表情/话题/图片/视频
    // buttons at a size a finger hits; 表情 opens the panel of all 111 faces, 话题 the topic picker
    // listing each topic
    @Test
    public void postEditorButtonsOpenTheFacesAndTheTopics() throws Exception {
        com.galbedex.sm.ui.views.home.MainFragmentActivity main = com.galbedex.sm.JobTests.mainScreen();
        Fragment relax = com.galbedex.sm.JobTests.tab(main, "休闲");
        ((ViewPager) relax.getView().findViewById(R.id.fragment_relax_view_pager)).setCurrentItem(2);
        advanceClockAndRunDueTasks(20);
        Fragment feed = page(relax);
        feed.setUserVisibleHint(true);
        feed.getView().findViewById(R.id.social_fab).performClick();
        SocialAddActivity adder = (SocialAddActivity) com.galbedex.sm.JobTests.openVisible(com.galbedex.sm.JobTests.next(main, SocialAddActivity.class));
        layOut(adder.getWindow().getDecorView());
        int finger = (int) (40 * adder.getResources().getDisplayMetrics().density);
        for (int id : new int[]{R.id.add_social_face, R.id.add_social_huati, R.id.add_social_image, R.id.add_social_video}) {
            android.view.View button = adder.findViewById(id);
            assertTrue(button.getContentDescription() + " " + button.getHeight(), button.isShown() && button.getHeight() >= finger && button.getWidth() >= finger);
        }
        assertTrue(adder.findViewById(R.id.add_social_et).getHeight() > 0);

        adder.findViewById(R.id.add_social_face).performClick();
        advanceClockAndRunDueTasks(300);
        android.view.View faces = adder.findViewById(R.id.add_social_face_view);
        assertTrue(faces.isShown());
        ViewPager pages = com.galbedex.sm.JobTests.findFirst(faces, ViewPager.class);
        int count = 0;
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            count += ((RecyclerView) pages.getAdapter().instantiateItem(pages, i)).getAdapter().getItemCount();
        }
        assertEquals(111, count);

        adder.findViewById(R.id.add_social_huati).performClick();
        android.app.Activity topics = com.galbedex.sm.JobTests.openVisible(com.galbedex.sm.JobTests.next(adder, SocialTopicListActivity.class));
        RecyclerView list = topics.findViewById(R.id.social_topic_list_rv);
        waitForFrameByFrame(() -> layOut(list).getChildCount() >= 2);
        assertTrue(textOf(list), textOf(list).contains("#每日运势#") && textOf(list).contains("#星座配对#"));
    }

    /** The tab's social page (its pager's MainSocialListFragment). */
    private static Fragment page(Fragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof MainSocialListFragment) {
                return f;
            }
        }
        return null;
    }

    private static TextView row(SocialDetailActivity activity, int id) {
        return layOut(activity.findViewById(R.id.social_detail_rv)).findViewById(id);
    }
}
