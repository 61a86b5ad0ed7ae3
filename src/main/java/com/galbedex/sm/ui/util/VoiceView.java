/*
 * Compound view for a voice clip, showing a play icon, a duration label and a loading spinner
 * inflated from the voiceplay layout. setState records one of NONE, PLAYING, LoadING or STOPING,
 * and controlView switches the visible parts: the spinner while loading, an animated icon while
 * playing and the plain icon otherwise. The paused flag is only stored and returned here.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;

public class VoiceView extends RelativeLayout {
	private ImageView imageView;
	private TextView textView;
	private ProgressBar progressBar;
	private AnimationDrawable drawable;
	public static final int NONE = 0;
	public static final int PLAYING = 1;
	public static final int LoadING = 2;
	public static final int STOPING = 3;
	private boolean paused = true;
	int state_tag = STOPING;
	Handler handler = new Handler();

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.voiceplay, this);
		imageView = (ImageView) findViewById(R.id.item_discuss_img);
		// setDefault touches only imageView, so it must follow the imageView lookup; the label and
		// spinner are looked up afterwards.
		setDefault();
		textView = (TextView) findViewById(R.id.item_discuss_text);
		progressBar = (ProgressBar) findViewById(R.id.progBar);
	}

	/**
	 * 语音时间长度
	 * 
	 * @param time
	 */
	public void setTextViewText(int time) {
		// Shows the seconds followed by a space and a double-quote mark, so 12 becomes 12 ".
		textView.setText(time + " " + '"');
	}

	/**
	 * 文字大小
	 * 
	 * @param mark
	 */
	public void setSize(boolean mark) {
		if (mark) {
			textView.setTextSize(13);
		}
	}

	/**
	 * 默认图片
	 */
	private void setDefault() {
		imageView.setBackgroundResource(R.drawable.small_play_normal);
	}

	/**
	 * 播放开始动画
	 */
	private void startPlay() {
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.anim.play);
		drawable = (AnimationDrawable) imageView.getBackground();
		// Starting the animation is posted rather than called directly, so it runs on a later pass
		// of the handler's message loop after the new background is in place.
		handler.postDelayed(new Runnable() {
			public void run() {
				drawable.start();
			}
		}, 1);
	}

	/**
	 * 停止播放动画（动画与图片）
	 */
	private void stopPlay() {
		// Stopping straight from the loading state hides the spinner first so the icon reappears.
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}
		if (drawable != null && drawable.isRunning()) {
			drawable.stop();
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.drawable.small_play_normal);
	}

	/**
	 * 进度条加载
	 */
	private void starLoad() {
		imageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 */
	public void setState(int state) {
		state_tag = state;
		controlView(state);
	}
	
	public int getState(){
		return state_tag;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	private void controlView(int state) {
		switch (state) {
		case NONE:
			setDefault();
			break;
		case PLAYING:
			startPlay();
			break;
		case STOPING:
			stopPlay();
			break;
		case LoadING:
			starLoad();
			break;

		default:
			break;
		}
	}
}
