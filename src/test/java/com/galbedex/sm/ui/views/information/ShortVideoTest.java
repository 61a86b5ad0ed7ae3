package com.galbedex.sm.ui.views.information;

import static com.galbedex.sm.JobTests.clickText;
import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.open;
import static com.galbedex.sm.JobTests.pageTitle;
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
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.me.view.message.MyGlobalMessageActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvatra.videosdk.SmVideoRecorder;
import com.jalvatra.videosdk.recorder.VideoRecorderActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.rong.imkit.RongIMManager;
import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imkit.activity.SmConversationListFragment;
import io.rong.imkit.activity.SmIMVideoPlayer;
import io.rong.imkit.activity.SmVideoPreviewActivity;
import io.rong.imkit.itemprovider.message.SmVideoMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Job 33: the post screen (休闲 tab, page 社交动态, its post button): its video button opens the
 * recorder, and the clip it hands back goes with the post; a video received from a master opens in the
 * player from his chat, listed under the 我的 tab's 我的消息 → 聊天.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        signIn(7, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void recordedClipGoesWithThePost() throws Exception {
        // without the camera the recorder does not open: the app says so
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MainFragmentActivity main = mainScreen();
        Fragment relax = tab(main, "休闲");
        pageTitle(relax, "社交动态");
        SocialAddActivity denied = editor(main, relax);
        denied.findViewById(R.id.add_social_video).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("授权失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sm_dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        String[] clips = {"/sdcard/sm/v1.mp4", "/sdcard/sm/v2.mp4"};
        for (int i = 0; i < clips.length; i++) {
            SocialAddActivity adder = editor(main, relax);
            adder.findViewById(R.id.add_social_video).performClick();
            ShadowActivity.IntentForResult recorder = shadowOf(adder).getNextStartedActivityForResult();
            assertEquals(VideoRecorderActivity.class.getName(), recorder.intent.getComponent().getClassName());
            // no camera here: the clip comes back the way the recorder's onCompleted hands it back
            ShadowMediaMetadataRetriever.addMetadata(clips[i], MediaMetadataRetriever.METADATA_KEY_DURATION, (i + 5) + "000");
            Intent clip = new Intent().putExtra(SmVideoRecorder.VIDEO_VIEW_RESULT_PATH, clips[i]);
            shadowOf(adder).receiveResult(recorder.intent, SmVideoRecorder.VIDEO_VIEW_RESULT, clip);

            ((EditText) adder.findViewById(R.id.add_social_et)).setText("录了一段小视频" + i);
            adder.findViewById(R.id.btn_reply).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SmDefaultDialog);
            ShadowDialog.getLatestDialog().dismiss();
            ShadowDialog.reset();
        }
        // each post keeps its own clip and length (after the data file's post 1)
        for (int i = 0; i < clips.length; i++) {
            JsonObject post = serverPost(i + 2);
            assertEquals("录了一段小视频" + i, post.get("content").getAsString());
            assertEquals(clips[i], post.get("vurl").getAsString());
            assertEquals((i + 5) + "000", post.get("vlength").getAsString());
        }
    }

    @Test
    public void receivedVideoOpensInThePlayer() throws Exception {
        RongIMManager.getInstance().RongInit(RuntimeEnvironment.getApplication());
        RongIMManager.getInstance().rongConnect(RuntimeEnvironment.getApplication());
        waitFor(() -> "7".equals(RongIMClient.getInstance().getCurrentUserId()));
        // the user had sent 9002 a clip from his phone; then two masters wrote to him: a text from
        // 9001, a video from 9002
        SmVideoMessage mine = SmVideoMessage.obtain(Uri.fromFile(new File("/sdcard/sm/v1.mp4")),
                Uri.fromFile(new File("/sdcard/sm/v1.mp4")), Uri.fromFile(new File("/sdcard/sm/v1.jpg")));
        RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, "9002",
                Message.SentStatus.SENT, mine, System.currentTimeMillis() - 60000, null);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "9001", "9001",
                new Message.ReceivedStatus(0), TextMessage.obtain("您的订单已收到"), null);
        SmVideoMessage video = new SmVideoMessage("{\"videoUri\":\"http://server.example/v/1.mp4\",\"thumbUri\":\"http://server.example/v/1.jpg\",\"videoDuration\":8000}".getBytes(StandardCharsets.UTF_8));
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "9002", "9002",
                new Message.ReceivedStatus(0), video, null);
        // 我的 tab → 我的消息 → 聊天: the user's conversations; the video's row opens its chat
        MainFragmentActivity main = mainScreen();
        RecyclerView menu = tab(main, "我的").getView().findViewById(R.id.my_info_rv);
        waitForFrameByFrame(() -> textOf(layOut(menu)).contains("我的消息"));
        assertTrue(clickText(menu, "我的消息"));
        ActivityController<MyGlobalMessageActivity> screen = Robolectric.buildActivity(MyGlobalMessageActivity.class,
                next(main, MyGlobalMessageActivity.class)).setup().visible();
        FragmentActivity messages = screen.get();
        assertTrue(clickText(messages.getWindow().getDecorView(), "聊天"));
        idleFrameByFrame();
        ListView chats = null;
        for (Fragment page : messages.getSupportFragmentManager().getFragments()) {
            if (page instanceof SmConversationListFragment) {
                chats = (ListView) page.getView();
            }
        }
        assertTrue(chats.isShown());
        String rows = textOf(layOut(chats));
        assertTrue(rows, rows.contains("您的订单已收到") && rows.contains("[视频]"));
        int at = 0;
        while (!"9002".equals(((Conversation) chats.getItemAtPosition(at)).getTargetId())) {
            at++;
        }
        assertTrue(chats.performItemClick(chats.getChildAt(at), at, at));
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals(RongIMConversationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity chat = Robolectric.buildActivity(RongIMConversationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findFirst(chat.getWindow().getDecorView(), ListView.class);
        FrameLayout row = (FrameLayout) ((android.view.ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(1);
        row.getChildAt(0).performClick();
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(SmVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        SmVideoPreviewActivity player = Robolectric.buildActivity(SmVideoPreviewActivity.class, preview).setup().get();
        assertFalse(player.isFinishing());
        assertEquals("http://server.example/v/1.mp4", ((SmIMVideoPlayer) player.findViewById(io.rong.imkit.R.id.im_video_player)).url);
        // on mobile data, the user's own clip above it: past the chat's notice it plays from its file
        // at once, with no second prompt about data
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        row = (FrameLayout) ((android.view.ViewGroup) list.getAdapter().getView(list.getCount() - 2, null, list)).getChildAt(1);
        row.getChildAt(0).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看"));
        SmIMVideoPlayer own = Robolectric.buildActivity(SmVideoPreviewActivity.class, shadowOf(chat).getNextStartedActivity())
                .setup().get().findViewById(io.rong.imkit.R.id.im_video_player);
        assertEquals("/sdcard/sm/v1.mp4", own.url);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, own.currentState);
        // back on 聊天, the read conversation's row counts no unread message
        screen.pause().resume();
        assertFalse(layOut(chats).getChildAt(at).findViewById(R.id.rc_unread_message).isShown());
    }

    /** The 社交动态 page's post button tapped: the post editor it opens. */
    private static SocialAddActivity editor(MainFragmentActivity main, Fragment relax) throws Exception {
        findFirst(relax.getView(), v -> v.getId() == R.id.social_fab && v.isShown()).performClick();
        return (SocialAddActivity) open(next(main, SocialAddActivity.class));
    }

    private JsonObject serverPost(int id) throws Exception {
        try (InputStream in = new URL(NetConfig.GET_URL_NEW + "get/getSocialDetail?did=" + id).openStream()) {
            JsonObject envelope = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            assertEquals(1, envelope.get("code").getAsInt());
            return JsonParser.parseString(envelope.get("content").getAsString()).getAsJsonObject();
        }
    }
}
