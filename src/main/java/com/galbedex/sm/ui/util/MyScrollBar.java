/*
 * Rotates a fixed list of four text lines in a TextSwitcher, sliding each new line in with the
 * push_top animations. A Timer thread fires every 5 seconds after a 5 second delay and posts
 * message 1 to mHandler, which runs on the thread that created the view, moves id on and sets the
 * text. makeView builds the views the switcher alternates between. The timer runs only while the
 * view is attached: detaching cancels it and clears pending messages, and attaching starts a new
 * one if none is running.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galbedex.sm.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyScrollBar extends TextSwitcher implements ViewSwitcher.ViewFactory {
	String[] resources = new String[] { "你本来就很美，自然堂！", "不是每一滴牛奶，都叫特仑苏！",
			"天才第一步，雀氏纸尿裤！", "哪里不会点哪里，so easy！" };
	/**
	 * Index into resources of the line shown now; next() keeps it in the range 0 to 3.
	 */
	int id = 0;// 需要更新的id
	private Context context;
	private Timer timer;

	public MyScrollBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MyScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		this.setFactory(this);
		this.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_top_in));
		this.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_top_out));
		// The timer is cancelled when the view is detached and restarted when it is attached again.
		timer = new Timer();
		// 启动任务，5秒后开始，间隔5秒
		timer.scheduleAtFixedRate(new MyTask(), 5000, 5000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timer started in init() is still set at the first attach, so this only restarts a
		// timer cancelled by an earlier detach and never creates a second one.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new MyTask(), 5000, 5000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Drops a tick that was posted but not yet handled, so the text does not change after the
		// view is detached.
		mHandler.removeMessages(1);
	}

	/**
	 * Created while the view is built, so it is bound to the looper of the constructing thread,
	 * normally the main thread, where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 改变动画显示的内容
				id = next();
				MyScrollBar.this.updateText();

				break;

			default:
				break;
			}
		}
	};

	// 定时任务
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			// 通知主线程更新信息
			Message m = new Message();
			m.what = 1;
			mHandler.sendMessage(m);
		}
	}


	private int next() {
		// 下一个数字，到末尾后回到开头
		int temp = id + 1;
		if (temp > resources.length - 1) {
			temp = temp - resources.length;
		}
		return temp;
	}

	private void updateText() {
		this.setText(resources[id]);
	}

	@Override
	public View makeView() {
		// setFactory calls this for each of the switcher's two child views; each view starts with
		// the current line so the first one shown is not empty.
		TextView tv = new TextView(context);
		tv.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(getResources().getColor(R.color.scroll_bar_textview_color));
		tv.setText(resources[id]);
		return tv;
	}

}
