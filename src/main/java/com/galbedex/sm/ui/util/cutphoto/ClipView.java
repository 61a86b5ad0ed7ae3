/*
 * Draws a photo-crop overlay: a translucent dark mask around a centred square, outlined by white
 * lines. The square's sides sit BORDERDISTANCE pixels in from the left and right edges, and it is
 * centred vertically.
 */
package com.galbedex.sm.ui.util.cutphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头像裁剪view
 * 
 */
public class ClipView extends View {
	/***
	 * 默认裁剪框边距 50px
	 */
	public static final int BORDERDISTANCE = 50;
	/**
	 * One paint is shared by the mask and the frame and is recoloured on each draw.
	 */
	private Paint mPaint;

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Side of the crop square; for a 480x800 view it is 380, so the square spans x 50 to 430
		// and y 210 to 590.
		int borderlength = width - 2 * BORDERDISTANCE;
		// The four rectangles cover everything outside the square: top and bottom span the full
		// width, left and right only the square's height.
		mPaint.setColor(0xaa000000);
		// 上
		canvas.drawRect(0, 0, width, (height - borderlength) / 2, mPaint);
		// 下
		canvas.drawRect(0, (height + borderlength) / 2, width, height, mPaint);
		// 左
		canvas.drawRect(0, (height - borderlength) / 2,
				ClipView.BORDERDISTANCE, (height + borderlength) / 2, mPaint);
		// 右
		canvas.drawRect(ClipView.BORDERDISTANCE + borderlength,
				(height - borderlength) / 2, width, (height + borderlength) / 2,
				mPaint);
		// The frame is drawn after the mask so the white lines sit on top, tracing the square's
		// four edges.
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		// 上
		canvas.drawLine(ClipView.BORDERDISTANCE, (height - borderlength) / 2,
				width - ClipView.BORDERDISTANCE, (height - borderlength) / 2,
				mPaint);
		// 下
		canvas.drawLine(ClipView.BORDERDISTANCE, (height + borderlength) / 2,
				width - ClipView.BORDERDISTANCE, (height + borderlength) / 2,
				mPaint);
		// 左
		canvas.drawLine(ClipView.BORDERDISTANCE, (height - borderlength) / 2,
				ClipView.BORDERDISTANCE, (height + borderlength) / 2, mPaint);
		// 右
		canvas.drawLine(width - ClipView.BORDERDISTANCE,
				(height - borderlength) / 2, width - ClipView.BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);
	}
}
