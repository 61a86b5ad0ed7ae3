package com.galbedex.base.views.widget.recorder;

import android.app.Activity;

import com.jalvatra.videosdk.SmVideoRecorder;

/**
 * Opens the short-video recorder; the recorded file comes back to the activity's
 * onActivityResult under the given request code.
 */
public class VideoRecoder {

    public static void open(Activity activity, int requestCode) {
        SmVideoRecorder.startRecorderView(activity, null, requestCode);
    }
}
