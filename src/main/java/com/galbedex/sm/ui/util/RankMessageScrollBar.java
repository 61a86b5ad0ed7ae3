/*
 * Shows a one-line ticker that cycles through text items fetched from the server when the view is
 * built. A successful response fills the shared resources array. Once the view is attached, a
 * Timer posts to myHandler every five seconds. The handler then advances id and swaps in the next
 * item using the push animations.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.R;
import com.galbedex.sm.manager.ParameterManager;
import com.galbedex.sm.manager.impl.ParameterManagerImpl;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 用户排行榜跑马灯
 *
 */
public class RankMessageScrollBar extends TextSwitcher implements ViewSwitcher.ViewFactory {

	/**
	 * Starts as one empty item so makeView can read index 0 before any response arrives; a
	 * successful request replaces the whole array.
	 */
	private String resources[] = { "" };// 资源字串
	private int id = 0;// 开始显示的资源"位置号"
	private Timer timer;// 定时器
	private Context myContext;

	/**
	 * 异步请求大师点评消息数组
	 */
	private AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			if (content != null && content.length() > 0 && !content.equals("0")) {
				// Drops the first and last characters before splitting on commas, so a body like
				// [a,b] yields the two items a and b.
				content = content.substring(1, content.length() - 1);
				resources = content.split(",");
				if (resources != null && resources.length > 0) {
					// Shows the next item at once instead of waiting for the first timer tick.
					myHandler.sendEmptyMessage(0);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failure body is shown as a short toast only when there is one; the current items
			// are kept.
			if (responseBody != null) {
				Toast.makeText(myContext, new String(responseBody), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 定时任务
	 *
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts a message and leaves the view work to the
			// handler.
			myHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * 发送信息
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			id = getNextResId();
			updateText();
		}
	};

	public RankMessageScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
		initMessageScrollBar(context);
	}

	public RankMessageScrollBar(Context context) {
		super(context);
		myContext = context;
		initMessageScrollBar(context);
	}

	/**
	 * 初始化控件
	 */
	private void initMessageScrollBar(Context context) {

		// The factory must be set before anything else, because the switcher builds its two child
		// views through makeView.
		setFactory(this);
		Animation anim_in = AnimationUtils.loadAnimation(context,
				R.anim.push_top_in);
		Animation anim_out = AnimationUtils.loadAnimation(context,
				R.anim.push_top_out);

		setInAnimation(anim_in);
		setOutAnimation(anim_out);

		refreshData();

	}

	@Override
	public View makeView() {
		TextView t = new TextView(this.myContext);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		t.setLayoutParams(lp);
		t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);// 设置文字的对齐方式
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);// 设置文字size
		t.setTextColor(getResources().getColor(R.color.scroll_bar_txt_color));// 设置文字颜色
		// At construction id is 0 and the array holds the single empty item, so both children
		// start blank.
		t.setText(resources[id]);
		t.setSingleLine();// 设置单行显示
		t.setEllipsize(TextUtils.TruncateAt.END);// 多余的地方用...代替
		return t;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		timer = new Timer();
		// First tick after five seconds, then one every five seconds.
		timer.scheduleAtFixedRate(new MyTimerTask(), 5000, 5000);// 5秒起定时器，每5秒调用一次
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The null check covers a detach with no earlier attach, and clearing the field lets a
		// later attach start a new timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 获取大师点评消息
	 */
	private void refreshData() {
		ParameterManager manager = new ParameterManagerImpl();
		manager.getMasterAppraiseNews(myContext, asyncHttp);
	}

	private void updateText() {
		if (resources != null && id < resources.length) {
			// Each item has # turned into a double quote and loses its first and last characters,
			// so #hi# becomes "hi" and then hi.
			String txt = resources[id].replace("#", "\"");
			if (txt != null && txt.length() > 0) {
				this.setText(txt.substring(1, txt.length() - 1));
			}
		}
	}

	/**
	 * 获取下一个id
	 */
	private int getNextResId() {
		int flag = id + 1;
		// Wraps past the end: with three items, id 2 gives 3, which is past index 2, so it becomes
		// 0.
		if (flag > resources.length - 1)
			flag -= resources.length;
		return flag;
	}

}
