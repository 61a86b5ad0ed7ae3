/*
 * Lets the user report another user, passed in as the serializable "other" extra, by entering a
 * description and a QQ or phone contact. Both fields are trimmed and must be non-empty before
 * addFeedback posts them while a progress dialog is showing. The AsyncHttp reply and the handler
 * work together: message 1 closes the dialog and message 0 finishes the activity, and on a "1"
 * reply they are sent in that order.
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
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.util.BearException;

import org.apache.http.Header;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton backBtn;
	private Button commitBtn;
	private TextView titleText;
	private EditText contentEdit, qqOrPhoneEdit;
	private UserSystem otherUser;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		otherUser = (UserSystem)getIntent().getSerializableExtra("other");
		init();
		setListener();
	}

	private void init() {
		backBtn = (ImageButton)findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.report_title_txt);
		// The title keeps the layout's text when no reported user or name was passed.
		if(otherUser != null && otherUser.getUserName() != null){
			titleText.setText("举报" + otherUser.getUserName());			
		}
		contentEdit = (EditText)findViewById(R.id.report_content_edit);
		qqOrPhoneEdit = (EditText)findViewById(R.id.qq_phone_edit);
		commitBtn = (Button)findViewById(R.id.report_commit_btn);
	}
	
	private void setListener() {
		backBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.report_commit_btn:
			// trim turns whitespace-only input into an empty string, so it is rejected just like
			// blank input.
			String content = contentEdit.getText().toString().trim();
			if(content == null || content.length() == 0){
				showErrorMsg("请输入您要举报的用户的问题内容！");
				break;
			}
			String qqOrPhone = qqOrPhoneEdit.getText().toString().trim();
			if(qqOrPhone == null || qqOrPhone.length() == 0){
				showErrorMsg("请输入您的QQ或者电话号码！");
				break;
			}

			try {
				// The dialog is shown before the request so that both the exception path and the
				// callbacks can close it through message 1.
				dialog = CustomProgressDialog.show(this, null,"提交举报信息中...");
				FactoryManager.getPostObject().addFeedback(this, otherUser, content, qqOrPhone, new AsyncHttp());
			} catch (BearException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
				showErrorMsg("提交失败!");
			}
			break;
		default:
			break;
		}
	}
	
	private class AsyncHttp extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			if (content != null) {
				// "1" means accepted and "0" rejected; on success the dialog is closed first and
				// the screen finishes after, since messages run in order.
				if (content.equals("1")) {
					showSuccessMsg("提交成功！");
					// 关闭进度框并退出界面
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(0);
				} else if (content.equals("0")) {
					handler.sendEmptyMessage(1);
					showErrorMsg("提交失败!");
				}
			} else {
				handler.sendEmptyMessage(1);
				showErrorMsg("提交失败!");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// 关闭进度框
			handler.sendEmptyMessage(1);
			// The error text is the raw response body, shown only when the server sent one.
			if (responseBody != null) {
				showErrorMsg(new String(responseBody) + "");
			}
		}
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				finish();
			} else if (msg.what == 1){
				// Clearing dialog after closing it lets message 1 arrive more than once without
				// touching a closed dialog.
				if(dialog != null){
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
				}
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	
}
