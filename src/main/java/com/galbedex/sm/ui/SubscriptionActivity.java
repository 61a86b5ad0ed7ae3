/*
 * Shows one paid subscription type, received in the intent extra "SmAskTypeJson", and lets the
 * user buy it after a confirmation dialog. The purchase reply arrives in asyncHttp, which closes
 * the progress dialog through handler message 1. On an accepted reply it also sends message 0,
 * which returns result code 2 to the caller and finishes. A reply of "0" shows an error message
 * instead.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.json.bean.SmAskTypeJson;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.LoginDialog;

import org.apache.http.Header;

public class SubscriptionActivity extends AbListViewActivity{
	
	private ImageButton backBtn=null;
	private TextView titleText=null;
	private ImageView headImage=null;
	private TextView nameText=null;
	private TextView priceText=null;
	private TextView presentText=null;
	private Button buyBtn=null;
	private Dialog dialog=null;
	private SmAskTypeJson smType=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription);	
		// When the extra is absent this is null, and show() then leaves the views as laid out.
		smType=(SmAskTypeJson) getIntent().getSerializableExtra("SmAskTypeJson");
		initImageLoader();
		init();
		show();
		setListener();
	}
	
	private void init(){
		backBtn=(ImageButton) findViewById(R.id.back_btn);
		titleText=(TextView) findViewById(R.id.titlename_text);
		headImage=(ImageView) findViewById(R.id.sub_head_image);
		nameText=(TextView) findViewById(R.id.sub_titlename_text);
		priceText=(TextView) findViewById(R.id.price_text);
		presentText=(TextView) findViewById(R.id.present_text);
		buyBtn=(Button) findViewById(R.id.buysub_btn);
	}
	private void show(){
		titleText.setText("订阅内容");
		if (smType!=null) {
			if (smType.getImgurl()!=null&&smType.getImgurl().length()>0) {
				imageLoader.displayImage(smType.getImgurl(), headImage, options);
			}else {
				headImage.setBackgroundResource(R.drawable.ic_stub);
			}
			if (smType.getTypeName()!=null) {
				nameText.setText(smType.getTypeName());
			}
			// The highlight starts at index 5, the end of the fixed label prefix, and covers as
			// many characters as the price has: a price of 30 gives the span 5 to 7.
			if (smType.getNeedPoint()!=null) {
				String priceString="价格 : "+smType.getNeedPoint()+"金币/月";
				int length=(""+smType.getNeedPoint()).toString().trim().length();
				SpannableStringBuilder new_style=new SpannableStringBuilder(priceString);
				new_style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7200")), 5, length+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//highlight the price digits
				priceText.setText(new_style);
			}
			if (smType.getMsg()!=null) {
				presentText.setText(smType.getMsg());			
			}
		}
	}
	
	private void setListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		buyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder=new AlertDialog.Builder(SubscriptionActivity.this);
				builder.setTitle(getString(R.string.tip));
				builder.setMessage("你确定购买此订阅？");
				builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SubscriptionActivity.this.dialog=LoginDialog.publicShow(SubscriptionActivity.this, "订阅中···", "订阅后,该内容将在首页活动栏内更新！");					
						// The dialog field is set before the request starts, so handler message 1
						// can close it when the reply comes back.
						FactoryManager.getGetObject().dy(SubscriptionActivity.this, getUserSystem(SubscriptionActivity.this), smType.getSmAskTypeId(), 1, "1", asyncHttp);
					}
				});
				builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create();
				builder.show();
			}
		});
	}
	
	AsyncHttpResponseHandler asyncHttp=new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content=new String(arg2);
			// On success message 1 is queued before message 0, so the dialog is dismissed before
			// finish(). A reply that HasDatas does not accept and that is not "0" sends no
			// message.
			if (content!=null && HasDatas(content)) {
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(0);
			}else if (content!=null&&content.equals("0")) {
				handler.sendEmptyMessage(1);
				showErrorMsg("您的金币不足，请充值后在购买！");
			}
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			// A failure only closes the dialog, and the screen stays open for another try.
			handler.sendEmptyMessage(1);
		}
		
		@Override
		public void onFinish() {
		}
	};

	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what==0) {
				Intent intent=new Intent();
				// Result code 2 with request code 1 makes SubscribeActivity reload its paid list.
				setResult(2, intent);
				finish();			
			}else if (msg.what==1) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
			}
			return false;
		}
	});
	

}
