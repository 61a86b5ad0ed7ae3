/*
 * Runnable that loads the sound for the stored uri through the RecorderLoader singleton with the
 * stored context, printing the stack trace if BearException is thrown.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;

import com.galbedex.sm.util.BearException;

public class VoiceThread implements Runnable{
	private boolean pause_mark;
	private String uri;
	private Context mContext;
	
	public VoiceThread(String uri,Context context){
		this.uri = uri;
		this.mContext = context;
	}
	
	@Override
	public void run() {
		try {
			RecorderLoader.getInstance().getSoundByUri(uri, mContext);
		} catch (BearException e) {
			e.printStackTrace();
		}
	}
}
