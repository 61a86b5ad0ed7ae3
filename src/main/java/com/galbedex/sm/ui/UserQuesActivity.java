/*
 * Shows two question lists as swipeable tabs in a ViewPager, one page each for UserQuesFragment
 * and UserQuesFragment1, both built for the same type and user id from the Intent. Tapping a tab
 * text moves the pager. A page change restyles the two tab labels, records currIndex and
 * broadcasts it as "com.refresh.fragment". A receiver registered in onCreate and removed in
 * onDestroy reloads both pages when a "com.askques.accept" broadcast carrying "hasAccept" arrives.
 */
package com.galbedex.sm.ui;

import com.galbedex.base.views.impl.MyFragmentPagerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.util.Logger;

import java.util.ArrayList;

public class UserQuesActivity extends BaseActivity {
	TextView answer_text, not_answer_text;
	ImageButton back_btn;
	ViewPager mPager;
	int currIndex;
	ArrayList<Fragment> fragmentsList;
	MyFragmentPagerAdapter adapter;
	int bottomLineWidth;
	int position_one;
	int offset = 0;
	private int userId;
	int tag;

	/**
	 * 发送状态广播
	 */
	private void sendState() {
		Intent intent = new Intent("com.refresh.fragment");
		// The extra is the current page index, 0 or 1, so listeners can tell which tab is showing.
		intent.putExtra("fragment_tag", currIndex);
		sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		userId = getIntent().getIntExtra("userId", -1);
		tag = getIntent().getIntExtra("type", -1);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = 0;
		// Half the screen width, e.g. 540 on a 1080-pixel-wide screen, one slot per tab.
		position_one = screenW / 2;

		answer_text = (TextView) findViewById(R.id.tv_tab_activity);
		not_answer_text = (TextView) findViewById(R.id.tv_tab_groups);
		answer_text.setOnClickListener(new MyOnClickListener(0));
		not_answer_text.setOnClickListener(new MyOnClickListener(1));

		mPager = (ViewPager) findViewById(R.id.vPager);
		back_btn = (ImageButton) findViewById(R.id.back_btn);

		fragmentsList = new ArrayList<Fragment>();
		// The first argument gives each page its own list (1 or 2); tag and userId come from the
		// Intent, -1 when absent.
		Fragment activityfragment = UserQuesFragment.newInstance(1, tag, userId);

		Fragment groupFragment = UserQuesFragment1.newInstance(2, tag, userId);

		fragmentsList.add(activityfragment);
		fragmentsList.add(groupFragment);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mPager.setAdapter(adapter);
		// currIndex is still 0 here, so the pager always opens on the first tab.
		mPager.setCurrentItem(currIndex);
		// Broadcasts the starting tab once, because onPageSelected does not run for the initial
		// page.
		sendState();
		// Attached after setCurrentItem so the initial selection does not restyle the tabs.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		back_btn.setOnClickListener(new MyOnClickListener());
		receiver = new MyReceiver();
		IntentFilter acceptFilter = new IntentFilter();
		acceptFilter.addAction("com.askques.accept");
		registerReceiver(receiver, acceptFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Each branch resets the other tab to white on a transparent background; the chosen
			// tab is highlighted only when arriving from the other index.
			switch (position) {
			case 0:
				if (currIndex == 1) {
					answer_text.setTextColor(getResources().getColor(R.color.public_title_bj));
					answer_text.setBackgroundResource(R.drawable.collect_left_select_corner);
				}
				not_answer_text.setTextColor(getResources().getColor(R.color.White));
				not_answer_text.setBackgroundResource(android.R.color.transparent);
				break;
			case 1:
				if (currIndex == 0) {
					not_answer_text.setTextColor(getResources().getColor(R.color.public_title_bj));
					not_answer_text.setBackgroundResource(R.drawable.collect_right_select_corner);
				}
				answer_text.setBackgroundResource(android.R.color.transparent);
				answer_text.setTextColor(getResources().getColor(R.color.White));

				break;

			}
			// Updated only after styling, since the checks above compare against the previous
			// page.
			currIndex = position;
			sendState();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		/**
		 * Used for the back button; the index keeps 0 but is never used because onClick checks for
		 * back_btn first.
		 */
		public MyOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (v == back_btn) {
				finish();
			} else {
				mPager.setCurrentItem(index);
			}
		}

	}

	private MyReceiver receiver;

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			try {
				String action = intent.getAction();
				Logger.d("UserQuesActivity", "MyReceiver action " + action);
				if ("com.askques.accept".equals(action)) {
					// Broadcasts without the "hasAccept" extra are ignored.
					if (!intent.hasExtra("hasAccept")) {
						return;
					}
					// The casts below depend on onCreate adding UserQuesFragment at index 0 and
					// UserQuesFragment1 at index 1.
					if (mPager == null || fragmentsList == null || fragmentsList.size() <= 1) {
						return;
					}
					((UserQuesFragment) fragmentsList.get(0)).loadData();
					((UserQuesFragment1) fragmentsList.get(1)).loadData();
				}
			} catch (Exception e) {
				// Any error while reloading is only logged, so a bad broadcast cannot crash the
				// activity.
				Logger.d("UserQuesActivity", "MyReceiver " + e.toString());
				e.printStackTrace();
			}
		}

	}

}
