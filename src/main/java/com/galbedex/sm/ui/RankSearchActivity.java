/*
 * Shows ranked users' names as an animated keyword cloud and offers a text search. onCreate
 * requests the ranking asynchronously. On success, names are collected and a Timer fires every
 * 4800 ms. Each tick is handed to the main thread through a Handler, which refills the cloud with
 * random names. timeFlag pauses the refresh while the screen is paused or being touched. Tapping a
 * name maps it back to a user id and opens that user's profile; the search box opens a results
 * screen.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.ui.util.cloudtags.KeywordsFlow;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class RankSearchActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener{

	private EditText rankEdit;
	private ImageButton backBtn;
	private LinearLayout searchLinear;
	private KeywordsFlow rankKey;
	private List<TotalRank> ranks;
	private ArrayList<String> strList;
	/**
	 * Written on the UI thread by lifecycle and touch callbacks and read on the timer thread to
	 * skip ticks.
	 */
	private boolean timeFlag = true;
	private Timer timer = new Timer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_search);
		strList = new ArrayList<String>();
		init();
		getData();
		setListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		timeFlag = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		timeFlag = false;
	}
	
	@Override
	protected void onDestroy() {
		// Stopping the timer and dropping queued messages keeps ticks from reaching the cloud view
		// after the activity is gone.
		timer.cancel();
		handler.removeMessages(0);
		super.onDestroy();
	}
	
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		rankEdit = (EditText) findViewById(R.id.search_rank_edit);
		searchLinear = (LinearLayout) findViewById(R.id.rank_search_linear);
		rankKey = (KeywordsFlow) findViewById(R.id.rank_keywords);
		rankKey.setDuration(1600L);
	}
	
	private void getData() {
		FactoryManager.getGetObject().getMasterBySearch(this, 
				getUserSystem(this).getUserId(), new AsyncHttp());
	}
	
	private class AsyncHttp extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform default charset.
			String content = new String(responseBody);
			try {
				if (HasDatas(content)) {
					ranks = FactoryManager.getFromJson().fromJson(content, "TotalRank");
					if (ranks != null && ranks.size() > 0) {
						for (int i = 0; i < ranks.size(); i++) {
							String typename = ranks.get(i).getFirstname();
							//名字过长时从中间折成两行
							if (typename != null && typename.length() >6) {
								String temp = typename;
								int end = temp.length()/2;
								typename = temp.substring(0, end);
								typename = typename +"\n"+temp.substring(end);
							}
							strList.add(typename);
						}
						// A TimerTask runs off the main thread, so it only posts message 0 and the
						// handler touches the views; it fires at once and then every 4800 ms.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if(timeFlag){
									handler.sendEmptyMessage(0);
								}
							}
						}, 0, 4800);
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				// The timer was cancelled because the screen is already destroyed.
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			
		}
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Clears the cloud, feeds new picks and starts the show animation.
			if (msg.what == 0) {
				rankKey.rubKeywords();
				feedKeywordsFlow(rankKey, strList);
				rankKey.go2Show(1);
			}
			return false;
		}
	});
	private void feedKeywordsFlow(KeywordsFlow keywordsFlow,
			ArrayList<String> searchNameList) {
		Random rand = new Random();
		// Ten independent random picks, so the same name can appear more than once; on an empty
		// list nextInt throws each time, and the exception is printed and skipped.
		for (int i = 0; i < 10; i++) {
			try {
				int ran = rand.nextInt(searchNameList.size());
				String tmp = searchNameList.get(ran);
				keywordsFlow.feedKeyword(tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setListener() {
		backBtn.setOnClickListener(this);
		searchLinear.setOnClickListener(this);
		rankKey.setOnTouchListener(this);
		rankKey.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v instanceof TextView){
					// Removing the inserted line break restores the original first name so it can
					// be compared with the ranking. If nothing matches, appuserId stays 0; if
					// several match, the last one wins.
					String keyword = ((TextView)v).getText().toString().replace("\n", "");
					int appuserId = 0;
					for (int i = 0; i < ranks.size(); i++) {
						if (keyword.equals(ranks.get(i).getFirstname())) {
							appuserId = ranks.get(i).getAppuserId();
						}
					}
					Intent intent = new Intent(RankSearchActivity.this, OtherUserInfoActivity.class);
					intent.putExtra("otherUserId", appuserId);
					startActivity(intent);
					return;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.rank_search_linear:
			// Input is trimmed, so whitespace alone counts as empty and shows the error instead of
			// opening the results screen.
			String searchContent = rankEdit.getText().toString().trim();
			if (searchContent == null || searchContent.length() == 0) {
				showErrorMsg("请输入搜索关键字！");
				return;
			}
			Intent intent = new Intent(RankSearchActivity.this, RankSearchResultActivity.class);
			intent.putExtra("searchKey", searchContent);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A finger down stops timer ticks from refreshing the cloud, and lifting it resumes them;
		// returning true consumes the touch event.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			timeFlag = false;
			break;
		case MotionEvent.ACTION_UP:
			if(!timeFlag){
				timeFlag = true;
			}
			break;

		default:
			break;
		}
		return true;
	}
	
}
