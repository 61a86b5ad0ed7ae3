/*
 * Hosts a two-page pager of reply lists for one user: page 0 is MyReplyFragment under the tab
 * labeled "提问", and page 1 is MyReplyFragment1 under the tab labeled "活动". onCreate reads the
 * intent extras first, then sets up the tab labels, then builds the pager, because the fragments
 * are created with the userId and isFromOther values just read. Tapping a tab moves the pager. The
 * page-change listener then restyles both tabs, records currIndex and broadcasts the new index,
 * which is also broadcast once at start-up for page 0.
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

public class MyReplyActivity extends BaseActivity{
	ViewPager mPager;//页卡内容
	ImageButton back_btn;
	
	ArrayList<Fragment> fragmentsList;
	TextView answer_text,not_answer_text;
	int bottomLineWidth;
	int offset;
	int currIndex;//当前页卡编号
	int position_one;//移动到第二个position
	MyFragmentPagerAdapter adapter;
	private boolean isFromOther;//是否是他人的回复提问
	private int userId;
	int tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		// Missing extras fall back to false and -1; "type" is stored in tag and passed to both
		// fragments as their second argument.
		isFromOther = getIntent().getBooleanExtra("isFromOther", false);
		userId = getIntent().getIntExtra("userId", -1);
		tag = getIntent().getIntExtra("type", -1);
		InitImage();
		InitViewPager();
		sendState();
	}
	private void InitImage() {
		//得到显示器尺寸
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		//通过WindowManager获取
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = 0;
		// position_one is half the screen width in pixels, e.g. 540 on a 1080-pixel-wide screen.
		position_one = screenW / 2;
		answer_text =(TextView) findViewById(R.id.tv_tab_activity);
		not_answer_text = (TextView) findViewById(R.id.tv_tab_groups);
		answer_text.setText("提问");
		not_answer_text.setText("活动");
		//设置监听
		answer_text.setOnClickListener(new MyOnClickListener(0));
		not_answer_text.setOnClickListener(new MyOnClickListener(1));
	}
	private void InitViewPager() {
		
		mPager = (ViewPager) findViewById(R.id.vPager);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		fragmentsList = new ArrayList<Fragment>();
		Fragment activityfragment = MyReplyFragment.newInstance(1,tag,userId,isFromOther);
		Fragment groupFragment = MyReplyFragment1.newInstance(2,tag,userId,isFromOther);
		// List order fixes page order, so page 0 and page 1 line up with the tab listener indices
		// 0 and 1.
		fragmentsList.add(activityfragment);
		fragmentsList.add(groupFragment);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mPager.setAdapter(adapter);	
		// currIndex is still 0 here, so the pager opens on the first page.
		mPager.setCurrentItem(currIndex);		
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The back button uses the no-argument listener, whose index stays 0; onClick tells it
		// apart by comparing the view with back_btn.
		back_btn.setOnClickListener(new MyOnClickListener());
	}
	
	/**
	 * 通知Fragment刷新
	 */
	private void sendState() {
		Intent intent = new Intent("com.refresh.fragment");
		// currIndex goes out as "fragment_tag" with action "com.refresh.fragment"; at start-up
		// this is 0.
		intent.putExtra("fragment_tag", currIndex);
		sendBroadcast(intent);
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
		
		@Override
		public void onClick(View v) {
			// The identity check against back_btn is what lets one listener class serve both the
			// tabs and the back button.
			if(v == back_btn)
			{
				MyReplyActivity.this.finish();
			}else{
				mPager.setCurrentItem(index);				
			}
		
		}
	}
	
	/**
	 * 页卡切换监听，更新标签样式并通知Fragment
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				// currIndex still holds the previous page here, so the highlight is applied only
				// when arriving from the other page.
				if(currIndex == 1){
					answer_text.setTextColor(getResources().getColor(R.color.public_title_bj));
					answer_text.setBackgroundResource(R.drawable.collect_left_select_corner);
				}
				not_answer_text.setTextColor(getResources().getColor(R.color.White));
				not_answer_text.setBackgroundResource(android.R.color.transparent);
				break;
			case 1:
				if(currIndex == 0){
					not_answer_text.setTextColor(getResources().getColor(R.color.public_title_bj));
					not_answer_text.setBackgroundResource(R.drawable.collect_right_select_corner);
				}
				answer_text.setBackgroundResource(android.R.color.transparent);
				answer_text.setTextColor(getResources().getColor(R.color.White));

				break;
			}
			// Updated only after the switch, since the checks above depend on the old value; the
			// broadcast then carries the new index.
			currIndex = arg0;
			sendState();
		}
		
		public void onPageScrolled(int arg0, float arg1, int arg2) {
	
		}
		
		
		public void onPageScrollStateChanged(int arg0) {
		
		}
	}


}
