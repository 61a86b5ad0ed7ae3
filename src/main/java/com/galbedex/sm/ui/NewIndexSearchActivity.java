/*
 * Shows a search screen where trending keywords float in a KeywordsFlow and the user can type a
 * query for topics or for users. getData sends one request; on success the '#'-separated body
 * fills strList, and a timer task posts message 0 to handler every 4800 ms. The handler clears
 * keyFlow, feeds it ten random picks from strList and shows them. timeFlag is shared by the
 * lifecycle methods, the touch listener and the timer task. It blocks refreshes while the screen
 * is paused or while a finger is down on the keywords.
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
import android.widget.ImageView;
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

public class NewIndexSearchActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /** 退出按钮*/	
  	private ImageButton backBtn;
  	/** 标题 文本 热搜话题*/
  	private TextView titleText;
  	/** 标题 文本 搜网友*/
  	private TextView searchNameText;
  	/** 搜索输入框 */
  	private EditText keyEdit;
  	/** 搜索按钮 */
  	private ImageView searchImg;
  	/** 是否定时刷新关键字 */
  	private boolean timeFlag = true;
    /**
     * The timer thread only posts to handler. handler is created during activity construction on
     * the main thread, so KeywordsFlow is only touched there. Once onDestroy cancels the timer,
     * schedule throws IllegalStateException, which onSuccess catches.
     */
    private Timer timer = new Timer();
    /** 闪烁 */
    private KeywordsFlow keyFlow;
   
    /**
     * 搜索类型 话题 0  用户 1
     */
    private int from = 0;
    
    /** 默认数据 */
    private ArrayList<String> strList;
    
  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.new_search);
  		
  		// strList must exist before getData, because the response callback appends to it.
  		strList = new ArrayList<String>();  		
  		init();
  		getData();
  		setListener();
  	}
  	
  	private void init() {
  		backBtn=(ImageButton)findViewById(R.id.back_btn);
  		/** 标题*/
  		titleText=(TextView)findViewById(R.id.btnr_txt);
  		/** 搜用户*/
  		searchNameText=(TextView)findViewById(R.id.yhm_txt);
			
  		keyEdit=(EditText)findViewById(R.id.search_keys_edit);
			
  		searchImg=(ImageView)findViewById(R.id.key_searchs_img);
  		
  		keyFlow = (KeywordsFlow) findViewById(R.id.keywords);
      keyFlow.setDuration(1600l);
  	}
  	
  	@Override
    public void onResume() {
        super.onResume();
        // The timer keeps ticking while the screen is paused; only this flag decides whether a
        // tick posts a refresh.
        timeFlag = true;
        
    }
    @Override
    public void onPause() {
        super.onPause();
        timeFlag = false;
    }
    @Override
    protected void onDestroy() {
        // Stops future ticks, then drops any queued message 0 so the handler does not touch
        // keyFlow after destroy.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * 默认搜索热点
     */
    private void getData() {
    	FactoryManager.getGetObject().getDefaultValueGZ(NewIndexSearchActivity.this, new AsyncHttp());
    }
    
    private class AsyncHttp extends AsyncHttpResponseHandler {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] content) {
				if (content != null) {				
					String str = new String(content);
					if (str != null&&HasDatas(str)) {
						String[] strs = str.split("#");
						for (int i = 0; i < strs.length; i++) {
							String temp = strs[i];
							if (temp != null && temp.length() > 6) {
								// Splits long keywords in the middle. "abcdefgh" (length 8, count
								// 4) becomes "abcd\nefgh", and length 7 gives count 3,
								// "abc\ndefg". Keywords of six characters or fewer stay whole. The
								// item click listener strips the "\n" again.
								int count = temp.length() / 2;
								temp =temp.substring(0, count) + "\n"+ temp.substring(count);								}
							strList.add(temp);
						}						
						try {
						// A delay of 0 gives the first shuffle at once, then one every 4.8
						// seconds.
						timer.schedule(new TimerTask() {
		            @Override
		            public void run() {
		                if (timeFlag) {
		                    handler.sendEmptyMessage(0);
		                }
		            }
		        }, 0, 4800);
						} catch (IllegalStateException e) {
							// The timer was already cancelled because the screen was destroyed.
						}
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] content,
					Throwable error) {
				// An error is shown only when the failure carries a body; an empty failure shows
				// nothing.
				if (content != null) {
					showErrorMsg(new String(content));
				}
			}
			
		}
    
    /**
     * Draws ten picks with replacement, so duplicates are possible; a list of 3 yields ten feeds
     * from those 3. An empty list makes nextInt(0) throw IllegalArgumentException, which is caught
     * on each pass, so nothing is fed.
     */
    private void feedKeywordsFlow(KeywordsFlow keywordsFlow, ArrayList<String> searchNameList) {
        Random random = new Random();
        for(int i = 0; i <10; i++) {
            try {
                int ran = random.nextInt(searchNameList.size());
                String tmp = searchNameList.get(ran);
                keywordsFlow.feedKeyword(tmp);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
    
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 0) {
                keyFlow.rubKeywords();
                feedKeywordsFlow(keyFlow, strList);
                keyFlow.go2Show(1);
            }
            return false;
        }
    });
    
    private void setListener(){
  		backBtn.setOnClickListener(this);
  		titleText.setOnClickListener(this);
  		searchNameText.setOnClickListener(this);
  		searchImg.setOnClickListener(this);
      keyFlow.setOnTouchListener(this);
      keyFlow.setOnItemClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(v instanceof TextView){
						// Removes the line break inserted in onSuccess, so the search uses the
						// original keyword.
						String content=((TextView)v).getText().toString().replace("\n", "");
						Intent intent = new Intent(NewIndexSearchActivity.this, NewSearchResultActivity.class);
						intent.putExtra("search_content", content);
						startActivity(intent);
					}
				}
      	
      });
   }

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn://退出 
			finish();
			break;
		case R.id.btnr_txt://热搜话题
			from = 0;
			titleText.setTextColor(getResources().getColor(R.color.White));
			titleText.setBackgroundResource(R.drawable.fortune_select_left_corner);
			searchNameText.setTextColor(getResources().getColor(R.color.public_title_bj));
			searchNameText.setBackgroundResource(0);
			break;
		case R.id.yhm_txt: // 搜用户				
			from = 1;
			titleText.setTextColor(getResources().getColor(R.color.public_title_bj));
			titleText.setBackgroundResource(0);
			searchNameText.setTextColor(getResources().getColor(R.color.White));
			searchNameText.setBackgroundResource(R.drawable.fortune_select_right_corner);
			break;
		case R.id.key_searchs_img:// 搜索
			// Surrounding whitespace is trimmed, so a query of only spaces counts as empty and
			// shows the error.
			String content = keyEdit.getText().toString().trim();
			if (content != null&& content.length()!=0) {
				if(from==0){//热搜话题
					Intent intent = new Intent(NewIndexSearchActivity.this,	NewSearchResultActivity.class);
					intent.putExtra("search_content", content);	
					startActivity(intent);
				}else if (from == 1) {//用户
					Intent intent = new Intent(NewIndexSearchActivity.this, UserSearchResultActivity.class);
					intent.putExtra("search", content);
					startActivity(intent);
				}
			} else {
				showErrorMsg("请输入搜索关键字！");
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// ACTION_DOWN pauses the refresh and ACTION_UP resumes it. ACTION_CANCEL falls to default
		// and leaves timeFlag false until the next ACTION_UP or onResume. Returning true keeps
		// later events of the gesture coming here.
		switch (ev.getAction()) {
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
}
