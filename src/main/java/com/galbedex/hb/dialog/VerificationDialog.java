/*
 * Collects a phone number and an SMS code, checks them through the NumberCodeManager singleton,
 * and on success saves the number on the given UserSystem and posts it to the server. The
 * constructor sets the layout, binds the views and registers the send button with
 * NumberCodeManager; the dismiss listener unregisters it. Taps on send or submit go through
 * onClick, which checks the phone number first. A passed check comes back through the registered
 * callback, which dismisses the dialog and calls submitUserInfo. After a successful server reply,
 * submitUserInfo calls OnSubmitPassListener.
 */
package com.galbedex.hb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.widget.dialog.GoldAwardDialog;
import com.galbedex.comment.view.SmToast;
import com.galbedex.hb.R;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.sms.NumberCodeManager;

public class VerificationDialog extends Dialog implements View.OnClickListener{

    private Button sendCodeButton;
    private CountDownTimer countDownTimer;
    private TextView amountText;
    /**
     * 验证码
     */
    private EditText codeInput;
    /**
     * 电话
     */
    private EditText contentInput;
    /**
     * 区号
     */
    private EditText zoneCodeInput;
    /**
     * 确定
     */
    private TextView submitText;
    private Activity activity;
    
	private UserSystem userSystem;
	private OnSubmitPassListener submitListener;
	public VerificationDialog(Activity activity, UserSystem userSystem) {
		this(activity, userSystem, R.style.SelectDialog);
	}

	public VerificationDialog(Activity activity, UserSystem userSystem, int themeResId) {
		super(activity, themeResId);
		this.userSystem = userSystem;
		this.activity = activity;
		setupView();
	}
	private void setupView() {
		setContentView(R.layout.sub_data_dialog);
	    setCanceledOnTouchOutside(true);
	    bindViews();
	    bindListeners();
	}
	
	private void bindViews() {
		amountText = (TextView) findViewById(R.id.dialog_data_amount);
	    codeInput = (EditText) findViewById(R.id.dialog_data_code);
	    sendCodeButton = (Button) findViewById(R.id.dialog_data_sms);
	    submitText = (TextView) findViewById(R.id.dialog_data_sub);
	    contentInput = (EditText) findViewById(R.id.dialog_data_content);
	    zoneCodeInput  =  (EditText) findViewById(R.id.dialog_data_zone_code_content);
	    // Attaches NumberCodeManager's text-change handling to the zone-code field.
	    NumberCodeManager.addZoneCodeTextChangeEvents(zoneCodeInput);
	    contentInput.requestFocus();
		// This goes through the overridden setOnDismissListener, so the send button is also reset
		// to its first label and background at this point.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Matches the register call below, so the singleton lets go of this activity and
				// button when the dialog closes.
				NumberCodeManager.getInstance().unRegister(activity, sendCodeButton);
			}
		});
	    // onSubmitPass runs once the code is accepted; the dialog is dismissed first, and
	    // getContent then reads the phone from the input field.
	    NumberCodeManager.getInstance().register(activity, sendCodeButton, new NumberCodeManager.OnSubmitCallback() {
				
				@Override
				public void onSubmitPass() {
					dismiss();
					 //提交用户信息到服务器
					 submitUserInfo(getContent());
				}
				
				@Override
				public void onSendComplete() {
					
				}
				@Override
				public void onError() {
					
				}
			});
	}
	    
	/**
	 * Both buttons share this handler. The phone number is checked with judgePhoneNum first, and
	 * if it fails, neither action runs; an empty field makes getContent return null, and that null
	 * is what gets passed to the check.
	 */
	public void onClick(View view) {
        int i = view.getId();
        String phone = getContent();
		if (NumberCodeManager.judgePhoneNum(view.getContext(),phone)) {
			//发送验证码
		        if (i == R.id.dialog_data_sms) {
		        	NumberCodeManager.getInstance().getVerificationCode(activity, NumberCodeManager.getZoneCodeFromEditText(zoneCodeInput), phone);
		        } else if (i == R.id.dialog_data_sub) {
		    		String code = codeInput.getText().toString().trim();
		    		// A blank or whitespace-only code is rejected here with a toast, before any
		    		// verification request is made.
		    		if (TextUtils.isEmpty(code)) {
		    			SmToast.showToast(activity, "请输入验证码");
		    		} else {
		    			NumberCodeManager.getInstance().submitVerificationCode(activity,NumberCodeManager.getZoneCodeFromEditText(zoneCodeInput),phone,code);
		    		}
		        }
			}
    }
    
	private void bindListeners() {
	    sendCodeButton.setOnClickListener(this);
	    submitText.setOnClickListener(this);
	}
	
	/**
	 * 设置联系方式
	 */
	public void setContent(String content){
		contentInput.setText(content);
	}

	public VerificationDialog setAmount(String amount){
		amountText.setText(amount);
		return this;
	}
	
	/**
	 * 获取用户填的联系方式
	 */
	public String getContent(){
		// Returns the trimmed text, or null when the field is empty or only whitespace; for
		// example, "  " gives null.
		if (!contentInput.getText().toString().trim().equals("")) {
			return contentInput.getText().toString().trim();
		}
		return null;
	}
	
	public void setSubmitListener(OnSubmitPassListener submit){
		this.submitListener = submit;
	}

	public interface OnSubmitPassListener{
		public void onSubmitPass(String phone);
	}
	
	/**
	 * Runs on every listener registration: clears countDownTimer if one is set, gives the send
	 * button back its label, clickability and normal background, then passes the listener to
	 * Dialog.
	 */
	public void setOnDismissListener(OnDismissListener onDismiss) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (sendCodeButton != null) {
			sendCodeButton.setText("获取验证码");
			sendCodeButton.setClickable(true);
			sendCodeButton.setBackgroundResource(R.drawable.bg_identify_code_normal);
		}
		super.setOnDismissListener(onDismiss);
	}
	
	private void submitUserInfo(String phone){
		// 先本地填写手机号
		userSystem.setTelephone(phone);
		userSystem.setPerfectInfo(1);
		HttpManager.getPostModelImpl().postUserSaveToServer(userSystem, new ResultUICallback(activity,true){
			@Override
			public void onNext(Object result) {
				ReturnJson json = (ReturnJson) result;
				super.onNext(json);
				// The user manager receives the updated object only after the server has replied
				// successfully.
				UserDataManager.getInstance().setUserSystem(userSystem);
				// A reply containing 完善 opens a reward dialog that cannot be cancelled; any other
				// reply is shown as a toast.
				if(json.getContent().contains("完善")){
					GoldAwardDialog gad = new GoldAwardDialog(activity);
					gad.setTitle("完善个人信息领取金币");
					gad.setMessage(json.getContent());
					gad.setCancelable(false);
					gad.setButtonListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					gad.show();
				}else{
					SmToast.showToast(activity, json.getContent());
				}
				if(submitListener != null){
					// Runs after the reply has been shown and passes the phone number currently in
					// the field.
					submitListener.onSubmitPass(getContent());
				}
			}
			
			

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				userSystem.setTelephone(null);
				userSystem.setPerfectInfo(0);
			}
		});
		 
	}
}
