package com.galbedex.base.util.record;

import android.net.Uri;

/**
 * What AudioPlayManager reports about the sound it plays.
 */
public interface IAudioPlayListener {
    void onStart(Uri uri);

    /** Stopped before its end (another sound started, or stopPlay). */
    void onStop(Uri uri);

    void onComplete(Uri uri);
}
