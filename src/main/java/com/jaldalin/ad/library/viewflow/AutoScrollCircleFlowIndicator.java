package com.jaldalin.ad.library.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the ad flow, the current ad's filled.
 */
public class AutoScrollCircleFlowIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int current;
	private int count;

	public AutoScrollCircleFlowIndicator(Context context) {
		super(context);
	}

	public AutoScrollCircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setCurrent(int current, int count) {
		this.current = current;
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(radius * 2 + i * radius * 4, getHeight() / 2f, radius, paint);
		}
	}
}
