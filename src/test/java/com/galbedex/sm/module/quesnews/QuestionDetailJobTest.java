package com.galbedex.sm.module.quesnews;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.findShownText;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.scrollToEnd;
import static com.galbedex.sm.JobTests.shows;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.base.config.NetConfig;
import com.galbedex.sm.module.quesnews.adapter.QuestionDetailAdapter;
import com.galbedex.sm.module.quesnews.ques.QuesAndInformationReplyActivity;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.home.MainHomeFragment;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: the asker opens his question from the main screen's 问答 tab's row: the detail shows who asked and
 * when and the master's answer; he praises it, keeps and drops the question as a favourite,
 * answers in a new floor and, through the long reply editor (an empty text is refused), under the
 * master's answer with a picture, and accepts that answer, whose bounty goes to the master.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailJobTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Before
    public void start() throws Exception {
        signIn(8, "小李");
    }

    @Test
    public void askerPraisesRepliesAndAcceptsTheAnswer() throws Exception {
        MainFragmentActivity host = mainScreen();
        RecyclerView rows = tab(host, "问答").getView().findViewById(R.id.main_home_rv);
        waitForFrameByFrame(() -> shows(layOut(rows), "今年适合换工作吗？"));
        rows.findContainingItemView(findShownText(rows, "今年适合换工作吗？")).performClick();
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View screen = detail.getWindow().getDecorView();
        waitForFrameByFrame(() -> shows(layOut(screen), "宜在秋季变动"));
        assertTrue(shows(screen, "小李") && shows(screen, "2026-12-10 09:30"));
        assertEquals(null, findShownText(screen, "null"));

        screen.findViewById(R.id.item_comment_zan).performClick();
        waitForFrameByFrame(() -> "1".equals(((TextView) layOut(screen).findViewById(R.id.item_comment_zan)).getText().toString()));
        screen.findViewById(R.id.toolbar_right_ib).performClick();
        waitForFrameByFrame(() -> "已收藏".equals(toast()));
        screen.findViewById(R.id.toolbar_right_ib).performClick();
        waitForFrameByFrame(() -> "已取消收藏".equals(toast()));

        assertTrue(detail.findViewById(R.id.pop_reply_et).isShown() && detail.findViewById(R.id.pop_reply_send_btn).isShown());
        ((EditText) detail.findViewById(R.id.pop_reply_et)).setText("多谢大师指点");
        detail.findViewById(R.id.pop_reply_send_btn).performClick();
        waitForFrameByFrame(() -> shows(layOut(screen), "多谢大师指点"));

        layOut(screen).findViewById(R.id.rb_ask).performClick();
        detail.findViewById(R.id.pop_reply_long_edit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // the refresh header's scrolling ends before the new screen idles the looper
        long settled = SystemClock.uptimeMillis() + 2000;
        waitForFrameByFrame(() -> SystemClock.uptimeMillis() > settled);
        QuesAndInformationReplyActivity editor = Robolectric.buildActivity(QuesAndInformationReplyActivity.class, edit).setup().get();
        editor.findViewById(R.id.btn_reply).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        File picked = new File(editor.getCacheDir(), "picked.png");
        Files.copy(Paths.get("stubs/server/img/qr.png"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        editor.takeSuccess(new TResult(new ArrayList<>(Collections.singletonList(new TImage(picked.getPath())))));
        waitForFrameByFrame(() -> editor.findViewById(R.id.gv_img_picker).isShown());
        ((EditText) editor.findViewById(R.id.et_reply)).setText("秋季哪个月动最好？");
        editor.findViewById(R.id.btn_reply).performClick();
        waitForFrameByFrame(editor::isFinishing);
        // the picture went up with the reply: the server serves it, as picked, at the address the reply names
        String kept = JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder().url(NetConfig.GET_URL_NEW
                + "get/getStarsignTarotReplys?smAskQuestionId=7001&page=0").build()).execute().body().string()).getAsJsonObject().get("content").getAsString();
        String picture = null;
        for (JsonElement reply : JsonParser.parseString(kept).getAsJsonArray()) {
            picture = "秋季哪个月动最好？".equals(reply.getAsJsonObject().get("replyDes").getAsString()) ? reply.getAsJsonObject().get("imgUrl").getAsString() : picture;
        }
        assertArrayEquals(Files.readAllBytes(picked.toPath()), new OkHttpClient().newCall(new Request.Builder().url(picture).build()).execute().body().bytes());
        shadowOf(detail).receiveResult(edit, 22, null);
        waitForFrameByFrame(() -> shows(layOut(screen), "秋季哪个月动最好？"));

        layOut(screen).findViewById(R.id.rb_accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sm_dialog_positive).performClick();
        waitForFrameByFrame(() -> layOut(screen).findViewById(R.id.iv_being_adopted).isShown());
        // the 问答 row counts the master's answer and the asker's two replies
        ((MainHomeFragment) tab(host, "问答")).onRefresh();
        waitForFrameByFrame(() -> findShownText(layOut(rows), "今年适合换工作吗？") != null && "3".equals(((TextView) rows.findContainingItemView(
                findShownText(rows, "今年适合换工作吗？")).findViewById(R.id.item_reply_count_txt)).getText().toString()));

        // with 10 floors the question, opened again from its row, asks its next page at the list's end: a page that
        // fails for want of the server is tapped to load again, and the list ends with 已全部加载
        for (int i = 3; i <= 10; i++) {
            new URL(NetConfig.GET_URL_NEW + "askquestion/replyask?smAskQuestionId=7001&appuserId=9001&parentsId=0&replyDes=" + i).openStream().close();
        }
        rows.findContainingItemView(findShownText(rows, "今年适合换工作吗？")).performClick();
        View again = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        RecyclerView replies = again.findViewById(R.id.rv_question_detail_reply_list);
        waitForFrameByFrame(() -> shows(layOut(again), "多谢大师指点"));
        String address = NetConfig.GET_URL_NEW;
        NetConfig.GET_URL_NEW = "http://127.0.0.1:1/sm/";
        scrollToEnd(replies);
        waitForFrameByFrame(() -> shows(layOut(replies), "加载失败，点击重试"));
        NetConfig.GET_URL_NEW = address;
        clickText(replies, "加载失败，点击重试");
        waitForFrameByFrame(() -> shows(layOut(replies), "已全部加载"));

        // floor "10" taken off the server: its link (what a 我的回复 row or a 提问 message opens) asks page 1 once,
        // which ends the list (已全部加载 at its end), and no page after it
        String gone = "" + ((QuestionDetailAdapter) replies.getAdapter()).getData().stream()
                .filter(r -> "10".equals(r.getReplyDes())).findFirst().get().getSmAskReplyId();
        server.takeOff("replies", "smAskReplyId", gone);
        Bundle question = new Bundle();
        question.putInt("smAskQuestionId", 7001);
        QuestionDetailActivity linked = Robolectric.buildActivity(QuestionDetailActivity.class, new Intent(host, QuestionDetailActivity.class)
                .putExtra("replyid", gone).putExtra("sm_bundle", question)).setup().get();
        waitForFrameByFrame(() -> linked.getNowPage() == 1);
        long later = System.currentTimeMillis() + 1000;
        waitForFrameByFrame(() -> System.currentTimeMillis() > later);
        RecyclerView floors = linked.findViewById(R.id.rv_question_detail_reply_list);
        scrollToEnd(floors);
        assertTrue(textOf(layOut(floors)).endsWith("已全部加载\n"));
        assertEquals(1, linked.getNowPage());

        // the 10-gold bounty went to the answerer: 玄机子's 我的 shows his 1200 gold and it
        signIn(9001, null);
        View me = tab(mainScreen(), "我的").getView();
        waitForFrameByFrame(() -> "1210".equals(((TextView) me.findViewById(R.id.myinfo_gold_count)).getText().toString()));
    }

    /** The text of the latest toast of the app's own layout (SmToast). */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.id_tv_loadingmsg)).getText().toString();
    }
}
