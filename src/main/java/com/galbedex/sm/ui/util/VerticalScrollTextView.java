package com.galbedex.sm.ui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.galbedex.sm.db.entity.PointHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the entry at index centred in orange, with earlier entries above and later ones below, DY
 * pixels apart.
 */
public class VerticalScrollTextView extends TextView {

	/**
	 * Vertical gap in pixels between neighbouring lines; entries past the view edges are not
	 * drawn.
	 */
	private static final int DY = 40;
	public int index = 0;
	/* 数据集合 */
	private List<PointHistory> list;
	private Paint mPaint;
	private Paint mPathPaint;
	/* 组件宽和高 */
	private float mX;
	private int mY;
	private float middleY;
	public float mTouchHistoryY;

	public VerticalScrollTextView(Context context) {

		super(context);
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager mWm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		init(width);

	}

	public VerticalScrollTextView(Context context, AttributeSet attr) {
		super(context, attr);
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager mWm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		init(width);

	}

	public VerticalScrollTextView(Context context, AttributeSet attr,
			int defStyle) {
		super(context, attr, defStyle);
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager mWm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		init(width);
	}

	/**
	 * Screen width picks the highlight text size; widths of exactly 350 or 500 fall through to the
	 * largest size, 37.
	 */
	private void init(int windth) {
		setFocusable(true);
		// Seeds one blank entry so onDraw has something at index 0 before setList is called.
		if (list == null) {
			list = new ArrayList<PointHistory>();
			PointHistory sen = new PointHistory();
			sen.setDates("");
			sen.setMsg("");
			list.add(0, sen);
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(16);// 设置文字大小
		mPaint.setColor(Color.BLACK);
		mPaint.setTypeface(Typeface.SERIF);
		mPathPaint = new Paint();
		mPathPaint.setAntiAlias(true);
		mPathPaint.setColor(Color.parseColor("#ff8a26"));
		if (windth < 350) {
			mPathPaint.setTextSize(12);
		} else if (windth > 350 && windth < 500) {
			mPathPaint.setTextSize(18);
		} else if (windth > 500 && windth < 850) {
			mPathPaint.setTextSize(28);
		} else {
			mPathPaint.setTextSize(37);
		}
		mPathPaint.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Fills the whole canvas with a mostly transparent colour before the lines are drawn.
		canvas.drawColor(0x0efeffff);
		Paint paint = mPaint;
		Paint pathPaint = mPathPaint;
		paint.setTextAlign(Paint.Align.CENTER);
		// An index of -1 draws nothing, and any other index must lie inside the list.
		if (index != -1) {
			pathPaint.setTextAlign(Paint.Align.CENTER);
			// Keeps only the text after the first 年; when it is absent indexOf gives -1, so the
			// whole string is kept.
			String date = list.get(index).getDates()
					.substring(list.get(index).getDates().indexOf("年") + 1);
			canvas.drawText(date + " " + list.get(index).getMsg(), mX, middleY,
					pathPaint);

			float tempY = middleY;
			// 循环的绘制每一个item
			for (int i = index - 1; i >= 0; i--) {
				tempY -= DY;
				// Stops at the top edge; with a height of 200, middleY is 100, so only two lines
				// fit above.
				if (tempY < 0) {
					break;
				}
				String dates = list.get(i).getDates()
						.substring(list.get(i).getDates().indexOf("年") + 1);
				canvas.drawText(dates + " " + list.get(i).getMsg(), mX, tempY,
						paint);
			}
			tempY = middleY;
			// 循环的绘制每一个item
			for (int i = index + 1; i < list.size(); i++) {
				tempY += DY;
				if (tempY > mY) {
					break;
				}
				String dates = list.get(i).getDates()
						.substring(list.get(i).getDates().indexOf("年") + 1);
				canvas.drawText(dates + " " + list.get(i).getMsg(), mX, tempY,
						paint);
			}

		}
	}

	/**
	 * @param w
	 *            the current width of this view
	 * @param h
	 *            the current height of this view
	 * @param ow
	 *            the old width of this view
	 * @param oh
	 *            the old height of this view
	 */
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// Lines are centred horizontally, and the current entry is placed at half the height.
		mX = w * 0.5f;
		mY = h;
		middleY = h * 0.5f;
	}

	/**
	 * <p>
	 * 更新当前显示的消息下标
	 * </p>
	 * 
	 * @param index
	 * @return
	 */
	public long updateIndex(int index) {

		// -1 leaves the current index as it is and tells the caller to stop.
		if (index == -1) {
			return -1;
		}
		this.index = index;
		return index;
	}

	public List<PointHistory> getList() {
		return list;
	}

	public void setList(List<PointHistory> list) {
		this.list = list;
	}

	/** The thread turning the list; one at a time, stopped while the view is off the window. */
	private Thread mUpdateThread;

	public void updateUI() {
		if (mUpdateThread != null) {
			mUpdateThread.interrupt();
		}
		mUpdateThread = new Thread(new updateThread());
		mUpdateThread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shown again: the list turns again from its start.
		if (mUpdateThread != null) {
			updateUI();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mUpdateThread != null) {
			mUpdateThread.interrupt();
		}
		super.onDetachedFromWindow();
	}

	Handler mHandler = new Handler();
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			VerticalScrollTextView.this.invalidate();
		}
	};

	/**
	 * Steps through the list until interrupted, wrapping to 0, and asks the UI thread to redraw each
	 * time.
	 */
	class updateThread implements Runnable {
		long time = 2000;

		@Override
		public void run() {
			long sleeptime;
			int i = 0;
			while (true) {
				sleeptime = updateIndex(i);
				// Adds the returned index to the delay, so the pause grows over time: 2000, 2001,
				// 2003, 2006 ms and so on.
				time += sleeptime;
				mHandler.post(mUpdateResults);
				if (sleeptime == -1) {
					return;
				}
				// 以下是线程暂停部分
				try {
					Thread.sleep(time);
					i++;
					// Wraps to the start; the size is read again on every pass, so a replaced list
					// is picked up.
					if (i == getList().size()) {
						i = 0;
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};
}
