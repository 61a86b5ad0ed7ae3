/*
 * Shows search results for the "search_content" intent extra in a two-page ViewPager, where both
 * pages are SearchFragment instances built with the same text and "type" extra, using page
 * argument 1 or 2. Two header TextViews and a back button share MyOnClickListener: header taps
 * move the pager, and the back button finishes the activity. MyOnPageChangeListener then restyles
 * the headers, broadcasts a close or refresh intent for the page being left, and records
 * currIndex. sendState broadcasts the current page once after setup and again after every page
 * change.
 */
package com.galbedex.sm.ui;

import com.galbedex.base.views.impl.MyFragmentPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity {

	MyFragmentPagerAdapter adapter;
	TextView answer_text, not_answer_text, title;
	String search_content;
	/**
	 * Holds the "type" extra, or -1 when the intent has none, and is handed unchanged to both
	 * fragments.
	 */
	int tag;

	ViewPager mPager;// 页卡内容
	ArrayList<Fragment> fragmentsList;// Tab页面列表

	/**
	 * Starts at 0 as a field default. onPageSelected reads it before overwriting it, so during a
	 * switch it still names the page being left.
	 */
	int currIndex;// 当前页卡编号
	ImageButton back_btn;
	int bottomLineWidth;
	int offset = 0;
	/**
	 * Set in onCreate to half the screen width; for example, a 1080 px wide display gives 540.
	 */
	int position_one;// 屏幕宽度的一半

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		search_content = getIntent().getStringExtra("search_content");
		title = (TextView) findViewById(R.id.titlename_text);
		title.setVisibility(View.VISIBLE);
		title.setText(search_content);
		tag = getIntent().getIntExtra("type", -1); // 默认参数
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		offset = 0;
		position_one = screenWidth / 2;

		answer_text = (TextView) findViewById(R.id.tv_tab_activity);
		not_answer_text = (TextView) findViewById(R.id.tv_tab_groups);

		// Indices 0 and 1 match the order in which the two fragments are added to fragmentsList
		// below.
		answer_text.setOnClickListener(new MyOnClickListener(0));
		not_answer_text.setOnClickListener(new MyOnClickListener(1));

		mPager = (ViewPager) findViewById(R.id.vPager);
		back_btn = (ImageButton) findViewById(R.id.back_btn);

		fragmentsList = new ArrayList<Fragment>();

		Fragment activityfragment = SearchFragment.newInstance(search_content, 1, tag);
		Fragment groupFragment = SearchFragment.newInstance(search_content, 2, tag);

		fragmentsList.add(activityfragment);
		fragmentsList.add(groupFragment);

		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mPager.setAdapter(adapter);

		// currIndex is still 0 here, so the first page is shown and sendState then announces page
		// 0.
		mPager.setCurrentItem(currIndex);
		sendState();
		// The listener is attached after setCurrentItem, so the initial selection does not pass
		// through onPageSelected; the sendState call above covers it instead.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The no-argument constructor leaves index at 0, but onClick checks for back_btn first, so
		// this listener finishes the activity rather than paging.
		back_btn.setOnClickListener(new MyOnClickListener());

	}

	/**
	 * 广播当前页卡编号
	 */

	private void sendState() {
		// Receivers get the page now shown under "fragment_tag".
		Intent close_intent = new Intent("com.refresh.fragment");
		close_intent.putExtra("fragment_tag", currIndex);
		sendBroadcast(close_intent);

	}

	/**
	 * Called before currIndex is updated, so it sees the page being left. Leaving page 0 sends
	 * "com.close.fragment", and leaving page 1 sends "com.refresh.fragment"; both carry the old
	 * index under "fragment_close_tag", not "fragment_tag".
	 */
	private void sendCloseState() {
		if (currIndex == 0) {
			Intent close_intent = new Intent("com.close.fragment");
			close_intent.putExtra("fragment_close_tag", currIndex);
			sendBroadcast(close_intent);
		} else {
			Intent refresh_intent = new Intent("com.refresh.fragment");
			refresh_intent.putExtra("fragment_close_tag", currIndex);
			sendBroadcast(refresh_intent);
		}

	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener() {
		}

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Compares by identity with the back button; any other view moves the pager to this
			// listener's index.
			if (v == back_btn) {
				finish();
			} else {
				mPager.setCurrentItem(index);
			}
		}
	};

	/**
	 * 左右切换ViewPager 页面变化监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int index) {

			// The selected header is highlighted only when arriving from the other page, while the
			// other header is always reset. For example, going from 0 to 1 sends the close
			// broadcast for page 0, highlights the second header, sets currIndex to 1 and then
			// broadcasts refresh with fragment_tag 1.
			switch (index) {
			case 0:
				if (currIndex == 1) {
					sendCloseState();
					answer_text.setTextColor(getResources().getColor(R.color.White));
					answer_text.setBackgroundResource(R.drawable.select_tab_bar);
				}
				not_answer_text.setTextColor(getResources().getColor(R.color.Black));
				not_answer_text.setBackgroundResource(android.R.color.transparent);
				break;
			case 1:
				if (currIndex == 0) {
					sendCloseState();
					not_answer_text.setTextColor(getResources().getColor(R.color.White));
					not_answer_text.setBackgroundResource(R.drawable.select_tab_bar);
				}
				answer_text.setBackgroundResource(android.R.color.transparent);
				answer_text.setTextColor(getResources().getColor(R.color.Black));
				break;
			}
			currIndex = index;
			sendState();

		}

	}

}
