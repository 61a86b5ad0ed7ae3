package org.velrodor.playamr;

import android.content.Context;

/**
 * The state of the AMR test: whether recording runs. The sender and the playback loop run while it
 * is set; AmrUiActivity starts and stops it.
 */
public class AmrEngine {
	private static final AmrEngine engine = new AmrEngine();

	private Context context;
	private volatile boolean recordRunning;

	public static AmrEngine getSingleEngine() {
		return engine;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public void startRecording() {
		recordRunning = true;
	}

	public void stopRecording() {
		recordRunning = false;
	}

	public boolean isRecordRunning() {
		return recordRunning;
	}
}
