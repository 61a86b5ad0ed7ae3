/*
 * A loading panel that switches its child views between a loading state, a failed state with an
 * optional retry button, and an empty state. The child views are found in onFinishInflate, so
 * every method assumes the view was inflated from a layout that contains those ids. The isEmpty
 * flag is set by emptyLoading and cleared by startLoading and by a retry click. While it is set,
 * endLoading does not hide the panel, so the empty message stays on screen. A retry click restores
 * the loading look and then calls the stored OnLoadingAgain callback to start the load again.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;

import com.galbedex.base.views.widget.custom.CustomProgressView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;

/**
 * 加载动画等
 *
 */
public class DataLoadingView extends LinearLayout implements View.OnClickListener {

	private ViewGroup loadingView;
	private CustomProgressView loadingPbar;
	private Button loadingAgain;
	private TextView loadingTip;
	/**
	 * Text shown when retry is clicked; null means the default loading text.
	 */
	private String againTip;
	private TextView loadingEmpty;
	private OnLoadingAgain onLoadingAgain;
	/**
	 * True while the empty message is shown; endLoading leaves the panel visible while it is set.
	 */
	private boolean isEmpty = false;

	public interface OnLoadingAgain {
		public void againLoading();
	}

	public DataLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DataLoadingView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadingView = (ViewGroup) findViewById(R.id.loadingView);
		loadingPbar = (CustomProgressView) findViewById(R.id.loadingPbar);
		loadingAgain = (Button) findViewById(R.id.loadingAgain);
		loadingTip = (TextView) findViewById(R.id.loadingTip);
		loadingEmpty = (TextView) findViewById(R.id.loadingEmpty);
	}

	/**
	 * 默认提示文字
	 */
	public void startLoading() {
		startLoading(null);
	}

	/**
	 * 开始加载
	 *
	 * @param tip
	 */
	public void startLoading(String tip) {
		// Resetting the flag first lets a later endLoading hide the panel again after an earlier
		// empty result.
		isEmpty = false;
		if (tip != null)
			loadingTip.setText(tip);
		else
			loadingTip.setText(getContext().getResources().getString(R.string.data_loading_view_default_tip));
		// Hides the retry button and empty text left over from an earlier failed or empty state.
		loadingAgain.setVisibility(GONE);
		loadingEmpty.setVisibility(GONE);
		loadingTip.setVisibility(VISIBLE);
		loadingPbar.setVisibility(VISIBLE);
		loadingView.setVisibility(VISIBLE);
	}

	/**
	 * 结束加载
	 */
	public void endLoading() {
		// After emptyLoading the panel stays visible, so the empty message is not hidden along
		// with it.
		if (!isEmpty)
			loadingView.setVisibility(GONE);
	}

	/**
	 * 正在加载
	 *
	 * @return
	 */
	public boolean isLoading() {
		// True whenever the panel is visible, which includes the failed and empty states, not only
		// an active load.
		return loadingView.getVisibility() == VISIBLE;
	}

	/**
	 * 加载失败并重新再试，默认提示
	 *
	 * @param onLoadingAgain
	 */
	public void failedLoading(OnLoadingAgain onLoadingAgain) {
		failedLoading(null, null, onLoadingAgain);
	}

	/**
	 * 加载失败并重新再试
	 *
	 * @param failedTip
	 *            失败提示
	 * @param againTip
	 *            再试提示
	 * @param onLoadingAgain
	 *            重试接口，为空则不显示重试按钮
	 */
	public void failedLoading(String failedTip, String againTip, OnLoadingAgain onLoadingAgain) {
		// The panel itself stays visible, so the failure text and the retry button remain on
		// screen.
		loadingPbar.clearAnimation();
		loadingPbar.setVisibility(GONE);
		if (failedTip == null)
			loadingTip.setText(getResources().getString(R.string.data_loading_view_default_failed_tip));
		else
			loadingTip.setText(failedTip);
		this.againTip = againTip;
		// With a null callback, the button's visibility and the stored callback are left as they
		// were.
		if (onLoadingAgain != null) {
			this.onLoadingAgain = onLoadingAgain;
			loadingAgain.setVisibility(VISIBLE);
			loadingAgain.setOnClickListener(this);
		}
	}

	/**
	 * 加载数据为空，默认提示
	 */
	public void emptyLoading() {
		emptyLoading(null);
	}

	/**
	 * 加载数据为空
	 *
	 * @param emptyTip
	 *            提示信息
	 */
	public void emptyLoading(String emptyTip) {
		isEmpty = true;
		loadingPbar.clearAnimation();
		loadingPbar.setVisibility(GONE);
		loadingTip.setVisibility(GONE);
		if (emptyTip == null)
			loadingEmpty.setText(getContext().getResources().getString(R.string.data_loading_view_empty_tip));
		else
			loadingEmpty.setText(emptyTip);
		loadingEmpty.setVisibility(VISIBLE);
	}

	/**
	 * 加载数据为空并重新再试
	 *
	 * @param emptyTip
	 * @param againTip
	 *            再试提示
	 * @param onLoadingAgain
	 */
	public void emptyLoading(String emptyTip, String againTip, OnLoadingAgain onLoadingAgain) {
		// Reuses the empty layout, then adds the retry button the same way failedLoading does.
		emptyLoading(emptyTip);
		this.againTip = againTip;
		if (onLoadingAgain != null) {
			this.onLoadingAgain = onLoadingAgain;
			loadingAgain.setVisibility(VISIBLE);
			loadingAgain.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadingAgain:
			if (onLoadingAgain != null) {
				if (againTip == null)
					loadingTip.setText(getContext().getResources().getString(R.string.data_loading_view_default_tip));
				else
					loadingTip.setText(againTip);
				// Clearing isEmpty lets the next endLoading hide the panel once the retried load
				// finishes.
				isEmpty = false;
				loadingEmpty.setVisibility(GONE);
				loadingTip.setVisibility(VISIBLE);
				loadingAgain.setVisibility(GONE);
				loadingPbar.setVisibility(VISIBLE);
				// Called last, after the views already show the loading state, so a callback that
				// finishes at once can still call endLoading or failedLoading.
				onLoadingAgain.againLoading();
			}
			break;
		}
	}

}
