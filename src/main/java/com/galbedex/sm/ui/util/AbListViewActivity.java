package com.galbedex.sm.ui.util;

import com.galbedex.sm.ui.util.pullview.PullListView;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.BaseActivity;

import java.sql.SQLException;
import java.util.LinkedList;

/**
 * Base of the older list and chat screens: the old BaseActivity plus the voice-recording popup
 * with its level meter, and the saved share bindings (rows of the Syhc table).
 */
public class AbListViewActivity extends BaseActivity {

    /** Highest level the meter showed during the current recording. */
    protected int mPreviousVUMax;

    /** The screen's pull-to-refresh list. */
    protected PullListView listView;
    /** Paths of the voice clips recorded on this screen. */
    protected LinkedList<String> tagsList;
    /** In the recording popup: the level meter, and the "release to cancel" hint shown instead of it. */
    protected View mVUMeterLayout;
    protected View mic_up;

    private Recorder micRecorder;
    private ImageView micLevelView;

    public boolean isSdCardHere() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The popup shown while recorder records; updateVUMeterView redraws its level. */
    public PopupWindow showMic(Recorder recorder) {
        micRecorder = recorder;
        mPreviousVUMax = 0;
        View view = LayoutInflater.from(this).inflate(R.layout.popup_record_mic, null);
        micLevelView = (ImageView) view.findViewById(R.id.record_mic_level);
        mVUMeterLayout = view.findViewById(R.id.vu_meter_layout);
        mic_up = view.findViewById(R.id.mic_up);
        return new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows the recording's loudness as the level drawable's level (0 to 10000). */
    public void updateVUMeterView() {
        if (micRecorder == null || micLevelView == null) {
            return;
        }
        int level = micRecorder.getMaxAmplitude() * 10000 / 32768;
        mPreviousVUMax = Math.max(mPreviousVUMax, level);
        micLevelView.setImageLevel(level);
    }

    /** Whether the share binding name was saved. */
    public boolean isKeep(String name) {
        try {
            return FactoryManager.getSyhcDao(this).isExist(syhcDao, name);
        } catch (SQLException | RuntimeException e) {
            return false;
        }
    }

    /** Saves the share binding name. */
    public void save(String name) {
        try {
            FactoryManager.getSyhcDao(this).insertInto(syhcDao, name);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
