package com.galbedex.base.util.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;

/**
 * Records one voice reply (AMR) into the app's cache; reports the sound level while it runs and
 * the file and its length in seconds when it ends (by stopRecord or at the maximum duration).
 */
public class AudioRecordManager {

    public interface OnRecordCompletedListener {
        void onCompleted(String path, int duration);

        /** Sound level 0 (quiet) to 6 (loud). */
        void audioDBChanged(int db);
    }

    private static final int LEVEL_INTERVAL_MS = 150;

    private static AudioRecordManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private int maxVoiceDuration = 60;
    private OnRecordCompletedListener listener;

    public static synchronized AudioRecordManager getInstance() {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    /** Longest recording in seconds. */
    public void setMaxVoiceDuration(int seconds) {
        maxVoiceDuration = seconds;
    }

    private final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            if (SystemClock.elapsedRealtime() - startTime >= maxVoiceDuration * 1000L) {
                stopRecord();
                return;
            }
            int amplitude = recorder.getMaxAmplitude();
            if (listener != null) {
                listener.audioDBChanged(Math.min(6, amplitude * 7 / 32768));
            }
            handler.postDelayed(this, LEVEL_INTERVAL_MS);
        }
    };

    /** anchor gives the context whose cache holds the file. */
    public void startRecord(View anchor, OnRecordCompletedListener completedListener) {
        destroyRecord();
        listener = completedListener;
        File dir = new File(anchor.getContext().getCacheDir(), "voice");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            handler.postDelayed(levelTask, LEVEL_INTERVAL_MS);
        } catch (Exception e) {
            destroyRecord();
        }
    }

    /** Ends the recording and hands the file to the listener. */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(levelTask);
        int duration = (int) Math.round((SystemClock.elapsedRealtime() - startTime) / 1000.0);
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
        OnRecordCompletedListener l = listener;
        if (l != null && file != null) {
            l.onCompleted(file.getAbsolutePath(), Math.min(duration, maxVoiceDuration));
        }
    }

    /** Drops the recorded file. */
    public void willCancelRecord() {
        destroyRecord();
        if (file != null) {
            file.delete();
            file = null;
        }
    }

    /** Releases the recorder without reporting. */
    public void destroyRecord() {
        handler.removeCallbacks(levelTask);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
        }
        listener = null;
    }
}
