package com.galbedex.sm.ui.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * Voice messages of the older screens: records one AMR file, plays a file (optionally showing it
 * on a VoiceView), and reports state changes, errors and a periodic refresh to its listener.
 * States: IDLE_STATE, RECORDING_STATE, PLAYING_STATE, PAUSED_STATE.
 */
public class Recorder {

    public static final int IDLE_STATE = 0;
    public static final int RECORDING_STATE = 1;
    public static final int PLAYING_STATE = 2;
    public static final int PAUSED_STATE = 3;

    public static final int NO_ERROR = 0;
    public static final int SDCARD_ACCESS_ERROR = 1;
    public static final int INTERNAL_ERROR = 2;

    public interface OnStateChangedListener {
        void onStateChanged(int state);

        void onError(int error);

        /** Called every refresh interval while recording (listeners without a level meter ignore it). */
        default void onRefresh() {
        }
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStateChangedListener listener;
    private int state = IDLE_STATE;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private VoiceView playingView;
    private File sampleFile;
    private int sampleLength;
    private long recordStart;
    private long refreshInterval;

    public Recorder(Context context) {
        this.context = context;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public int state() {
        return state;
    }

    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void setError(int error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    public File sampleFile() {
        return sampleFile;
    }

    /** Length of the last recording in seconds. */
    public int sampleLength() {
        return sampleLength;
    }

    /** Where the current playback is, in ms (0 when nothing plays). */
    public int playProgress() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (state == RECORDING_STATE) {
                if (listener != null) {
                    listener.onRefresh();
                }
                handler.postDelayed(this, refreshInterval);
            }
        }
    };

    /** Records into path; listener.onRefresh runs every refreshInterval ms meanwhile. */
    public void startRecording(String path, long refreshInterval) {
        stop();
        this.refreshInterval = Math.max(100, refreshInterval);
        sampleFile = new File(path);
        if (sampleFile.getParentFile() != null) {
            sampleFile.getParentFile().mkdirs();
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(sampleFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            setError(SDCARD_ACCESS_ERROR);
            return;
        }
        recordStart = SystemClock.elapsedRealtime();
        setState(RECORDING_STATE);
        handler.postDelayed(refreshTask, this.refreshInterval);
    }

    /** Loudness of the recording now, 0 to 32767. */
    public int getMaxAmplitude() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    /** Ends recording or playback. */
    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
            sampleLength = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
            handler.removeCallbacks(refreshTask);
        }
        ClosePlayback();
        setState(IDLE_STATE);
    }

    public void only_Playback(String path, int progress) {
        only_Playback(null, path, progress);
    }

    /** Plays path from progress ms; view shows PLAYING meanwhile and NONE after. */
    public void only_Playback(VoiceView view, String path, int progress) {
        ClosePlayback();
        playingView = view;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.seekTo(progress);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ClosePlayback();
                    setState(IDLE_STATE);
                }
            });
            player.start();
        } catch (Exception e) {
            ClosePlayback();
            setError(INTERNAL_ERROR);
            return;
        }
        if (view != null) {
            view.setState(VoiceView.PLAYING);
        }
        setState(PLAYING_STATE);
    }

    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
            setState(PAUSED_STATE);
        }
    }

    public void ClosePlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingView != null) {
            playingView.setState(VoiceView.NONE);
            playingView = null;
        }
    }
}
