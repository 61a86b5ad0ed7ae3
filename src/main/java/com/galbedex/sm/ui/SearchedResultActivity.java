/*
 * Two-page search results screen whose pages are built in init. Page 0 is a SearchQCFragment
 * created from the search text, 1 and the "type" extra. Page 1 is a SearchZXFragment with
 * search_tag 0. The activity is its own click listener and page-change listener: header taps and
 * the back button go through onClick, and page changes go through onPageSelected. onPageSelected
 * restyles the headers, broadcasts close or refresh intents for the page being left, and records
 * currIndex.
 */
package com.galbedex.sm.ui;

import com.galbedex.base.views.impl.MyFragmentPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.ArrayList;

/*
 * 搜索框item结果
 */
public class SearchedResultActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private ImageButton back_btn;
	private TextView search_title_txt;
	private TextView qc_search_text;
	private TextView zx_search_txt;
	private ViewPager viewPager;
	private MyFragmentPagerAdapter viewpagerAdapter;
	private ArrayList<Fragment> fragment_list=null;
	private String title_name;
	private int currIndex;
	/**
	 * Holds the "type" extra, or -1 when absent, and is passed to SearchQCFragment.
	 */
	private int tag;
	
	/**
	 * 广播当前页卡编号
	 */

	private void sendState() {
		// Announces the visible page under "fragment_tag".
		Intent close_intent = new Intent("com.refresh.fragment");
		close_intent.putExtra("fragment_tag", currIndex);
		sendBroadcast(close_intent);

	}

	/**
	 * Runs before currIndex changes, so it reports the page being left: 0 sends
	 * "com.close.fragment" and 1 sends "com.refresh.fragment", both under "fragment_close_tag".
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searched_result);
		title_name = getIntent().getStringExtra("search_content");
		tag = getIntent().getIntExtra("type", -1); // 默认参数
		// init builds both fragments from title_name, so the extra must be read before it runs.
		init();
		search_title_txt.setText(title_name);
		
	}
	

	public  void init(){
		search_title_txt =(TextView)findViewById(R.id.titlename_text);
		
		qc_search_text=(TextView)findViewById(R.id.qc_search_txt);
		zx_search_txt=(TextView)findViewById(R.id.zx_search_txt);
		
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		viewPager=(ViewPager)findViewById(R.id.vPager);
		
		fragment_list=new ArrayList<Fragment>();
		
		Fragment qcFragment = SearchQCFragment.newInstance(title_name,1, tag);
	
		// A throwaway SearchZXFragment supplies context and user for zxFragmentInstance. Tag 0
		// makes its requests pass the text as the fourth searchZX argument.
		Fragment zxFragment = new SearchZXFragment(this, getUserSystem(this)).zxFragmentInstance(0, title_name);
		
		fragment_list.add(qcFragment);
		fragment_list.add(zxFragment);
		
		viewpagerAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(), fragment_list);
		viewPager.setAdapter(viewpagerAdapter);
		
		// Shows page 0 before the page listener is attached, so this first selection is announced
		// only by the sendState call below.
		viewPager.setCurrentItem(currIndex);
		 
		qc_search_text.setOnClickListener(this);
		zx_search_txt.setOnClickListener(this);
		back_btn.setOnClickListener(this);

		viewPager.setOnPageChangeListener(this);
		sendState();
		
	}

	@Override
	public void onClick(View v) {
		// Positions 0 and 1 match the order of fragment_list.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.qc_search_txt:
			viewPager.setCurrentItem(0);
			break;
		case R.id.zx_search_txt:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// Both headers are restyled only when the previous page was the other one. Reselecting the
		// same page changes no styles, but sendState still rebroadcasts it.
		switch (index) {
		case 0:
			if (currIndex == 1) {
				sendCloseState();
				qc_search_text.setTextColor(getResources().getColor(R.color.White));
				qc_search_text.setBackgroundResource(R.drawable.select_tab_bar);
				zx_search_txt.setTextColor(getResources().getColor(R.color.Black));
				zx_search_txt.setBackgroundResource(android.R.color.transparent);
			}
			break;
		case 1:
			if (currIndex == 0) {
				sendCloseState();
				zx_search_txt.setTextColor(getResources().getColor(R.color.White));
				zx_search_txt.setBackgroundResource(R.drawable.select_tab_bar);
				qc_search_text.setBackgroundResource(android.R.color.transparent);
				qc_search_text.setTextColor(getResources().getColor(R.color.Black));
			}
			break;

		}
		currIndex = index;
		sendState();

	}

}
