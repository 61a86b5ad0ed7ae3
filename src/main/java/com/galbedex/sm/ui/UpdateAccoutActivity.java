/*
 * Lets the user edit an existing withdrawal account (bank card, Alipay or WeChat) passed in
 * through the Intent extra "Account", then saves it through the account manager. onCreate binds
 * the views, fills them from the account, and for bank-card accounts only, fetches the bank list.
 * That list comes back through AsyncHttpResponse and is shown in the spinner by posting to the
 * handler. The save button validates the inputs, copies them into the shared account object and
 * sends the update. The same response class then closes the screen with result code 1 when the
 * server replies "1".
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
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.BankType;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UpdateAccoutActivity extends BaseActivity implements
		View.OnClickListener {
	private int appuserId;
	private ImageButton backBtn;
	private RadioButton bankCardRadio;
	private RadioButton alipayRadio;
	private RadioButton wechatRadio;
	private EditText nameEdit;
	private EditText phoneEdit;
	private TextView txt1;
	private EditText cardEdit;
	private LinearLayout bankLinear;
	private Spinner bankSpinner;
	private EditText remarkEdit;
	private LinearLayout defaultLinear;
	private RadioButton defaultRadio;
	private Button saveBtn;
	private Account account;
	private List<String> list;
	private List<BankType> types;
	/**
	 * Bank type id sent with the update; set only when the spinner is filled or an item is chosen,
	 * so it stays 0 for Alipay and WeChat accounts.
	 */
	private int banktypeId;
	/**
	 * Index in types whose bank name matches the account's bank; stays 0 when nothing matches, so
	 * the first bank is preselected.
	 */
	private int position;

	/**
	 * Created on the main thread, so the bank list built in onFinish is applied to the spinner on
	 * the UI thread; message 0 is the only one handled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(UpdateAccoutActivity.this,R.layout.spinner_item_1,list);
				adapter.setDropDownViewResource(R.layout.account_spinner_item);
				bankSpinner.setAdapter(adapter);
				bankSpinner.setSelection(position);
				// Sets the id directly because setSelection alone may not yet have fired
				// onItemSelected.
				banktypeId = types.get(position).getBanktypeId();
				break;

			default:
				break;
			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaccount);
		list = new ArrayList<String>();
		// -1 marks a missing user id; it is passed on to both requests unchecked.
		appuserId = getIntent().getIntExtra("appuserid", -1);
		account = (Account) getIntent().getSerializableExtra("Account");

		if (account == null) {
			account = new Account();
		}

		// init must run first because ShowInfo and setListener use the views it looks up.
		init();
		ShowInfo();
		getBankType();
		setListener();
	}

	private void init() {
		((TextView) findViewById(R.id.account_txt)).setText("提现账户");
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		bankCardRadio = (RadioButton) findViewById(R.id.bank_card_radio);
		// The account type cannot be changed here, so the three type radios only display the
		// current type.
		bankCardRadio.setClickable(false);
		alipayRadio = (RadioButton) findViewById(R.id.alipay_radio);
		alipayRadio.setClickable(false);
		wechatRadio = (RadioButton) findViewById(R.id.wechat_radio);
		wechatRadio.setClickable(false);
		nameEdit = (EditText) findViewById(R.id.account_name_edit);
		phoneEdit = (EditText) findViewById(R.id.account_phone_edit);
		txt1 = (TextView) findViewById(R.id.account_txt_1);
		cardEdit = (EditText) findViewById(R.id.account_card_edit);
		bankLinear = (LinearLayout) findViewById(R.id.account_linear4);
		bankSpinner = (Spinner) findViewById(R.id.account_bank_spinner);
		remarkEdit = (EditText) findViewById(R.id.account_remarks_edit);
		defaultLinear = (LinearLayout) findViewById(R.id.default_account_linear);
		defaultRadio = (RadioButton) findViewById(R.id.default_account_radio);
		saveBtn = (Button) findViewById(R.id.account_save_btn);
		saveBtn.setText("保存修改");
	}

	private void ShowInfo() {

		if (account != null) {
			// Type 1 is a bank card and is the only type that shows the bank row; types 2 and 3
			// hide it, and any other value leaves the layout defaults.
			if (account.getAccountType() != null
					&& account.getAccountType() == 1) {

				bankCardRadio.setChecked(true);
				txt1.setText("银行卡号:");
				cardEdit.setHint("请输入您的银行卡卡号");
				bankLinear.setVisibility(View.VISIBLE);

			} else if (account.getAccountType() != null
					&& account.getAccountType() == 2) {

				alipayRadio.setChecked(true);
				txt1.setText("支付帐号 : ");
				cardEdit.setHint("请输入您的支付宝帐号");
				bankLinear.setVisibility(View.GONE);

			} else if (account.getAccountType() != null
					&& account.getAccountType() == 3) {

				wechatRadio.setChecked(true);
				txt1.setText("支付帐号 : ");
				cardEdit.setHint("请输入您的微信帐号");
				bankLinear.setVisibility(View.GONE);
			}

			if (account.getName() != null) {
				nameEdit.setText(account.getName());
			}

			if (account.getPhonenumber() != null) {
				phoneEdit.setText(account.getPhonenumber());
			}

			if (account.getBanknumber() != null) {
				cardEdit.setText(account.getBanknumber());
			}

			if (account.getRemarks() != null) {
				remarkEdit.setText(account.getRemarks());
			}

			// getIsdefault() is 1 for the default account; any other value leaves the radio
			// unchecked.
			if (account.getIsdefault() == 1) {
				defaultRadio.setChecked(true);
			} else {
				defaultRadio.setChecked(false);
			}
		}
	}

	private void getBankType() {

		// Only bank-card accounts need the bank list; for other types no request is made and the
		// spinner is never filled.
		if (account.getAccountType() != null && account.getAccountType() == 1) {
			FactoryManager.getAccountManager().getBankType(this, appuserId,
					new AsyncHttpResponse(0));
		}
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		defaultLinear.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on types holding the same order as list, which both come from one loop in
				// onFinish.
				banktypeId = types.get(position).getBanktypeId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		remarkEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Remarks are written to the account on every keystroke, unlike name, phone and
				// number, which are copied only on save; an empty field stores "" rather than
				// null.
				if (s != null && s.length() > 0) {
					account.setRemarks(s.toString());
				} else {
					account.setRemarks("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.default_account_linear:
			// The row toggles both the radio and the account flag together, e.g. checked becomes
			// isdefault 0 and unchecked, so the two never disagree.
			boolean isCheck = defaultRadio.isChecked();
			if (isCheck) {
				account.setIsdefault(0);
			} else {
				account.setIsdefault(1);
			}
			defaultRadio.setChecked(isCheck ? false : true);
			break;
		case R.id.account_save_btn:
			// Fields are checked in order name, phone, number and the first empty one stops the
			// save; values that already passed stay written on the account.
			String name = nameEdit.getText().toString().trim();
			if (name == null || name.length() == 0) {

				if (account.getAccountType() == 1) {
					showErrorMsg("请输入您的银行卡帐户名");
				} else if (account.getAccountType() == 2) {
					showErrorMsg("请输入您的支付宝帐户名");
				} else if (account.getAccountType() == 3) {
					showErrorMsg("请输入您的微信帐户名");
				}
				return;
			} else {
				account.setName(name);
			}

			String phonenumber = phoneEdit.getText().toString().trim();

			if (phonenumber == null || phonenumber.length() == 0) {
				showErrorMsg("请输入您的真实手机号");
				return;
			} else {
				account.setPhonenumber(phonenumber);
			}

			String banknumber = cardEdit.getText().toString().trim();

			// Only bank cards get a format check via TextUtils.checkBankCard; Alipay and WeChat
			// numbers need only be non-empty.
			if (account.getAccountType() == 1) {

				if (banknumber == null || banknumber.length() == 0) {
					showErrorMsg("请输入您的银行卡卡号！");
					return;
				}

				if (!TextUtils.checkBankCard(banknumber)) {
					showErrorMsg("请输入正确的银行卡卡号！");
					return;
				}

			} else if (account.getAccountType() == 2) {

				if (banknumber == null || banknumber.length() == 0) {
					showErrorMsg("请输入您的支付宝帐号！");
					return;
				}

			} else if (account.getAccountType() == 3) {

				if (banknumber == null || banknumber.length() == 0) {
					showErrorMsg("请输入您的微信帐号！");
					return;
				}
			}

			account.setBanknumber(banknumber);
			// The outcome is handled in AsyncHttpResponse.onFinish with from = 1.
			FactoryManager.getAccountManager().updateCashAccount(this,
					appuserId, banktypeId, account,
					new AsyncHttpResponse(1));
			break;
		default:
			break;
		}
	}

	/**
	 * Collects the response body in onSuccess and acts on it in onFinish; from picks the request:
	 * 0 for the bank list, 1 for the account update.
	 */
	private class AsyncHttpResponse extends AsyncHttpResponseHandler {
		private int from;
		private String content;

		public AsyncHttpResponse(int from) {
			this.from = from;
		}

		/**
		 * Leaves content null, so onFinish adds no banks for a list request and shows the failure
		 * message for an update.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {

			String content = new String(responseBody);
			this.content = content;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				// onFinish runs after either success or failure, so all handling is keyed on
				// whether content was set.
				if (from == 0) {
					if (content != null && HasDatas(content)) {
						types = FactoryManager.getFromJson().fromJson(content,
								"BankType");

						if (types != null && types.size() > 0) {
							// Each bank name goes into list for the spinner; if several names
							// match the account's bank, the last one sets position.
							for (int i = 0; i < types.size(); i++) {
								if (types.get(i).getBankname()
										.equals(account.getBankTypeName())) {
									position = i;
								}
								list.add(types.get(i).getBankname());
							}

							// The adapter is built on the handler, not here, so the spinner is
							// only touched through the main-thread callback.
							handler.sendEmptyMessage(0);
						}
					}
				} else if (from == 1) {
					// The server signals success with the exact body "1"; any other body counts as
					// failure.
					if (content != null && content.equals("1")) {
						showSuccessMsg("修改账户成功！");
						Intent intent = new Intent();
						// Result code 1 tells the calling screen the account changed.
						setResult(1, intent);
						finish();
					} else {
						showErrorMsg("修改账户失败!");
					}
				}
			} catch (BearException e) {
				// A parse failure from fromJson is only printed, leaving the spinner empty.
				e.printStackTrace();
			}
		}
	}
}
