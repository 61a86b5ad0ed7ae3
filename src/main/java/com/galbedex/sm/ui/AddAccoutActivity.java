/*
 * Lets a user add a cash-out account of one of three kinds (bank card, Alipay or WeChat) and
 * submit it to the server. onCreate prepares a blank Account, reads the user id from the
 * "appuserid" intent extra, binds the views, requests the bank type list and installs the
 * listeners. The bank list arrives in an AsyncHttpResponse tagged 0, whose bank names are then
 * posted through the handler into the spinner. Save validates the fields for the current kind and
 * sends the account with a response tagged 1. A reply of "1" sets result code 1 and closes the
 * screen.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.BankType;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.StringUtils;
import com.galbedex.sm.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 🏡添加账户
 *
 */
public class AddAccoutActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backBtn;
	private RadioGroup typeGroup;
	private RadioButton bankCardRadio, alipayRadio, wechatRadio;
	private EditText nameEdit, phoneEdit, cardEdit,remarkEdit;
	private TextView txt1;
	private Spinner bankSpinner;
	private LinearLayout defaultLinear,bankLinear;
	private RadioButton defaultRadio;
	private Button saveBtn;
	/**
	 * Falls back to -1 when the starting intent carries no "appuserid" extra.
	 */
	private int appuserId;
	/**
	 * Selected kind: 0 bank card, 1 Alipay, 2 WeChat; the Account stores it plus one.
	 */
	private int type = 0;
	private List<BankType> types;
	/**
	 * Bank names kept in the same order as types, so a spinner position indexes both lists.
	 */
	private List<String> list;
	private Account account;
	/**
	 * Stays 0 until the bank list loads, then follows the spinner; it is sent for every kind of
	 * account.
	 */
	private int banktypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaccount);
		list = new ArrayList<String>();
		account = new Account();
		// Account type 1 matches the bank card radio that InitData checks.
		account.setAccountType(1);
		account.setIsdefault(0);
		appuserId = getIntent().getIntExtra("appuserid", -1);
		init();
		getBankType();
		InitData();
		setListener();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		typeGroup = (RadioGroup) findViewById(R.id.type_group);
		bankCardRadio = (RadioButton) findViewById(R.id.bank_card_radio);
		alipayRadio = (RadioButton) findViewById(R.id.alipay_radio);
		wechatRadio = (RadioButton) findViewById(R.id.wechat_radio);
		nameEdit = (EditText) findViewById(R.id.account_name_edit);
		phoneEdit = (EditText) findViewById(R.id.account_phone_edit);
		txt1=(TextView)findViewById(R.id.account_txt_1);
		cardEdit = (EditText) findViewById(R.id.account_card_edit);
		bankLinear=(LinearLayout)findViewById(R.id.account_linear4);
		bankSpinner = (Spinner) findViewById(R.id.account_bank_spinner);
		remarkEdit=(EditText)findViewById(R.id.account_remarks_edit);
		defaultLinear = (LinearLayout) findViewById(R.id.default_account_linear);
		defaultRadio = (RadioButton) findViewById(R.id.default_account_radio);
		saveBtn = (Button) findViewById(R.id.account_save_btn);
	}

	private void getBankType() {
		FactoryManager.getAccountManager().getBankType(this, appuserId, new AsyncHttpResponse(0));
	}

	private void InitData() {
		// Runs before setListener, so no checked-change event fires and CheckType(0) is skipped;
		// the defaults set in onCreate cover the bank card case.
		bankCardRadio.setChecked(true);
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		defaultLinear.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Only fires once the handler has set the adapter, by which time types holds the
				// loaded banks.
				banktypeId=types.get(pos).getBanktypeId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		typeGroup
				.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						int radioButtonId = arg0.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						String checked = rb.getText().toString();
						// Chooses the kind by matching the radio's label text, so changing a label
						// in the layout breaks the mapping.
						if (checked.equals("银行储蓄卡")) {
							CheckType(0);
						} else if (checked.equals("支付宝钱包")) {
							CheckType(1);
						} else if (checked.equals("微信")) {
							CheckType(2);
						}
					}
				});
		remarkEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps remarks in sync on every edit; clearing the field stores "" rather than
				// leaving the previous text.
				if(s!=null&&s.length() >0) {
					account.setRemarks(s.toString());
				}else {
					account.setRemarks("");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
			finish();
			break;
		case R.id.default_account_linear://设为默认账户
			// The row, not the radio, takes the click: the stored flag becomes 1 when the radio
			// was unchecked, and the radio then flips to match.
			boolean isCheck=defaultRadio.isChecked();
			if(isCheck){
				account.setIsdefault(0);
			}else{
				account.setIsdefault(1);
			}
			defaultRadio.setChecked(isCheck?false:true);
			break;
		case R.id.account_save_btn://保存
			// Validation runs in a fixed order: name, then phone, then card or account number. The
			// first failure shows its message and returns without sending anything.
			String name=nameEdit.getText().toString().trim();//姓名
			if(name==null||name.length()==0){
				if(type==0){
					showErrorMsg("请输入您的银行卡帐户名");
				}else if(type==1){
					showErrorMsg("请输入您的支付宝帐户名");
				}else if(type==2){
					showErrorMsg("请输入您的微信帐户名");
				}
				return;
			}else{
				account.setName(name);
			}
			String phonenumber=phoneEdit.getText().toString().trim();//手机号
			if(phonenumber==null||phonenumber.length()==0){
				showErrorMsg("请输入您的真实手机号");
				return;
			}else{
				if(StringUtils.isMobileNO(phonenumber)){
					account.setPhonenumber(phonenumber);
				}else{
					showErrorMsg("请输入正确的手机号码");
					return;
				}
			}
			String banknumber=cardEdit.getText().toString().trim();//银行卡信息
			if(type==0){//银行卡
				if(banknumber==null||banknumber.length()==0){
					showErrorMsg("请输入您的银行卡卡号！");
					return;
				}else{
					// Only bank card numbers get a format check; Alipay and WeChat accounts just
					// need to be non-empty.
					boolean checkBankCard = TextUtils.checkBankCard(banknumber);
					if(!checkBankCard){
						showErrorMsg("请输入正确的银行卡卡号！");
						return;
					}
				}
			}else if(type==1){//支付宝
				if(banknumber==null||banknumber.length()==0){
					showErrorMsg("请输入您的支付宝帐号！");
					return;
				}
			}else if(type==2){//微信
				if(banknumber==null||banknumber.length()==0){
					showErrorMsg("请输入您的微信帐号！");
					return;
				}
			}
			account.setBanknumber(banknumber);
			// The result arrives in AsyncHttpResponse(1).onFinish, which decides between success
			// and failure.
			FactoryManager.getAccountManager().addCashAccount(this,appuserId, banktypeId, account,
					new AsyncHttpResponse(1));
			break;
		default:
			break;
		}
	}

	private void CheckType(int type) {
		this.type = type;
		// For example, type 2 (WeChat) is stored as account type 3.
		account.setAccountType(type+1);
		if (type == 0) {// 银行卡
			nameEdit.setHint("请输入您的银行卡帐户名");
			txt1.setText("银行卡号 : ");
			cardEdit.setHint("请输入您的银行卡卡号");
			// The bank row is shown only for bank cards; its spinner value is still sent for the
			// other kinds.
			bankLinear.setVisibility(View.VISIBLE);
		} else if (type == 1) {// 支付宝
			nameEdit.setHint("请输入您的支付宝帐户名");
			txt1.setText("支付帐号 : ");
			cardEdit.setHint("请输入您的支付宝帐号");
			bankLinear.setVisibility(View.GONE);
		} else if (type == 2) {// 微信
			nameEdit.setHint("请输入您的微信帐户名");
			txt1.setText("支付帐号 : ");
			cardEdit.setHint("请输入您的微信帐号");
			bankLinear.setVisibility(View.GONE);
		}
	}

	
	/***
	 * 处理银行类型列表和添加账户的请求结果
	 * 
	 **/
	private class AsyncHttpResponse extends AsyncHttpResponseHandler {
		/**
		 * 0 marks the bank type request, 1 the add-account request.
		 */
		private int from;

		public AsyncHttpResponse(int from) {
			this.from=from;
		}
		/**
		 * Set only by onSuccess, so after a failure it stays null and onFinish treats the call as
		 * failed.
		 */
		private String content;

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable error) {
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content = new String(arg2);
			this.content = content;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if(from==0){
					if (content != null && HasDatas(content)) {
						types = FactoryManager.getFromJson().fromJson(content, "BankType");
						if (types != null && types.size() > 0) {
							// Preselects the first bank, matching the spinner's initial position,
							// before the user picks one.
							banktypeId=types.get(0).getBanktypeId();
							for(int i=0;i<types.size();i++){
								list.add(types.get(i).getBankname());
							}
							// The adapter is built in the handler rather than here.
							handler.sendEmptyMessage(0);
						}
					}
				}else if(from==1){
					// Only the exact body "1" counts as success; any other body, or none, shows
					// the failure message.
					if (content != null&&content.equals("1")) {
						showSuccessMsg("添加账户成功！");
						Intent intent = new Intent();
						// Result code 1 tells the calling screen that an account was added.
						setResult(1, intent);
						finish();
					}else {
						showErrorMsg("添加账户失败!");
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built when the activity is constructed, on its thread's looper, so the adapter below is set
	 * on that thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Wraps list itself, so the spinner shows the names gathered in onFinish.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddAccoutActivity.this, R.layout.spinner_item_1, list);
				adapter.setDropDownViewResource(R.layout.account_spinner_item);
				bankSpinner.setAdapter(adapter);
				break;
			}
			return false;
		}
	});
}
