/*
 * The delayed runnable only posts an empty message, and the handler then sends the broadcast and
 * finishes on the main thread.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Waits two seconds, then broadcasts "com.galbedex.wxpay" with errCode 0 and closes.
 */
public class TestActivity extends BaseActivity{
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent i=new Intent("com.galbedex.wxpay");
			i.putExtra("errCode", 0);
			sendBroadcast(i);
			finish();
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two-second post is not removed if the activity closes earlier.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				
			}
		}, 2000);
	}

}
