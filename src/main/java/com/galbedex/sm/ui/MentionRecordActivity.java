/*
 * Withdrawal history screen that shows a total and this-month summary line above a list of past
 * orders. It sends two requests at once, the monthly sum as source 0 and the order records as
 * source 1. Each AsyncHttp parses its reply in onFinish and posts a code to the handler, which
 * updates the views on the main thread. Only the records request ends the loading view, whether
 * through the list or the empty-state message.
 */
package com.galbedex.sm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.CashOrderTemp;
import com.galbedex.sm.db.entity.CashSumMonth;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.adapter.MentionRecordAdapter;
import com.galbedex.sm.util.BearException;

import java.util.List;

import org.apache.http.Header;

public class MentionRecordActivity extends BaseActivity{

	private ImageButton backBtn;
	private TextView recordText;
	private LinearLayout msgLinear;
	private ListView recordList;
	private MentionRecordAdapter recordAdapter;
	//无数据时显示
	private LinearLayout noLinear;
	private TextView noText;
	
	private DataLoadingView loadView;         //正在加载
	
	private CashSumMonth cashSumMonth;
	private List<CashOrderTemp> lists;
	/**
	 * Read once in onCreate from the logged-in user and used by both requests.
	 */
	private int userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mentionrecord);
		userId = getUserSystem(this).getUserId();
		init();
		getData();
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MentionRecordActivity.this.finish();
			}
		});
	}
	
	private void init(){
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		msgLinear = (LinearLayout) findViewById(R.id.msg_linear);
		recordText = (TextView) findViewById(R.id.record_txt);
		recordList = (ListView) findViewById(R.id.record_list);
		recordAdapter = new MentionRecordAdapter(this);
		recordList.setAdapter(recordAdapter);
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		// The loading view stays up until handler message 1 or 2 arrives, so the summary request
		// alone never hides it.
		loadView.startLoading("提现记录数据加载中...");
		noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
		noText = (TextView) findViewById(R.id.no_msg_txt);
	}
	
	private void getData(){
		// The two calls run independently, so the summary line and the list can be updated in
		// either order.
		FactoryManager.getAccountManager().getCashSumMonth(this, userId,new AsyncHttp(0));
		FactoryManager.getAccountManager().getCashRecords(this, userId, new AsyncHttp(1));
	}
	
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==0){             //显示提现统计
				recordText.setText("累计提现 : "+ cashSumMonth.getSum()+"金币，本月提现 : "+cashSumMonth.getSumMonth()+"金币");
			} else if(msg.what==1){
				msgLinear.setVisibility(View.VISIBLE);
				noLinear.setVisibility(View.GONE);
				recordAdapter.setCashOrderTemps(lists);
				recordAdapter.notifyDataSetChanged();
				loadView.endLoading();
			}else if(msg.what==2){
				msgLinear.setVisibility(View.GONE);
				loadView.endLoading();
				noLinear.setVisibility(View.VISIBLE);
				noText.setText("您还没有提现过金币！");
			}else if(msg.what==3){
				// Sent when the summary reply is empty or missing, so the line is hidden instead
				// of showing stale values.
				recordText.setVisibility(View.GONE);
			}
			return false;
		}
	});
	
	/**异步请求内部类*/
	private class AsyncHttp extends AsyncHttpResponseHandler{
		
		/**
		 * 0 means the monthly sum request and 1 means the records request; it selects the branch
		 * in onFinish.
		 */
		private int from;     // 是从那个方法(金币统计、记录)调用的
		
		public AsyncHttp(int from){
			this.from = from;
		}
		
		private String content;
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			this.content = content;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if(from==0){
					if(content!=null&&HasDatas(content)){
						cashSumMonth = (CashSumMonth) FactoryManager.getFromJson().fromJsonIm(content,CashSumMonth.class);
						// If parsing yields null, no message is sent and the summary line keeps
						// its layout text.
						if(cashSumMonth!=null)
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(3);
					}
				}else if(from==1){
					if(content!=null&&HasDatas(content)){
						lists = FactoryManager.getFromJson().fromJson(content, "CashOrderTemp");
						if(lists!=null&&lists.size()>0){
							handler.sendEmptyMessage(1);
						}else{
							// An empty list and a missing reply both show the empty-state message
							// and end loading.
							handler.sendEmptyMessage(2);
						}
					}else{
						handler.sendEmptyMessage(2);
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
				// Only the records request needs the fallback, because otherwise the loading view
				// would never end.
				if(from==1)
				handler.sendEmptyMessage(2);
			}  
		}

	}
	
}
