/*
 * Shows a list footer in one of four states: hidden, a load-more prompt, a spinner with loading
 * text, or a network-problem message alongside the prompt. It inflates listview_footview into
 * itself and starts in MORE; setStatus switches child visibilities and getStatus returns the last
 * status set.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;

public class FootView extends RelativeLayout {
	private int curStatus;
	public static final int HIDE = 0;
	public static final int MORE = 1;
	public static final int LOADING = 2;
	public static final int BADNETWORK = 3;

	private Context mContext;
	private ProgressBar progressBar;
	private TextView textView, btn;
	private LinearLayout linear;

	public FootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public FootView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.listview_footview, this,
				true);
		progressBar = (ProgressBar) findViewById(R.id.footer_loading);
		textView = (TextView) findViewById(R.id.footview_text);
		btn = (TextView) findViewById(R.id.load_more_text);
		linear = (LinearLayout) findViewById(R.id.linear);

		setStatus(MORE);
	}

	/**
	 * The status is stored even if it matches no case, and then nothing changes; HIDE only hides
	 * the footer itself and leaves the children as they were.
	 */
	public void setStatus(int status) {
		curStatus = status;
		switch (status) {
		case HIDE:
			setVisibility(GONE);
			break;
		case MORE:
			progressBar.setVisibility(GONE);
			btn.setVisibility(VISIBLE);
			textView.setVisibility(GONE);
			btn.setText("点击加载更多");
			setVisibility(VISIBLE);
			linear.setVisibility(View.GONE);
			break;
		case LOADING:
			linear.setVisibility(View.VISIBLE);
			progressBar.setVisibility(VISIBLE);
			btn.setVisibility(GONE);
			textView.setVisibility(VISIBLE);
			textView.setText("正在加载...");
			setVisibility(VISIBLE);
			break;
		// BADNETWORK leaves linear alone, so it keeps the previous state's visibility: visible
		// after LOADING, gone after MORE.
		case BADNETWORK:
			progressBar.setVisibility(GONE);
			btn.setVisibility(VISIBLE);
			textView.setVisibility(VISIBLE);
			textView.setText("网络连接有问题");
			setVisibility(VISIBLE);
			break;
		}

	}

	public int getStatus() {
		return curStatus;
	}

}
