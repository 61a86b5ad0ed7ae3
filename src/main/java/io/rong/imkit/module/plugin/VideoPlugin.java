/*
 * Adds a short-video entry to the chat input's plugin panel. A click saves the current fragment
 * and conversation, asks for camera, microphone and storage permissions, and on success opens the
 * recorder with a 30-second limit. When the recorder returns, onActivityResult reads the video
 * path and an optional thumbnail path from the result and passes them to SendVideoManager for the
 * saved target. onClick must run before onActivityResult, because the send step uses the fragment
 * and target id stored there.
 */
package io.rong.imkit.module.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.jalvatra.videosdk.manager.CameraConfig;
import com.jalvatra.videosdk.recorder.VideoRecorderActivity;
import com.galbedex.comment.util.PermissionUtil;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.net.SendVideoManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.io.File;

public class VideoPlugin implements IPluginModule {

    /**
     * Target id captured in onClick and used later as the recipient of the recorded video.
     */
    String targetId;
    Conversation.ConversationType conversationType;
    /**
     * Fragment from the last click; its context is used for sending, and it is cleared after one
     * send so a repeated result with the same codes does not send twice.
     */
    private Fragment fragment;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_icon_dashang_normal);
    }

    @Override
    public String obtainTitle(Context context) {
        return "小视频";
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        this.fragment = currentFragment;
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        // The recorder is launched only inside onSuccess, so it opens only after the permission
        // helper reports success for all three requested permissions.
        PermissionUtil.checkAndRequestPermissions(currentFragment.getActivity(),
                new PermissionUtil.SimpleOnPermissionRequestCallback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(currentFragment.getActivity(), VideoRecorderActivity.class);
                        CameraConfig config = new CameraConfig();
                        // The limit travels inside the CameraConfig put under "sm_config", which
                        // is how the recorder activity receives it.
                        config.setMaxRecorderTime(30);//最大录制时间
                        intent.putExtra("sm_config", config);
                        // Request code 0x17 (23) is the code onActivityResult checks, and passing
                        // this plugin routes the recorder's result back to it.
                        extension.startActivityForPluginResult(intent, 0x17, VideoPlugin.this);
                        // The fragment may be detached by the time the permission callback runs,
                        // so the transition is applied only while an activity exists.
                        if (currentFragment.getActivity() != null) {
                            currentFragment.getActivity().overridePendingTransition(com.jalvatra.videosdk.R.anim.sm_v_bottom_in, com.jalvatra.videosdk.R.anim.sm_v_bottom_out);
                        }
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0x17 with result code 1234 and non-null data is handled; any other
        // result is ignored.
        if (requestCode == 0x17 && resultCode == 1234 && data != null) {
            String videoPath = data.getStringExtra("sm_video");
            if (TextUtils.isEmpty(videoPath)) {
                return;
            }
            // The thumbnail is optional: imageUri stays null when no thumbnail path comes back,
            // and the video is still sent.
            String thumbPath = data.getStringExtra("sm_video_thumb");
            Uri imageUri = null;
            if (!TextUtils.isEmpty(thumbPath)) {
                imageUri = Uri.fromFile(new File(thumbPath));
            }
            // A null fragment means no click is pending, either because none happened or because a
            // video was already sent for it.
            if (fragment != null) {
                SendVideoManager.getInstance().sendVideo(fragment.getContext(), Conversation.ConversationType.PRIVATE,
                        targetId, Uri.fromFile(new File(videoPath)), imageUri);
                fragment = null;
            }
        }
    }


}
