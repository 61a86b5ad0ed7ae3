/*
 * Collects an application form (name, phone, QQ number, ID number, address and a
 * self-introduction) and posts it for the logged-in user, then returns an "is_master" extra to the
 * caller. Each EditText has its own MyTextWatcher that copies the trimmed text into a matching
 * field. validData checks those copied fields in a fixed order, while the submit path reads the
 * EditTexts again directly. The agreement CheckBox sets isAgree, which must be true before a
 * request is sent. Leaving by the toolbar back or the hardware back returns "0", and a server
 * reply of "1" leads to a dialog whose button returns "2".
 */
package com.galbedex.sm.ui.views.home;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.login.AgreementActivity;

public class ApplyToBeMasterActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * These fields are filled only by MyTextWatcher.afterTextChanged, so each stays null until its
	 * field is edited; TextUtils.isEmpty treats null as empty, so an untouched field fails
	 * validation.
	 */
	private String name;
	private String phoneNumber;
	private String qq;
	private String idNumber;
	private String contactAddress;
    private String applyReson;
    /**
     * Read once in initViewsAndEvents and may be null; the submit path then shows a data error
     * instead of sending.
     */
    private UserSystem user;
    private EditText master_name,master_tel,master_IDNo,master_adress,master_aplyReson,master_qq;
    /**
     * Starts true, so the agreement counts as accepted until the CheckBox reports an unchecked
     * state through onCheckedChanged.
     */
    private boolean isAgree = true;
	@Override
	public int getLayoutId() {
		return R.layout.apply_for_forecaster_layout;
	}

	@Override
	protected void initViewsAndEvents() {
		ininWidgetAndSetListener();
		user = UserDataManager.getInstance().getUserSystem();
	
	}

	private void ininWidgetAndSetListener() {
		setToolBarTitle("申请成为大师");
		setToolBarBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent mIntent = new Intent();
				mIntent.putExtra("is_master", "0");
				setResult(RESULT_OK, mIntent);
				finish();		
			}
		});
		master_name = (EditText) findViewById(R.id.name);
		// Each watcher gets a distinct tag, so one class can route every field's text into the
		// right member.
		master_name.addTextChangedListener(new MyTextWatcher(MyTextWatcher.NAME_EDIT));
		master_tel = (EditText) findViewById(R.id.phoneNumber);
		master_tel.addTextChangedListener(new MyTextWatcher(MyTextWatcher.PHONE_EDIT));
		master_qq= (EditText) findViewById(R.id.qq_edit);
		master_qq.addTextChangedListener(new MyTextWatcher(MyTextWatcher.QQ_EDIT));
		master_IDNo= (EditText) findViewById(R.id.idNumber);
		master_IDNo.addTextChangedListener(new MyTextWatcher(MyTextWatcher.ID_EDIT));
		master_adress= (EditText) findViewById(R.id.contactAddress);
		master_adress.addTextChangedListener(new MyTextWatcher(MyTextWatcher.ADDRESS_EDIT));
		master_aplyReson= (EditText) findViewById(R.id.applyReson);
		master_aplyReson.addTextChangedListener(new MyTextWatcher(MyTextWatcher.RESON_EDIT));
		((TextView) findViewById(R.id.agreement)).setOnClickListener(this);
		((CheckBox)(findViewById(R.id.agree))).setOnCheckedChangeListener(this);
		findViewById(R.id.apply).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement:
			Intent mIntent = new Intent();
			mIntent.setClass(this, AgreementActivity.class);
			startActivity(mIntent);
			break;
		case R.id.apply:		
			// Field validation runs first and shows its own toast, so the agreement toast appears
			// only after every field has passed.
			if(validData()){
				if(isAgree){
					// This line reads user before the null check below, so it tolerates a null user
					// and "数据错误" can still be shown.
					System.out.println("id:"+ (user != null ? user.getUserId() : null));
					//申请
					String name = master_name.getText().toString().trim();
					String tel = master_tel.getText().toString().trim();
					String qq = master_qq.getText().toString().trim();
					String id = master_IDNo.getText().toString().trim();				
					String addre = master_adress.getText().toString().trim();
					String reson = master_aplyReson.getText().toString().trim();
					if(user!=null){
                     // The request carries the trimmed EditText values read just above, not the
                     // fields the watchers keep.
                     HttpManager.getPostModelImpl()
                       .applyForForecaster(user.getUserId(),name,tel,qq,id,addre,reson,
							 new ResultUICallback<String>(this,true){

								@Override
								public void onNext(String mTo) {
									// Only the literal reply "1" counts as success; null or any
									// other string falls to the failure toast.
									if(mTo!=null&&"1".equals(mTo)){
										new SmDefaultDialog.Builder(ApplyToBeMasterActivity.this)
										.setTitle("申请认证待审核")
										.setMessage("您的申请提交成功，请耐心等待审核。\n近期内会有工作人员联系 您核实资料,请保持 手机/QQ 畅通！")
										.showPositiveButton(false)
										.setNegativeButton("知道了",
												new SmDefaultDialog.OnClickListener() {
													@Override
													public void onClick(Dialog dialog,int which) {
														dialog.dismiss();
														Intent mIntent = new Intent();
														// "2" tells the caller the application is pending,
														// which differs from the "0" set on both back paths.
														mIntent.putExtra("is_master", "2");
														setResult(RESULT_OK, mIntent);
														finish();
													}
                                                      }).show();
									}else{
										Toast.makeText(mContext, "认证申请失败", Toast.LENGTH_SHORT).show();
									}
								}});
					}else{
						Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "您还未接受申请协议", Toast.LENGTH_SHORT).show();
				}
			
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isAgree = isChecked;
	}

	/***
	 * 验证数据
	 * 
	 */
	private boolean validData() {
		// 验证姓名不能为空
		if (TextUtils.isEmpty(name)) {
			// Checks stop at the first failing field: one toast is shown and the method falls
			// through to return false.
			Toast.makeText(mContext, "请输入您的姓名！", Toast.LENGTH_SHORT).show();
		} else {
			//验证手机号不能为空，格式严格按照手机号的格式
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(mContext, "请输入您的手机号码！", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isDigitsOnly(phoneNumber) || phoneNumber.length() != 11) {
				// The phone must be exactly 11 characters, all digits: a 10-digit number fails
				// here, and so does an 11-character string that contains a letter.
				Toast.makeText(mContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(qq)) {
					Toast.makeText(mContext, "请输入您的QQ号码！", Toast.LENGTH_SHORT).show();
				} else {
					// The QQ value is checked only by length, from 5 to 12 characters: "12345"
					// passes, while "1234" or a 13-character string reaches the error toast in the
					// else branch below.
					if (qq.length()>=5&&qq.length()<=12) {
						if (TextUtils.isEmpty(idNumber)) {
							Toast.makeText(mContext, "请输入您的身份证号！", Toast.LENGTH_SHORT).show();
						} else if(!StringUtil.isIDNum(idNumber)){
							// What counts as a valid ID number is decided by StringUtil.isIDNum.
							Toast.makeText(mContext, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
							
						} else {
							if (TextUtils.isEmpty(contactAddress)) {
								Toast.makeText(mContext, "请输入您的真实地址！", Toast.LENGTH_SHORT).show();
							} else {
								if (TextUtils.isEmpty(applyReson)) {
									Toast.makeText(mContext, "请填写您的专长和简介！", Toast.LENGTH_SHORT).show();
								} else {
									return true;
								}
							}
						}
					} else{
						Toast.makeText(mContext, "请输入正确的QQ号码！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		// Every path that showed a toast ends here.
		return false;
	}
	
	/**
	 * A non-static inner class, so afterTextChanged can write the activity's fields directly.
	 */
	private class MyTextWatcher implements TextWatcher{
		public static final int NAME_EDIT = 1;
		public static final int PHONE_EDIT = 2;
		public static final int ID_EDIT = 3;
		public static final int ADDRESS_EDIT = 4;
		public static final int RESON_EDIT = 5;
		public static final int QQ_EDIT = 6;
		
		private int whichEdit;
		public MyTextWatcher(int whichEdit){
			this.whichEdit = whichEdit;
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Only afterTextChanged does any work. The text is trimmed, so input made only of
			// spaces is stored as an empty string and then fails validation.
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
			case  QQ_EDIT:
				qq = s.toString().trim();
		       break;	
		    default:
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down with a repeat count of 0 sets the result and finishes, so
		// holding the key does not repeat it. The event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent mIntent = new Intent();
			mIntent.putExtra("is_master", "0");
			setResult(RESULT_OK, mIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}	
}
