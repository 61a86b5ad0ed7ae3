/*
 * Opens the recording screen for a result, from either an activity or a fragment. A CameraConfig
 * can be passed in under VIDEO_CONFIG. The returned intent is turned into a callback with the
 * video and thumbnail paths. The caller starts the screen with startRecorderView and then forwards
 * its own onActivityResult arguments to onActivityResult here.
 */
package com.jalvatra.videosdk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalvatra.videosdk.manager.CameraConfig;
import com.jalvatra.videosdk.recorder.VideoRecorderActivity;

public class SmVideoRecorder {
    public static final String VIDEO_CONFIG = "sm_config";
    /**
     * Result code the recording screen is expected to set; onActivityResult reacts to no other
     * code, whatever requestCode was used to start it.
     */
    public static final int VIDEO_VIEW_RESULT = 1234;
    public static final String VIDEO_VIEW_RESULT_PATH = "sm_video";
    public static final String VIDEO_VIEW_RESULT_THUMB_PATH = "sm_video_thumb";
    /**
     * 启动录制
     */
    public static void startRecorderView(Activity activity, CameraConfig cameraConfig, int requestCode) {
        Intent intent = new Intent(activity, VideoRecorderActivity.class);
        if (cameraConfig != null)
            intent.putExtra(VIDEO_CONFIG, cameraConfig);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.sm_v_bottom_in, R.anim.sm_v_bottom_out);
    }

    /**
     * 启动录制
     */
    public static void startRecorderView(Fragment fragment, CameraConfig cameraConfig, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), VideoRecorderActivity.class);
        if (cameraConfig != null)
            intent.putExtra(VIDEO_CONFIG, cameraConfig);
        fragment.startActivityForResult(intent, requestCode);
        // The transition is applied on the host activity, so the fragment has to be attached here,
        // since getActivity() returns null otherwise.
        fragment.getActivity().overridePendingTransition(R.anim.sm_v_bottom_in, R.anim.sm_v_bottom_out);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, OnSmVideoRecorderCallback callback) {
        // A result counts only with this code, non-null data and a video path extra; the thumbnail
        // path passed on may still be null.
        if (resultCode == VIDEO_VIEW_RESULT && data != null && data.hasExtra(VIDEO_VIEW_RESULT_PATH)) {
            if (callback != null)
                callback.onResult(data.getStringExtra(VIDEO_VIEW_RESULT_PATH), data.getStringExtra(VIDEO_VIEW_RESULT_THUMB_PATH));
        }
    }

    public interface OnSmVideoRecorderCallback {
        void onResult(String videoPath, String photoPath);
    }
}
