package com.galbedex.sm.ui.views.information;

import static com.galbedex.sm.JobTests.advanceClockAndRunDueTasks;
import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.open;
import static com.galbedex.sm.JobTests.openVisible;
import static com.galbedex.sm.JobTests.pageTitle;
import static com.galbedex.sm.JobTests.scrollToEnd;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitFor;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.ImagePageActivity;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;

/**
 * Job 11: from the main screen's 休闲 tab, page 社交动态, a user posts an update with a face (too
 * short a text keeps 发布 disabled; a picture deleted on 查看大图 stays out of it), sees it in the
 * feed, the face as its picture, but not in the 大师 tab's 大师动态, opens it from its row (the face
 * again a picture), another user answers it and the first answers that reply, which names whom it
 * answers.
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
        MainFragmentActivity main = mainScreen();
        Fragment relax = tab(main, "休闲");
        SocialAddActivity adder = openEditor(main, relax);
        ((EditText) adder.findViewById(R.id.add_social_et)).setText("好运");
        assertFalse(adder.findViewById(R.id.btn_reply).isEnabled());
        ((EditText) adder.findViewById(R.id.add_social_et)).setText("今天运势不错，大家加油");
        // a gallery picture, tapped in the grid and deleted on 查看大图, is left out of the post
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        adder.findViewById(R.id.add_social_image).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(adder).receiveResult(shadowOf(adder).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/server/img/qr.png").getAbsoluteFile())));
        RecyclerView grid = adder.findViewById(R.id.add_social_image_rv);
        waitFor(() -> grid.isShown() && layOut(grid).getChildCount() == 2);
        grid.getChildAt(0).performClick();
        Intent shown = next(adder, ImagePageActivity.class);
        Activity page = open(shown);
        assertTrue(clickText(page.getWindow().getDecorView(), "删除") && page.isFinishing());
        shadowOf(adder).receiveResult(shown, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertFalse(grid.isShown());
        // a face from the 表情 panel goes in after the text
        adder.findViewById(R.id.add_social_face).performClick();
        advanceClockAndRunDueTasks(300);
        RecyclerView faces = findFirst(layOut(adder.findViewById(R.id.add_social_face_view)), RecyclerView.class);
        layOut(faces).getChildAt(0).findViewById(android.R.id.content).performClick();
        adder.findViewById(R.id.btn_reply).performClick();
        // The post is sent after its pictures are encoded in the background; the server's answer
        // comes in a dialog.
        waitForFrameByFrame(() -> ShadowDialog.getLatestDialog() instanceof SmDefaultDialog);

        tab(main, "休闲"); // the tab tapped again refreshes its page
        final RecyclerView list = page(relax).getView().findViewById(R.id.recycler_view);
        waitForFrameByFrame(() -> {
            TextView content = layOut(list).findViewById(R.id.social_item_content);
            return content != null && content.getText().toString().startsWith("今天运势不错，大家加油f");
        });
        assertTrue(showsFace(layOut(list).findViewById(R.id.social_item_content)));
        assertTrue(textOf(layOut(list)).contains("每日运势"));
        // the feed ends with 已全部加载 after its last row; the empty topic #星座配对# shows 暂无数据
        waitForFrameByFrame(() -> textOf(layOut(list)).endsWith("已全部加载\n"));
        assertTrue(clickText(list, "星座配对"));
        android.app.Activity topic = openVisible(next(main, SocialTopicDetailActivity.class));
        waitForFrameByFrame(() -> textOf(layOut(topic.findViewById(R.id.social_topic_rv))).endsWith("暂无数据\n"));

        Fragment rank = tab(main, "大师");
        pageTitle(rank, "大师动态");
        final RecyclerView masterList = page(rank).getView().findViewById(R.id.recycler_view);
        waitForFrameByFrame(() -> textOf(layOut(masterList)).contains("每日运势"));
        assertFalse(textOf(layOut(masterList)).contains("今天运势不错"));

        tab(main, "休闲");
        list.findContainingItemView(layOut(list).findViewById(R.id.social_item_content)).performClick();
        Intent detail = next(main, SocialDetailActivity.class);
        signIn(29, null);
        idleFrameByFrame();
        final SocialDetailActivity other = Robolectric.buildActivity(SocialDetailActivity.class, detail).setup().get();
        waitForFrameByFrame(() -> row(other, R.id.social_detail_content) != null);
        assertTrue(showsFace(row(other, R.id.social_detail_content)));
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

        // eight replies more (through the stand-in) make ten, a full first page: the post opened
        // again and its list scrolled to the end reads 已全部加载 once, and a scroll after that asks
        // no page (the footer does not turn to 正在加载…)
        for (int i = 3; i <= 10; i++) {
            new URL(NetConfig.GET_URL_NEW + "dynamics/reply?fid=29&tid=28&content=" + i + "&did=" + detail.getBundleExtra("sm_bundle").getInt("did")).openStream().close();
        }
        final SocialDetailActivity ten = Robolectric.buildActivity(SocialDetailActivity.class, detail).setup().get();
        RecyclerView replies = ten.findViewById(R.id.social_detail_rv);
        waitForFrameByFrame(() -> row(ten, R.id.social_detail_tab_reply) != null && "评论 10".contentEquals(row(ten, R.id.social_detail_tab_reply).getText()));
        scrollToEnd(replies);
        waitForFrameByFrame(() -> textOf(layOut(replies)).endsWith("已全部加载\n"));
        scrollToEnd(replies);
        String rows = textOf(layOut(replies));
        assertTrue(rows, rows.endsWith("已全部加载\n") && rows.indexOf("已全部加载") == rows.lastIndexOf("已全部加载"));
    }

    // job 11: the post editor, opened from the 休闲 tab's social page, shows its 表情/话题/图片/视频
    // buttons at a size a finger hits; 表情 opens the panel of all 111 faces, 话题 the topic picker
    // listing each topic
    @Test
    public void postEditorButtonsOpenTheFacesAndTheTopics() throws Exception {
        MainFragmentActivity main = mainScreen();
        SocialAddActivity adder = openEditor(main, tab(main, "休闲"));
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
        ViewPager pages = findFirst(faces, ViewPager.class);
        int count = 0;
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            count += ((RecyclerView) pages.getAdapter().instantiateItem(pages, i)).getAdapter().getItemCount();
        }
        assertEquals(111, count);

        adder.findViewById(R.id.add_social_huati).performClick();
        android.app.Activity topics = openVisible(next(adder, SocialTopicListActivity.class));
        RecyclerView list = topics.findViewById(R.id.social_topic_list_rv);
        waitForFrameByFrame(() -> layOut(list).getChildCount() >= 2);
        assertTrue(textOf(list), textOf(list).contains("#每日运势#") && textOf(list).contains("#星座配对#"));
    }

    /** The relax tab's 社交动态 title tapped, then the page's post button: the post editor it opens, shown. */
    private static SocialAddActivity openEditor(MainFragmentActivity main, Fragment relax) throws Exception {
        pageTitle(relax, "社交动态");
        assertTrue(((android.widget.ImageView) page(relax).getView().findViewById(R.id.social_fab)).getDrawable() != null);
        page(relax).getView().findViewById(R.id.social_fab).performClick();
        return (SocialAddActivity) openVisible(next(main, SocialAddActivity.class));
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

    /** Whether the text shows one face as its picture (not as its name). */
    private static boolean showsFace(TextView text) {
        return text.getText() instanceof android.text.Spanned
                && ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ImageSpan.class).length == 1;
    }

    private static TextView row(SocialDetailActivity activity, int id) {
        return layOut(activity.findViewById(R.id.social_detail_rv)).findViewById(id);
    }
}
