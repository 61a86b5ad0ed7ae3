package com.jaldalin.ad.library.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one view of its adapter at a time and moves on to the next every time span; positions run
 * on past the count and are taken modulo the count.
 */
public class AutoScrollViewFlow extends FrameLayout {
	private Adapter adapter;
	private int count;
	private int position;
	private long timeSpan = 3000;
	private OnViewSwitchListener switchListener;
	private AutoScrollCircleFlowIndicator indicator;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			setSelection(position + 1);
			postDelayed(this, timeSpan);
		}
	};

	public AutoScrollViewFlow(Context context) {
		super(context);
	}

	public AutoScrollViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setOnViewSwitchListener(OnViewSwitchListener listener) {
		switchListener = listener;
	}

	public void setFlowIndicator(AutoScrollCircleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	public void setSelection(int position) {
		this.position = position;
		if (adapter == null || count <= 0) {
			return;
		}
		removeAllViews();
		View view = adapter.getView(position % count, null, this);
		addView(view);
		if (indicator != null) {
			indicator.setCurrent(position % count, count);
		}
		if (switchListener != null) {
			switchListener.onSwitched(view, position);
		}
	}

	public void startAutoScroll() {
		removeCallbacks(next);
		postDelayed(next, timeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
