package com.galbedex.sm.ui.views.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.sms.NumberCodeManager;

/**
 * 手机号注册 / 找回密码：验证码通过后提交手机号和新密码，成功即登录
 */
public class PhoneFindAndRegisterActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_FIND = 1;
    private EditText zoneCodeEt;
    private EditText phoneEt;
    private EditText codeEt;
    private EditText passwordEt;
    private Button codeBtn;
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_find_register;
    }

    @Override
    protected void initViewsAndEvents() {
        String typeStr = getIntent().getStringExtra("type");
        type = TextUtils.isEmpty(typeStr) ? getIntent().getIntExtra("type", TYPE_REGISTER) : Integer.parseInt(typeStr);
        setToolBarTitle(type == TYPE_FIND ? "找回密码" : "手机号注册");
        zoneCodeEt = (EditText) findViewById(R.id.phone_zone_code_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        codeEt = (EditText) findViewById(R.id.code_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        codeBtn = (Button) findViewById(R.id.code_btn);
        codeBtn.setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        NumberCodeManager.addZoneCodeTextChangeEvents(zoneCodeEt);
        NumberCodeManager.getInstance().register(this, codeBtn, new NumberCodeManager.SimpleSubmitCallback() {
            @Override
            public void onSubmitPass() {
                String phone = phoneEt.getText().toString().trim();
                String password = passwordEt.getText().toString();
                PhoneLoginActivity.LoginCallback callback = new PhoneLoginActivity.LoginCallback(PhoneFindAndRegisterActivity.this);
                if (type == TYPE_FIND) {
                    HttpManager.getPostModelImpl().backMobile(phone, password, callback);
                } else {
                    HttpManager.getPostModelImpl().registerMobile(phone, password, callback);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        String zoneCode = NumberCodeManager.getZoneCodeFromEditText(zoneCodeEt);
        String phone = phoneEt.getText().toString().trim();
        if (v.getId() == R.id.code_btn) {
            NumberCodeManager.getInstance().getVerificationCode(this, zoneCode, phone);
        } else if (v.getId() == R.id.ok_btn) {
            if (passwordEt.getText().length() < 6) {
                Toast.makeText(this, "密码至少6位", Toast.LENGTH_SHORT).show();
                return;
            }
            NumberCodeManager.getInstance().submitVerificationCode(this, zoneCode, phone, codeEt.getText().toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        NumberCodeManager.getInstance().unRegister(this, codeBtn);
        super.onDestroy();
    }
}
