/*
 * Test screen whose two buttons start and stop AMR capture, encoding and playback through
 * AmrEngine's shared engine. Start switches the engine to recording before it launches the sender,
 * whose loops run only while isRecordRunning is true. Stop and onDestroy both call stopRecording.
 */
package org.velrodor.playamr;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galbedex.sm.R;

/**
 * 播放Amr码流测试界面，包含码流采集、编码，发送，接收、解码及播放界面操作
 */
public class AmrUiActivity extends Activity  
{
	Button start = null;
	Button stop  = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ablistview_footview);
		start = (Button) findViewById(R.xml.constellation);
		start.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				Start();
			}
		});
		
		stop = (Button) findViewById(R.xml.constellation_relation);
		stop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				Stop();
			}			
		});
        
        AmrEngine.getSingleEngine().setContext(this);
        
		setAudioManager();
	}
	
	private void setAudioManager()
	{
		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
	}
	
	private void Start()
    { 	     
        AmrUdpSocket udpSocket   = new AmrUdpSocket();
        // AmrEncodSender is itself a Thread, but it is run inside a new Thread wrapper, so its run
        // executes on the wrapper's thread.
        AmrEncodSender sender    = new AmrEncodSender(udpSocket);
    
        // The state is set before the sender starts, because the sender's loop tests
        // isRecordRunning before it captures anything.
        AmrEngine.getSingleEngine().startRecording();//开始更改状态，用于外部设定
        //Start encoder and sender,使用状态
         new Thread(sender).start();
     }
     
     private void Stop()
     {
           AmrEngine.getSingleEngine().stopRecording();
     }
    
     @Override
     protected void onDestroy() 
     {
    	super.onDestroy();
    	AmrEngine.getSingleEngine().stopRecording();
     }
}
