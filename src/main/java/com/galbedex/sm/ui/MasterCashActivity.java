/*
 * Collects a withdrawal amount plus a name, mobile number, card number and remarks, and checks
 * them when the cash button is pressed. One MyTextListener per field stores the trimmed text in
 * the matching field and toggles that field's error icon as the user types. The amount listener
 * also clamps the entry to canCashNum and shows the remaining balance. The click handler checks
 * the amount range first and then calls validate, which reads the fields the listeners stored.
 */
package com.galbedex.sm.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.util.StringUtils;

/**
 * 大师提现
 */
public class MasterCashActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private TextView canCashNumTv;
	private EditText myCashNumEt;
	private ImageView errorName ,errorMobileNo,errorCardNo,errorRemarks;
	
	/**
	 * canCashNum is the withdrawal ceiling and is not changed by the shown code, so the allowed
	 * amount range is 100 to 160.
	 */
	private int canCashNum = 160;
	private int myCashNum = 100;
	private String name,mobileNo,cardNo,remarks;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.master_cash_layout);
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		canCashNumTv = (TextView) findViewById(R.id.canCashNum);
		
		myCashNumEt = (EditText) findViewById(R.id.myCashNum);
		myCashNumEt.addTextChangedListener(new MyTextListener(MyTextListener.CASH_NUM_EDIT));
		myCashNumEt.setOnFocusChangeListener(this);
		
		errorName = (ImageView) findViewById(R.id.errorName);
		errorMobileNo = (ImageView) findViewById(R.id.errorMobileNo);
		errorCardNo = (ImageView) findViewById(R.id.errorCardNo);
		errorRemarks = (ImageView) findViewById(R.id.errorRemarks);
		
		((EditText) findViewById(R.id.name)).addTextChangedListener(new MyTextListener(MyTextListener.NAME_EDIT));
		((EditText) findViewById(R.id.mobileNo)).addTextChangedListener(new MyTextListener(MyTextListener.PHONE_NO_EDIT));
		((EditText) findViewById(R.id.cardNo)).addTextChangedListener(new MyTextListener(MyTextListener.CARD_NO_EDIT));
		((EditText) findViewById(R.id.remarks)).addTextChangedListener(new MyTextListener(MyTextListener.REMARKS_EDIT));
		
		
		findViewById(R.id.cashBtn).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.cashBtn:
			try {
				// A non-numeric entry sets myCashNum to 0, which fails the range check.
				myCashNum = Integer.parseInt(myCashNumEt.getText().toString());
			} catch (Exception e) {
				myCashNum = 0;
			}
			// The amount must lie between 100 and canCashNum: 150 passes, while 99 shows the
			// minimum-amount message.
			if(myCashNum<100 || myCashNum>canCashNum){
				showErrorMsg("最低兑换金额100元起");
				return;
			}
			// Profile fields are checked only once the amount passes; validate stops at the first
			// failing field, so one error icon is raised per press.
			if(!validate()){
				showErrorMsg("资料填写有误");
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){//失去焦点时规整输入的金额
			int num ;
			try {
				num = Integer.parseInt( myCashNumEt.getText().toString());
			} catch (NumberFormatException e) {
				num = 0;
			}
			// Writing back the parsed value normalises the text, so "007" becomes "7" and an empty
			// field becomes "0" with 160 remaining; this setText also fires the amount watcher
			// again.
			myCashNumEt.setText(""+num);
			canCashNumTv.setText(""+(canCashNum -num));
		}
	}
	
	/**
	 * Fields stay null until their watcher first fires; TextUtils.isEmpty treats null as empty,
	 * and the checks run in order from name to remarks.
	 */
	private boolean validate(){
		
		if(	!HasDatas(name)){
			errorName.setVisibility(View.VISIBLE);
			return false;
		}
		if(TextUtils.isEmpty(mobileNo)){
			errorMobileNo.setVisibility(View.VISIBLE);
			return false;
		}
		if(!StringUtils.isMobileNO(mobileNo)){
			errorMobileNo.setVisibility(View.VISIBLE);
			return false;
		}
				
		if(TextUtils.isEmpty(cardNo)){
			errorCardNo.setVisibility(View.VISIBLE);
			return false;
		}
		if(cardNo.length()<16){//银行卡号至少16位
			errorCardNo.setVisibility(View.VISIBLE);
			return false;
		}
		if(TextUtils.isEmpty(remarks)){
			errorRemarks.setVisibility(View.VISIBLE);
			return false;
		}
		
		return true;
	}
	/**
	 * whichEdit selects which field afterTextChanged updates, so one class serves all five inputs.
	 */
	private class MyTextListener implements TextWatcher{
		
		public static final int CASH_NUM_EDIT = 0;
		public static final int NAME_EDIT = 1;
		public static final int PHONE_NO_EDIT = 2;
		public static final int CARD_NO_EDIT = 3;
		public static final int REMARKS_EDIT = 4;
		
		private int whichEdit;
		public MyTextListener(int whichEdit){
			this.whichEdit = whichEdit;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int num;
			try {
				num = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
				num = 0;
			}
			if(num>canCashNum){
				s = ""+canCashNum;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch (whichEdit) {
			case CASH_NUM_EDIT:{
				int inputNum;
				try {
					inputNum = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
					inputNum = 0;
				}
				// An amount above the ceiling is replaced by the ceiling: typing 200 sets the text
				// to 160, which fires this method again with 160, shows 0 remaining and ends the
				// recursion.
				if(inputNum>canCashNum){
					canCashNumTv.setText("0");
					myCashNumEt.setText(""+canCashNum);
				}else{
					canCashNumTv.setText(""+(canCashNum -inputNum));
				}
			}break;
			case NAME_EDIT:{
				// The trimmed values are what validate later checks, so an entry of only spaces
				// counts as empty and shows the error icon.
				name = s.toString().trim();
				if(TextUtils.isEmpty(name)){
					errorName.setVisibility(View.VISIBLE);
				}else{
					errorName.setVisibility(View.INVISIBLE);
				}
			}break;
			case PHONE_NO_EDIT:{
				mobileNo = s.toString().trim();
				if(TextUtils.isEmpty(mobileNo)){
					errorMobileNo.setVisibility(View.VISIBLE);
				}else{
					errorMobileNo.setVisibility(View.INVISIBLE);
				}
			}break;
			case CARD_NO_EDIT:{
				cardNo = s.toString().trim();
				if(TextUtils.isEmpty(cardNo)){
					errorCardNo.setVisibility(View.VISIBLE);
				}else{
					errorCardNo.setVisibility(View.INVISIBLE);
				}
			}break;
			case REMARKS_EDIT:{
				remarks = s.toString().trim();
				if(TextUtils.isEmpty(remarks)){
					errorRemarks.setVisibility(View.VISIBLE);
				}else{
					errorRemarks.setVisibility(View.INVISIBLE);
				}
			}break;
			default:
				break;
			}
		}
		
		
		
	}
	
	
	
}
