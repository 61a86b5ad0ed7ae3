/*
 * Shows a search screen with floating keyword tags, and tapping a tag or submitting the search box
 * opens the result screen for the same "kind". About 100ms after onCreate, a handler message
 * triggers afterCreate. That call fetches a "#"-separated keyword string, fills strList and starts
 * a Timer. Every 4.8 seconds the timer posts message 1 to the main-thread handler, which refills
 * and re-animates the KeywordsFlow. timerFlag is the shared switch that pauses the timer's
 * posting: it is cleared on touch-down and on onPause and set again on touch-up and on onResume.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.cloudtags.KeywordsFlow;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 星座塔罗搜索界面
 */
public class StarsignTarotSearchActivity extends Activity implements
        Handler.Callback, View.OnClickListener, View.OnTouchListener{
    private Handler mHandler;
    private KeywordsFlow kfSearch;
    private EditText etSearch;
    private ArrayList<String> strList;
    /**
     * The category passed on to the result screen. It defaults to 5 when the starting intent has
     * no "kind".
     */
    private int kind;
    /**
     * Cancelled in onDestroy so the timer thread does not outlive the activity.
     */
    private Timer timer = new Timer();
    /**
     * Written on the main thread and read from the timer thread. While it is false, timer ticks
     * are dropped, not queued.
     */
    private boolean timerFlag= true;
    private final static String TAG = "StarsignTarotSearchActivity";

    /**
     * Message 0 runs the keyword fetch once. Message 1 clears the current tags, feeds them again
     * from strList and starts the show animation; it runs on the main thread because only the
     * timer posts it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                afterCreate();
                break;
            case 1:
                kfSearch.rubKeywords();
                feedKeywordsFlow(kfSearch, strList);
                kfSearch.go2Show(1);
                break;

        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starsign_tarot_search);

        kind = getIntent().getIntExtra("kind", 5);

        mHandler = new Handler(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.et_starsign_tarot_search);
        findViewById(R.id.ll_search).setOnClickListener(this);
        kfSearch = (KeywordsFlow) findViewById(R.id.kf_starsign_tarot);
        kfSearch.setDuration(1600L);
        kfSearch.setOnTouchListener(this);
        // Tag taps reach onClick as TextView clicks, so they take the last branch there.
        kfSearch.setOnItemClickListener(this);
        strList = new ArrayList<String>();
        // The fetch is delayed by 100ms instead of being run in onCreate.
        mHandler.sendEmptyMessageDelayed(0, 100L);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id ==R.id.ib_back){
            finish();
        }else if(id ==R.id.ll_search){
            String search = etSearch.getText().toString().trim();
            if (TextUtils.isEmpty(search)) {
                Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, StarsignTarotSearchResultActivity.class);
                intent.putExtra("search", search);
                intent.putExtra("kind", kind);
                startActivity(intent);
            }
        }else if (v instanceof TextView){
            String keyword = ((TextView) v).getText().toString();
            int position = strList.indexOf(keyword);
            if (position != -1) {
                Intent intent = new Intent();
                intent.setClass(this, StarsignTarotSearchResultActivity.class);
                intent.putExtra("search", strList.get(position).replace("\n", ""));
                intent.putExtra("kind", kind);
                startActivity(intent);
            }
        }
    }

    /**
     * Touch-down pauses the rotation, so the tags stay put while the user aims, and touch-up
     * resumes it. Returning true consumes every touch on the tag view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                timerFlag = false;
                break;
            case MotionEvent.ACTION_UP:
                if(!timerFlag){
                    timerFlag = true;
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        timerFlag = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        timerFlag = false;
    }

    /**
     * Removing pending messages ensures that a delayed message 0, or a message 1 already posted by
     * the timer, does not run after destruction.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void afterCreate() {
        FactoryManager.getGetObject().getNoticeStr(this, new AsyncHttpResponseHandler() {
            private String response;

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                response = new String(responseBody);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure. An empty or missing response adds no keywords and
                // never starts the timer.
                Log.d(TAG,"response " + response);
                try {
                    if (!TextUtils.isEmpty(response)) {
                        String[] keywords = response.split("#");
                        if (keywords != null && keywords.length > 0) {
                            for (int i = 0; i < keywords.length; i++) {
                                String typeName = keywords[i];
                                // 较长的关键字从中间断成两行
                                if(typeName != null && typeName.length() > 6){
                                    String temp = typeName;
                                    int end = temp.length()/2;
                                    typeName = temp.substring(0, end); 
                                    typeName += "\n" + temp.substring(end);
                                }
                                strList.add(typeName);
                            }
                            // The first tick fires immediately and the rest follow every 4800ms.
                            // Scheduling happens only after strList is filled, so message 1 never
                            // sees a half-built list.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if(timerFlag){
                                        mHandler.sendEmptyMessage(1);
                                    }
                                }
                            }, 0, 4800);
                        }
                    } 
                } catch (Exception e) {
                   Log.e(TAG, "afterCreate onFinish", e);
                }
            }
        });
    }

    /**
     * Feeds at most 10 keywords, taking indices 0 to min(10, size) - 1 on every cycle. A failure
     * on one keyword is logged and the rest are still fed.
     */
    private void feedKeywordsFlow(KeywordsFlow keywordsFlow, ArrayList<String> searchNameList) {
        for (int i = 0; i < (10 <= searchNameList
                .size() ? 10 : searchNameList
                .size()); i++) {
            try {
                keywordsFlow.feedKeyword(searchNameList.get(i));
            } catch (Exception e) {
                Log.e(TAG, "feedKeywordsFlow", e);
            }
        }
    }
}
