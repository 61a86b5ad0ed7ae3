/*
 * Screen for binding or changing the user's phone number. The user enters a zone code and a
 * number, asks for a code by SMS or by voice, then submits it. NumberCodeManager checks the code
 * and calls onSubmitPass, which hands the trimmed number to the presenter. The presenter then
 * reports back through onSaveUserSuccess, which updates the cached user and returns the number to
 * the caller. The manager registration made in initViewsAndEvents is undone in onDestroy.
 */
package com.galbedex.sm.ui.views.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.InitDataPresenter;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.sms.NumberCodeManager;
import com.galbedex.sm.ui.contract.SaveUserView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 绑定手机号/修改手机号
 */
@Presenter(InitDataPresenter.class)
public class BindPhoneActivity extends BaseActivity<InitDataPresenter> implements View.OnClickListener, SaveUserView {

	Button okBtn;
	Button codeBtn;
	EditText phoneEt;
	EditText zoneCodeEt;
	EditText codeEt;
	ImageButton ibSearch;
	ImageButton ibBack;

	/**
	 * Filled by Router.injectParams; if empty, it falls back to the raw "title" extra and then to
	 * a fixed default title.
	 */
	@InjectParam(key = "title")
	String title;

	/**
	 * String form of the perfect-info flag, read only when the int extra of the same key is
	 * missing or zero.
	 */
	@InjectParam(key = "isPerfectInfo")
	String perStr;

	/** 完善用户信息的标识，保存手机号时传给 presenter */
	private int isPerfectInfo;
	/**
	 * The submit callback calls getLoginUser() again and does not read this field.
	 */
	UserSystem userSystem;

	@Override
	public int getLayoutId() {
		return R.layout.activity_bin_phone;
	}

	@Override
	protected void initViewsAndEvents() {
		// Must run before the fallbacks below, because they test the injected title and perStr.
		Router.injectParams(this);
		okBtn = (Button) findViewById(R.id.ok_btn);
		codeBtn = (Button) findViewById(R.id.code_btn);
		codeEt = (EditText) findViewById(R.id.code_et);
		zoneCodeEt = (EditText) findViewById(R.id.phone_zone_code_et);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		phoneEt.requestFocus();
		ibSearch = (ImageButton) findViewById(R.id.toolbar_right_ib);
		ibBack = (ImageButton) findViewById(R.id.toolbar_left_ib);
		codeBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		ibSearch.setVisibility(View.GONE);
		if (TextUtils.isEmpty(title)) {
			title = getIntent().getStringExtra("title");
		}
		if (TextUtils.isEmpty(title)) {
			title = "验证手机";
		}
		setToolBarTitle(title);
		setToolBarBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.closeInputWindow(phoneEt);
				finish();
			}
		});
		// An int extra wins. Otherwise perStr is parsed when it holds only digits: "1" gives 1,
		// while "abc" or an empty string gives 0.
		isPerfectInfo = getIntent().getIntExtra("isPerfectInfo", 0);
		if (isPerfectInfo == 0) {
			isPerfectInfo = !TextUtils.isEmpty(perStr) && TextUtils.isDigitsOnly(perStr) ? Integer.valueOf(perStr) : 0;
		}
		userSystem = getLoginUser();
		// The code button is enabled only at exactly 11 characters, so typing a 10th or a 12th
		// character disables it again.
		RxTextView.textChangeEvents(phoneEt).subscribe(new Consumer<TextViewTextChangeEvent>() {
			@Override
			public void accept(TextViewTextChangeEvent textViewTextChangeEvent) throws Exception {
				if (phoneEt.getText().length() == 11) {
					codeBtn.setEnabled(true);
				} else {
					codeBtn.setEnabled(false);
				}
			}
		});
		NumberCodeManager.addZoneCodeTextChangeEvents(zoneCodeEt);
		// Binds codeBtn and this activity to the manager. onSubmitPass fires after
		// submitVerificationCode in the OK branch is accepted.
		NumberCodeManager.getInstance().register(this, codeBtn, new NumberCodeManager.SimpleSubmitCallback() {
			@Override
			public void onSubmitPass() {
				UserSystem userSystem = getLoginUser();
				getPresenter().startToSendAll(BindPhoneActivity.this, userSystem, phoneEt.getText().toString().trim(), isPerfectInfo);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.code_btn:
				// The order of the dialog items matters: which == 0 means SMS and any other index
				// means voice.
				final List<String> items = new ArrayList<String>();
				items.add("短信验证码");
				items.add("语音验证码");
				new AlertDialog.Builder(this)
						.setTitle("选择发送方式：")
						.setItems(items.toArray(new String[] {}),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// The button is disabled before the request, so a second
										// code request cannot be made while this one is being
										// sent.
										codeBtn.setEnabled(false);
										String zoneCode = NumberCodeManager.getZoneCodeFromEditText(zoneCodeEt);
										String fphone = phoneEt.getText().toString()
												.trim();
										if (which == 0) {
											// 短信验证码
											NumberCodeManager.getInstance().getVerificationCode(BindPhoneActivity.this, zoneCode, fphone);
										} else {
											// 语音验证码
											NumberCodeManager.getInstance().getVoiceVerifyCode(BindPhoneActivity.this, zoneCode, fphone);
											Toast.makeText(mContext, "请注意接听语音短信来电", Toast.LENGTH_SHORT).show();
										}
										codeEt.requestFocus();
									}
								}).show();
				break;
			case R.id.ok_btn:
				String zoneCode = NumberCodeManager.getZoneCodeFromEditText(zoneCodeEt);
				// The phone number is trimmed here but the code text is passed as typed.
				NumberCodeManager.getInstance().submitVerificationCode(BindPhoneActivity.this, zoneCode, phoneEt.getText().toString().trim(), codeEt.getText().toString());
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the manager drops its reference to this activity and
		// button.
		NumberCodeManager.getInstance().unRegister(this, codeBtn);
		super.onDestroy();
	}

	@Override
	public void onSaveUserSuccess(String msg) {
		// Updates the cached login user and notifies listeners, then returns result code 101 with
		// the trimmed number in the "phone" extra.
		getLoginUser().setTelephone(phoneEt.getText().toString().trim());
		BaseConfig.sendUserInfoChangeBroadcast(this);
		Intent intent = new Intent();
		intent.putExtra("phone", phoneEt.getText().toString().trim());
		this.setResult(101, intent);
		finish();
	}
}
