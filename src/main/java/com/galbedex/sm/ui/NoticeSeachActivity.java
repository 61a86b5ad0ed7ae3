/*
 * Hosts, once, a search screen fragment: typed text opens NoticeResultActivity, and a tapped entry
 * opens a matching result screen. The fragment in use shows question titles in a floating word
 * cloud. A network response fills two index-aligned lists, searchList and searchNameList, and then
 * starts a timer that posts to a handler every 4800 ms to reshuffle the cloud. The flag timeFlag
 * is cleared on pause and on touch-down and set again on resume and on touch-up, and it decides
 * whether a timer tick actually posts. The timer is cancelled in onDestroy.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.json.bean.QuestionJson;
import com.galbedex.sm.json.bean.SmAskTypeJson;
import com.galbedex.sm.manager.SearchManager;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.adapter.SearchNoticeAdapter;
import com.galbedex.sm.ui.util.cloudtags.KeywordsFlow;
import com.galbedex.sm.util.BearException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class NoticeSeachActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FragmentManager fm = getSupportFragmentManager();
		// The null check stops a recreated activity from adding a second fragment over the one the
		// FragmentManager restored.
		if (fm.findFragmentById(android.R.id.content) == null) {
			NoticeSearchFragmentNew ft = new NoticeSearchFragmentNew();
			fm.beginTransaction().add(android.R.id.content, ft).commit();
		}
	}
	
	/**
	 * Grid variant: a tapped question type opens the result screen with search_tag 1 and the type
	 * id, while typed text opens it with search_tag 0.
	 */
	public static class NoticeSearchFragment extends BaseFragment {

		private Button back_btn, search_btn;
		private EditText search_text;
		private SearchManager searchManager;// 查询接口
		private ArrayList<SmAskTypeJson> searchList;
		private SearchNoticeAdapter adapter;

		private int SIZE = 120;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			searchManager = FactoryManager.getSearchManager();
			initImageLoader();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.noticesearch_layout, container,
					false);

			back_btn = (Button) view.findViewById(R.id.back_btn);
			search_btn = (Button) view.findViewById(R.id.search_btn);
			search_text = (EditText) view.findViewById(R.id.search_text);

			GridView gridView = (GridView) view.findViewById(R.id.gridview);
			
			// searchList is still null on first creation, so the grid starts empty until the
			// response handler calls setList.
			adapter = new SearchNoticeAdapter(getActivity(), searchList,imageLoader,options);
			gridView.setAdapter(adapter);

			setListener();
			loadData();
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes searchList, the same list last given to the adapter, so
					// each cell matches its bean.
					SmAskTypeJson bean = searchList.get(position);

					Intent intent = new Intent(getActivity(), NoticeResultActivity.class);
					intent.putExtra("search_tag", 1);
					intent.putExtra("search_id", bean.getSmAskTypeId());
					intent.putExtra("search_content", bean.getTypeName());
					startActivity(intent);
				}
			});
			
			return view;
		}

		private void loadData() {
			FactoryManager.getGetObject().getSmAskTypeJson(getActivity(), async);
		}

		private void setListener() {
			back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});

			search_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Whitespace-only input counts as empty, and the trimmed text is what gets
					// sent.
					if (search_text.getText() != null
							&& search_text.getText().toString().trim().length() > 0) {
						Intent intent = new Intent(getActivity(), NoticeResultActivity.class);
						intent.putExtra("search_tag", 0);
						intent.putExtra("search_content", search_text.getText()
								.toString().trim());
						startActivity(intent);
					} else {
						showErrorMsg("请输入搜索内容");
					}
				}
			});
		}

		/**
		 * Replaces searchList with the parsed types and redraws the grid; a body rejected by
		 * HasData or a parse error leaves the grid as it was.
		 */
		AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String content = new String(bytes);
				if (content != null && HasData(content)) {
					try {
						searchList = searchManager.getZXSearch(getActivity(),
								content);
						adapter.setList(searchList);
						adapter.notifyDataSetChanged();
					} catch (BearException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};
	}
	
	/**
	 * Word-cloud variant: it shows randomly chosen question titles and opens the tapped question
	 * in IndexNoticeActivity by its id.
	 */
	public static class NoticeSearchFragmentNew extends BaseFragment implements View.OnTouchListener{

		private Button back_btn, search_btn;
		private EditText search_text;
		private SearchManager searchManager;// 查询接口
		private ArrayList<QuestionJson> searchList;
		private ArrayList<String> searchNameList;
		private KeywordsFlow keywordsFlow;
		/**
		 * Both analytics services receive this id and label on every search tap.
		 */
		private String eventId = "noticesearch id";
		private String event_txt = "活动搜索点击";
		/**
		 * One timer per fragment. onDestroy cancels it and sets it to null, and the null check in
		 * onSuccess then keeps a late response from scheduling on it.
		 */
		private Timer timer = new Timer();
		/**
		 * While this flag is false, timer ticks post nothing, so the cloud holds still during
		 * pause and while a finger is down on it.
		 */
		private boolean timeFlag = true;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			searchManager = FactoryManager.getSearchManager();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.noticesearch_layout, container,
					false);

			back_btn = (Button) view.findViewById(R.id.back_btn);
			search_btn = (Button) view.findViewById(R.id.search_btn);
			search_text = (EditText) view.findViewById(R.id.search_text);
			
			keywordsFlow = (KeywordsFlow) view.findViewById(R.id.keywordsflow);
			keywordsFlow.setDuration(1600);

			setListener();
			loadData();

			return view;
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
		public void onDestroy() {
			super.onDestroy();
			if(null != timer){
				timer.cancel();
				timer = null;
			}
		}

		private void loadData() {
			// The response goes to async, which builds the title lists and starts the reshuffle
			// timer.
			FactoryManager.getGetObject().getQuestionByTypeId(
						getActivity().getApplicationContext(), "index", 1, 49, async);
		}
		
		/**
		 * Makes 10 random picks with replacement, so a title can appear twice and a list of 3
		 * titles still gives 10 feeds. With an empty list, nextInt(0) throws on each pick (a null
		 * list throws too); the catch logs it and the cloud stays empty.
		 */
		private void feedKeywordsFlow(KeywordsFlow keywordsFlow,ArrayList<String> searchNameList) {
			Random random = new Random();
			for (int i = 0; i < 10; i++) {
				try{
					int ran = random.nextInt(searchNameList.size());
					String tmp = searchNameList.get(ran);
					keywordsFlow.feedKeyword(tmp);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

		private void setListener() {
			back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});

			search_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Both analytics events are sent before validation, so empty searches are
					// counted too.
					StatService.onEventDuration(getActivity(), eventId, event_txt, 100);
					
					MobclickAgent.onEventDuration(getActivity(), eventId, event_txt,100); 
					
					if (search_text.getText() != null
							&& search_text.getText().toString().trim().length() > 0) {
						Intent intent = new Intent(getActivity(), NoticeResultActivity.class);
						intent.putExtra("search_tag", 0);
						intent.putExtra("search_content", search_text.getText()
								.toString().trim());
						startActivity(intent);
					} else {
						showErrorMsg("请输入搜索内容");
					}
				}
			});

			// Touching the cloud pauses the reshuffle through onTouch below.
			keywordsFlow.setOnTouchListener(this);
			keywordsFlow.setOnItemClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v instanceof TextView) {
						TextView tv = (TextView)v;
						String keyword = tv.getText().toString();
						// The lookup uses the displayed text, including any inserted line break,
						// which is what searchNameList holds. Its index is valid in searchList
						// only because the two lists are kept aligned. Duplicate titles resolve to
						// the first match.
						int position = searchNameList.indexOf(keyword);
						if(position != -1){
							QuestionJson bean = searchList.get(position);

							Intent intent = new Intent(getActivity(), IndexNoticeActivity.class);
							intent.putExtra("quesId", bean.getSmAskQuestionId());
							startActivity(intent);
						}
					}
				}
			});
		}

		AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				 String content = new String(bytes);
				if (content != null && HasData(content)) {
					try {
						// Questions without a usable title get no cloud entry and are removed from
						// searchList after the loop.
						searchList = searchManager.getZXQuestionSearch(content);
						
						searchNameList = new ArrayList<String>();
						String title;
						List<QuestionJson> titleNullList = new ArrayList<QuestionJson>();
						for(int i = 0; i < searchList.size(); i ++){
							title = searchList.get(i).getAskTitle();
							if(null != title && HasDatas(title)){
								// Long titles are split into two lines
								if(title.length() > 6){
									String temp = title;
									int end = temp.length()/2;
									title = temp.substring(0, end);
									title += "\n" + temp.substring(end);
								}
								searchNameList.add(title);
							}else{
								titleNullList.add(searchList.get(i));
							}
						}
						// Removing the untitled questions after the loop keeps index i of
						// searchNameList pointing at index i of searchList.
						searchList.removeAll(titleNullList);
						
						if(null != timer){
							// Every successful response adds another repeating task to the same
							// timer, first run at once and then every 4800 ms.
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									if(timeFlag){
										// The task runs on the timer thread, so it only posts a
										// message and the handler does the view work.
										handler.sendEmptyMessage(0);
									}
								}
							}, 0, 4800);
						}
					} catch (BearException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		};
		
		/**
		 * Created as a field on the main thread, so handleMessage runs there and may touch the
		 * cloud views.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Clears the old words before feeding 10 new ones, so each tick shows a fresh set.
				keywordsFlow.rubKeywords();
				feedKeywordsFlow(keywordsFlow, searchNameList);
				keywordsFlow.go2Show(1);
			}
		};

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Down pauses the reshuffle and up resumes it; returning true claims the gesture for
			// this listener.
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				timeFlag = false;
				break;
			case MotionEvent.ACTION_UP:
				if(!timeFlag){
					timeFlag = true;
				}
				break;
			}
			
			return true;
		}
	}

	/**
	 * Plain-text adapter for question types: one black TextView of size 15 per type name, reused
	 * through convertView.
	 */
	private class SearchAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<SmAskTypeJson> searchList;

		public SearchAdapter(Context context, ArrayList<SmAskTypeJson> searchList) {
			this.context = context;
			this.searchList = searchList;
		}

		public void setList(ArrayList<SmAskTypeJson> list) {
			this.searchList = list;
		}

		
		@Override
		public int getCount() {
			return searchList != null ? searchList.size() : 0;
		}

		@Override
		public SmAskTypeJson getItem(int position) {
			// With no list, getCount is 0, so this null return is not reached by getView.
			return searchList != null ? searchList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView textView;
			if (convertView == null) {
				textView = new TextView(context);
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(15);
			} else {
				textView = (TextView) convertView;
			}

			SmAskTypeJson bean = getItem(position);
			textView.setText(bean.getTypeName());

			return textView;
		}
	}
}
