package com.galbedex.base.util.record;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one voice message at a time; starting another stops the one playing.
 */
public class AudioPlayManager {

    private static AudioPlayManager instance;
    private MediaPlayer player;
    private Uri playingUri;
    private IAudioPlayListener listener;

    public static synchronized AudioPlayManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    public void startPlay(Context context, final Uri uri, final IAudioPlayListener playListener) {
        stopPlay();
        listener = playListener;
        playingUri = uri;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(context, uri);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    IAudioPlayListener l = listener;
                    release();
                    if (l != null) {
                        l.onComplete(uri);
                    }
                }
            });
            mp.prepare();
            mp.start();
            if (playListener != null) {
                playListener.onStart(uri);
            }
        } catch (Exception e) {
            release();
            if (playListener != null) {
                playListener.onStop(uri);
            }
        }
    }

    public void stopPlay() {
        if (player == null) {
            return;
        }
        IAudioPlayListener l = listener;
        Uri uri = playingUri;
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
        release();
        if (l != null) {
            l.onStop(uri);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        playingUri = null;
        listener = null;
    }
}
