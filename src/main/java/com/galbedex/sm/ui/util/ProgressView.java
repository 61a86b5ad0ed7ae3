/*
 * Composite progress row: it inflates progress_layout into this RelativeLayout and keeps four
 * views: a title text, a progress bar running from 0 to 100, a status label, and a second progress
 * bar used as a busy indicator. It starts with the status label shown and the indicator hidden.
 * setViewHide then shows the indicator, and success changes the label and hides the indicator
 * again. The setters only replace the field reference, so later calls act on the new view and not
 * on the inflated one.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;

/**
 * 进度条控件
 */
public class ProgressView extends RelativeLayout {

	private ProgressBar progressBar;
	private TextView textView,tag_text;
	private ProgressBar progBar;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because the layout is inflated into this view, its children become this view's own, so
		// the findViewById calls below search them directly.
		inflater.inflate(R.layout.progress_layout, this);
		textView = (TextView) findViewById(R.id.tag_txt);
		progressBar = (ProgressBar) findViewById(R.id.tag_progress);
		
		tag_text=(TextView)findViewById(R.id.tag_btn_txt);

		tag_text.setText("等待提交");
		tag_text.setVisibility(View.VISIBLE);
		progBar=(ProgressBar) findViewById(R.id.progBar);
		progBar.setVisibility(View.GONE);

		// With a maximum of 100, setProgress values read as percentages: 40 fills 40 percent of
		// the bar.
		progressBar.setMax(100);
	}

	public void setTitle(String txt) {
		textView.setText(txt);
	}

	/**
	 * TextView reads the int as a string resource id, not as a number to display.
	 */
	public void setTitle(int txt) {
		textView.setText(txt);
	}
	
	/**
	 * Shows progBar; call success to hide it again.
	 */
	public void setViewHide(){
		progBar.setVisibility(View.VISIBLE);
	}

	public void success() {
		tag_text.setVisibility(View.VISIBLE);
		tag_text.setText("提交完成");
		progBar.setVisibility(View.GONE);
	}

	/**
	 * @return the progressBar
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * @param progressBar
	 *            the progressBar to set
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * @return the textView
	 */
	public TextView getTextView() {
		return textView;
	}

	/**
	 * @param textView
	 *            the textView to set
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	/**
	 * @return the progBar
	 */
	public ProgressBar getProgBar() {
		return progBar;
	}

	/**
	 * @param progBar
	 *            the progBar to set
	 */
	public void setProgBar(ProgressBar progBar) {
		this.progBar = progBar;
	}

	/**
	 * @return the tag_text
	 */
	public TextView getTag_text() {
		return tag_text;
	}

	/**
	 * @param tag_text
	 *            the tag_text to set
	 */
	public void setTag_text(TextView tag_text) {
		this.tag_text = tag_text;
	}

}
