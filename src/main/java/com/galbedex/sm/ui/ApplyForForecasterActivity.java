/*
 * Collects an applicant's name, phone, QQ, ID number, address and specialty text for forecaster
 * certification, checks it, and posts it through the factory's post object. Each EditText has a
 * MyTextWatcher that copies its trimmed text into a string field, and validData checks those
 * fields; the submit step then re-reads the EditTexts for the request. AsyncHttp stores the
 * response body in onSuccess, and onFinish shows the success popup only when the body is exactly
 * "1". The caller receives an "is_master" extra: "0" on back and "2" after the success popup is
 * confirmed.
 */
package com.galbedex.sm.ui;

import com.galbedex.sm.ui.views.login.AgreementActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.StringUtils;
import com.galbedex.sm.util.TextUtils;

import org.apache.http.Header;

/**
 * 申请认证占卜师信息提交页面
 *
 */
public class ApplyForForecasterActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private ImageButton back_btn;					//返回按钮
	private EditText master_name,master_tel,master_IDNo,master_adress,master_aplyReson,master_qq;
	/**
	 * Thresholds read from the launching intent; they are only used to build the tip text.
	 */
	private int hfsize,cnsize;
	/**
	 * Trimmed copies of the form fields, written only by MyTextWatcher; each stays null until its
	 * field is first edited, so validData treats an untouched field as empty.
	 */
	private String name,phoneNumber,idNumber,contactAddress,applyReson,qq;
	private UserSystem user;
	private TextView tipsTxt; // 提示语
	/**
	 * Starts true, so submission is allowed until the checkbox reports unchecked; onCheckedChanged
	 * is the only place that changes it.
	 */
	private boolean isAgree=true ;		// 是否同意申请协议，默认已读
	private PopupWindow sucess_pop;		// 申请成功提示窗口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_for_forecaster_layout);
		// Both extras default to 0 when absent, so the tip would then read 0 replies and 0
		// adoptions.
		hfsize = getIntent().getIntExtra("hfsize", 0);
		cnsize = getIntent().getIntExtra("cnsize", 0);
		ininWidgetAndSetListener();
		// May be null; the submit branch checks for this and shows a data error instead of
		// sending.
		user=getUserSystem(this);

	}

	/**
	 * 初始化控件和监听器
	 */
	private void ininWidgetAndSetListener(){
		back_btn=(ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		master_name=(EditText)findViewById(R.id.name);
		// Each watcher is given a constant so one class can route text into the matching field.
		master_name.addTextChangedListener(new MyTextWatcher(MyTextWatcher.NAME_EDIT));
		master_tel=(EditText)findViewById(R.id.phoneNumber);
		master_tel.addTextChangedListener(new MyTextWatcher(MyTextWatcher.PHONE_EDIT));
		master_qq = (EditText) findViewById(R.id.qq_edit);
		master_qq.addTextChangedListener(new MyTextWatcher(MyTextWatcher.QQ_EDIT));
		master_IDNo=(EditText)findViewById(R.id.idNumber);
		master_IDNo.addTextChangedListener(new MyTextWatcher(MyTextWatcher.ID_EDIT));
		master_adress=(EditText)findViewById(R.id.contactAddress);
		master_adress.addTextChangedListener(new MyTextWatcher(MyTextWatcher.ADDRESS_EDIT));
		master_aplyReson=(EditText)findViewById(R.id.applyReson);
		master_aplyReson.addTextChangedListener(new MyTextWatcher(MyTextWatcher.RESON_EDIT));


		TextView txt = (TextView) findViewById(R.id.agreement);
		String content = "《算命馆认证大师申请以及分成结算办法》";
		// The range 0 to content.length() colours the whole agreement title.
		txt.setText(TextUtils.getBuilder(content, "#285E8D", 0, content.length()));
		txt.setOnClickListener(this);
		((CheckBox)findViewById(R.id.agree)).setOnCheckedChangeListener(this);
		findViewById(R.id.apply).setOnClickListener(this);

		tipsTxt = (TextView) findViewById(R.id.apply_toast_txt); // 提示语
		tipsTxt.setText("1.回复用户的提问数满" + hfsize + "个,而且采纳数满" + cnsize + "个,即可申请认证大师\n" +
				"2.认证大师每月可申请金币兑换现金");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:			// 返回
			Intent intent_back_01 = new Intent();
			intent_back_01.putExtra("is_master", "0");
			setResult(RESULT_OK, intent_back_01);
			finish();
			break;

		case R.id.agreement:	// 协议
			Intent intent = new Intent();
			intent.setClass(this, AgreementActivity.class);
			startActivity(intent);
			break;

		case R.id.apply:			// 申请
			// Checks run in a fixed order: field validation, then agreement, then a loaded user;
			// only when all pass is a request sent.
			if(validData()){
				//网络通信传数据
				if(isAgree){
					System.out.println("id:" + (user != null ? user.getUserId() : null));
		 			// The request uses values read fresh from the EditTexts, trimmed the same way
		 			// as the watcher copies that were validated.
		 			String master_name_str=master_name.getText().toString().trim();
		 			String master_tel_str=master_tel.getText().toString().trim();
		 			String master_qq_str=master_qq.getText().toString().trim();
		 			String master_IDNO_str=master_IDNo.getText().toString().trim();
		 			String master_address_str=master_adress.getText().toString().trim();
		 			String master_applyReson_str=master_aplyReson.getText().toString().trim();
		 			try {
		 				if(user!=null){
		 					// Type 1 tells AsyncHttp to keep the response body for onFinish.
		 					FactoryManager.getPostObject().ApplyForForecaster(this, new AsyncHttp(1), user.getUserId(),
		 							master_name_str,master_tel_str,master_qq_str,master_IDNO_str,
		 							master_address_str,master_applyReson_str);
		 				}else{
		 					showErrorMsg("数据错误");
		 				}

					} catch (BearException e) {
						e.printStackTrace();
						showErrorMsg("认证申请失败");
					}
				}else{
					showErrorMsg("您还未接受申请协议");
				}
			}else{
				showErrorMsg("资料填写有误");
			}
			break;
			
		// This button lives in the success popup's view; showApplysucessMsg attaches this activity
		// as its listener.
		case R.id.confirm_btn: // 确定
			if(sucess_pop!=null&&sucess_pop.isShowing()){
				sucess_pop.dismiss();
			}
			Intent intent_back_02 = new Intent();
			intent_back_02.putExtra("is_master", "2");
			setResult(RESULT_OK, intent_back_02);
			finish();

			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isAgree = isChecked;
	}

	/**
	 * A new instance is made per submission, so sucContent starts null for every request.
	 */
	class AsyncHttp extends AsyncHttpResponseHandler{
		private String sucContent;
		private int type;

		public AsyncHttp(int type){
			this.type=type;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// Decodes the body with the platform default charset.
			String content = new String(responseBody);
			switch (type) {
 			case 1:
 				sucContent=content;
 				break;
			}
		}

		/**
		 * Nothing is stored here, so sucContent stays null and onFinish shows the failure message.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}

		@Override
		public void onFinish() {
 			super.onFinish();
			// Only the exact body "1" counts as success; for example "1\n" or "ok" leads to the
			// failure message.
			if (sucContent!=null&&"1".equals(sucContent)) {
				sucess_pop=showApplysucessMsg();

				// The popup is centred on screen, using the sucess_msg view as its anchor.
				sucess_pop.showAtLocation((View) findViewById(R.id.sucess_msg), Gravity.CENTER, 0, 0);
			}else{
				showErrorMsg("认证申请失败");
			}
		}

	}
	/**
	 * 验证信息
	 * @return 验证通过是则true,否则false
	 */
	private boolean validData(){
		// Stops at the first failing check, so only that field's message is shown; the caller then
		// shows its own general message as well.
		boolean is_valid = false;
		if (android.text.TextUtils.isEmpty(name)) {
			showErrorMsg("请输入您的姓名！");
		}else if(android.text.TextUtils.isEmpty(phoneNumber)){
			showErrorMsg("请输入您的手机号码！");
		}else if(!StringUtils.isMobileNO(phoneNumber)){
			showErrorMsg("请输入正确的手机号码！");
		}else if (android.text.TextUtils.isEmpty(qq)) {
			showErrorMsg("请输入您的QQ号码！");
		}else if (android.text.TextUtils.isEmpty(idNumber)) {
			showErrorMsg("请输入您的身份证号！");
		}else if(!StringUtils.isIDNum(idNumber)){
			showErrorMsg("请输入正确的身份证号！");
		}else if (android.text.TextUtils.isEmpty(contactAddress)) {
			showErrorMsg("请输入您的真实地址！");
		} else if (android.text.TextUtils.isEmpty(applyReson)) {
			showErrorMsg("请填写您的专长和简介！");
		}else {
			is_valid = true;
		}
		return is_valid;
	}

	/**
	 * 创建申请成功提示窗口
	 */
	private PopupWindow showApplysucessMsg(){
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View sucess_view = layoutInflater.inflate(R.layout.apply_success_msg, null);
		// Fills the screen and takes focus, so it receives touches and keys while shown.
		PopupWindow popup_regist = new PopupWindow(sucess_view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		popup_regist.setFocusable(true);
		popup_regist.setOutsideTouchable(true);

		Button confirm_btn = (Button)sucess_view.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		return popup_regist;
	}

	/**
	 * 点击系统返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count test means a held back key finishes the activity only once; the event
		// is still passed to the base class afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent back_intent = new Intent();
			back_intent.putExtra("is_master", "0");
			setResult(RESULT_OK, back_intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Keeps the activity's string fields in step with the EditTexts. The whichEdit constant chosen
	 * at construction selects which field a given instance writes.
	 */
	private class MyTextWatcher implements TextWatcher{
		public static final int NAME_EDIT = 1 ;
		public static final int PHONE_EDIT = 2 ;
		public static final int ID_EDIT = 3 ;
		public static final int ADDRESS_EDIT = 4 ;
		public static final int RESON_EDIT = 5 ;
		public static final int QQ_EDIT = 6 ;
		
		private int whichEdit;
		
		public MyTextWatcher(int whichEdit){
			this.whichEdit = whichEdit;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A whichEdit value outside the six constants changes no field.
			switch (whichEdit) {
			case NAME_EDIT:
				name = s.toString().trim();
				break;
			case PHONE_EDIT:
				phoneNumber = s.toString().trim();
				break;
			case ID_EDIT:
				idNumber = s.toString().trim();
				break;
			case ADDRESS_EDIT:
				contactAddress = s.toString().trim();
				break;
			case RESON_EDIT:
				applyReson = s.toString().trim();
				break;
			case QQ_EDIT:
				qq = s.toString().trim();
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}

}
