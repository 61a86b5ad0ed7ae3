/*
 * Shows floating hot-search keywords and a search box; tapping a keyword or submitting a non-empty
 * box opens InforSearchResultActivity with the keyword as the "search" extra. onCreate wires the
 * views, then getData requests the keyword string, and AsyncHttp.onSuccess splits it into strList
 * and starts a repeating timer. On each timer tick, while timeFlag is set, a message 0 goes to
 * handler, which clears the KeywordsFlow, feeds it ten random picks from strList and shows them.
 * onPause and a finger down on the flow clear timeFlag, and onResume and finger up set it, so
 * refreshes pause while the screen is hidden or touched.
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
import com.galbedex.sm.ui.util.cloudtags.KeywordsFlow;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class InformationSearchActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	private LinearLayout searchLinear;
	private ImageButton backBtn;
	private EditText rankEdit;
	private KeywordsFlow rankKey;
	private ArrayList<String> strList;
	/**
	 * Read on the timer thread; while false, ticks post nothing and the keywords on screen stay as
	 * they are.
	 */
	private boolean timeFlag = true;
	private Timer timer = new Timer();
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if(msg.what==0){
				rankKey.rubKeywords();
				feedKeywordsFlow(rankKey, strList);
				rankKey.go2Show(1);
			}
			return false;
		}
	});
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_search);
		strList = new ArrayList<String>();
		init();
		getData();
		setListener();
	}
	@Override
	public void onResume(){
		super.onResume();
		timeFlag = true;
	}
	@Override
	public void onPause(){
		super.onPause();
		timeFlag =false;
	}
	@Override
	protected void onDestroy() {
		// Cancelling first makes any later schedule call in onSuccess throw IllegalStateException,
		// and removing messages drops a queued refresh that would touch views of a finished
		// screen.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		rankEdit = (EditText)findViewById(R.id.search_rank_edit);
		rankEdit.setHint("请输入搜索关键字");
		searchLinear = (LinearLayout) findViewById(R.id.rank_search_linear);
		rankKey = (KeywordsFlow)findViewById(R.id.rank_keywords);
		rankKey.setDuration(1600);
	}
	/**
	 * 去获取搜索热词字符串
	 */
	private void getData(){
		FactoryManager.getGetObject().getNoticeStr(this, new AsyncHttp());
	}
	/**
	 * 热词流式布局的数据
	 * @param keywordsFlow
	 * @param searchNameList
	 */
	private void feedKeywordsFlow(KeywordsFlow keywordsFlow,ArrayList<String> searchNameList) {
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
			try{
				// Picks are made with replacement, so one keyword can be fed more than once; with
				// an empty list nextInt throws, each of the ten tries is caught, and nothing is
				// fed.
				int ran = random.nextInt(searchNameList.size());
				String tmp = searchNameList.get(ran);
				keywordsFlow.feedKeyword(tmp);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch(arg1.getAction()){
		case MotionEvent.ACTION_DOWN:
			timeFlag = false;
			break;
		case MotionEvent.ACTION_UP:
			if (!timeFlag) {
				timeFlag = true;
			}
			break;
		default:
			break;
		}
		return true;
	}
	private void setListener() {
		backBtn.setOnClickListener(this);
		searchLinear.setOnClickListener(this);
		rankKey.setOnTouchListener(this);
		rankKey.setOnItemClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v instanceof TextView) {
					// Removes the line break that onSuccess inserts into long keywords, so the
					// search receives the keyword as the server sent it.
					String keyword = ((TextView) v).getText().toString().replace("\n", "");
					Intent intent = new Intent(InformationSearchActivity.this,InforSearchResultActivity.class);
					intent.putExtra("search", keyword);
					startActivity(intent);
				}
			}
		});
	}
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.rank_search_linear:
			// An entry of only spaces trims to empty and shows the error message instead of
			// starting a search.
			String search = rankEdit.getText().toString().trim();
			if (search != null&&search.length()!=0) {
				Intent searchIntent = new Intent(this,InforSearchResultActivity.class);
				searchIntent.putExtra("search",search);
				startActivity(searchIntent);
			}else{
				showErrorMsg("请输入搜索关键字");
			}
			break;
		default:
			break;
		}

	}
	private class AsyncHttp extends AsyncHttpResponseHandler{

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content = new String(arg2);
			if(!HasDatas(content)){
				return;
			}
			// The body is a #-separated list; for example "news#sports" yields two keywords.
			String[] contents = content.split("#");
			if(contents != null && contents.length > 0){
				String typename;
				for (int i = 0; i < contents.length; i++) {
					typename = contents[i];
					// long keywords are split over two lines
					if(typename != null && typename.length() > 6){
						String temp = typename;
						// Example: a 7-character keyword gives end 3, so it becomes its first 3
						// characters, a newline, then the last 4; keywords of 6 characters or
						// fewer are kept whole.
						int end = temp.length()/2;
						typename = temp.substring(0,end);
						typename = typename+"\n"+temp.substring(end);
					}
					strList.add(typename);
				}
				try {
				// Fires at once and then every 4800 ms; each successful response adds another task
				// to the same timer.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (timeFlag) {
							handler.sendEmptyMessage(0);
						}
					}
				}, 0, 4800L);
				} catch (IllegalStateException e) {
					// The timer was already cancelled because the screen was destroyed.
				}
			}
		}
		
	}
}
