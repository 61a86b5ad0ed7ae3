/*
 * Shows a feedback form with a hint line above it and posts the user's contact and text. On
 * create, the hint is first filled from the value cached under sm_reply_back. An AsyncHttp request
 * with from set to 0 then fetches a fresh hint and writes it back to that cache. Submitting checks
 * both fields, shows a progress dialog and sends them through addFeedback. asyncHttp then closes
 * the dialog in onFinish through handler, and either finishes the activity or reports failure.
 */
package com.galbedex.sm.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;

import org.apache.http.Header;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	private ImageButton backBtn = null;
	private TextView titleText = null;
	private TextView toastText = null;
	private EditText contentEdit = null;
	private EditText contactEdit = null;
	private Button feedBtn = null;
	private ProgressDialog dialog;
	/**
	 * Hint text read from the cache. When it is non-empty, a freshly fetched hint is cached but
	 * not shown until the next visit.
	 */
	private String reply=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fankui);
		init();
		// getData writes into toastText, so it has to run after init has looked up the views.
		getData();
		setListener();
	}

	private void init() {
		backBtn = (ImageButton)findViewById(R.id.back_btn);
		titleText = (TextView)findViewById(R.id.titlename_text);
		titleText.setText("反馈");
		toastText = (TextView)findViewById(R.id.feed_toast_txt);
		contentEdit = (EditText)findViewById(R.id.inputcontent_edit);
		contactEdit = (EditText)findViewById(R.id.contact_edit);
		feedBtn = (Button)findViewById(R.id.comit_feed_btn);
	}
	
	private void getData(){
		try {
			MemoryJson memoryJson = FactoryManager.getMemoryJsonDao(this).SelectByLogo(memoryDao, "sm_reply_back");
			if(memoryJson!=null){
				reply = memoryJson.getJson();
			}
			if(reply!=null&&reply.length()>0){
				toastText.setText(reply);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The network fetch runs even when a cached hint was already shown.
		FactoryManager.getParameterManager().getBackString(this, new AsyncHttp(0));
		
	}

	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		feedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String contact = contactEdit.getText().toString().trim();
				// Contact is checked before content, so when both are empty only the contact
				// prompt appears.
				if(contact==null||contact.length()==0){
					showErrorMsg("请输入联系方式！");
				}else{
					String input = contentEdit.getText().toString().trim();
					if(input==null||input.length()==0){
						showErrorMsg("请输入要反馈的内容！");
					}else{
						dialog = CustomProgressDialog.show(FeedbackActivity.this, null, "正在提交...");
						try {
							FactoryManager.getPostObject().addFeedback(FeedbackActivity.this, getUserSystem(FeedbackActivity.this), input, contact, asyncHttp);
						} catch (BearException e) {
							// When addFeedback throws, no response callback runs to close the
							// dialog, so message 0 closes it here.
							handler.sendEmptyMessage(0);
							showErrorMsg(e);
							e.printStackTrace();
						}
					}
				}
				
			}
		});
	}
	
	/**
	 * UI界面改变
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what ==0){
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		};
	};

	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		// onFinish judges the body kept here, and onFailure does not change it.
		private String sucContent;
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			sucContent = content;
		}
		
		@Override
		public void onFinish() {
			handler.sendEmptyMessage(0);
			if(HasDatas(sucContent)){
				showSuccessMsg("反馈成功!");
				finish();
			}else{
				showErrorMsg("反馈失败,请重试!");
			}
		}
	};
	
	
	private class AsyncHttp extends AsyncHttpResponseHandler{
		/**
		 * Marks which request this handler serves; only 0, the hint request, is acted on.
		 */
		private int from ;
		public AsyncHttp(int from) {
			this.from = from;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			toastText.setText("您的宝贵意见是我们前进的动力，感谢您的支持！");
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if(responseBody!=null){
				try {
					String content = new String(responseBody);
					if(from==0){
						// A body that passes HasDatas replaces the cached hint. Any other body
						// shows the default thanks text.
						if(HasDatas(content)){
							FactoryManager.getMemoryJsonDao(FeedbackActivity.this).InsertOrUpdate(memoryDao, "sm_reply_back", content);
							if(reply==null||reply.length()==0){
								toastText.setText(content);
							}
						}else{
							toastText.setText("您的宝贵意见是我们前进的动力，感谢您的支持！");
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
}
