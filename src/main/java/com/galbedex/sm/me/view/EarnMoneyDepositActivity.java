package com.galbedex.sm.me.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.me.MeClient;
import com.galbedex.sm.me.R;

/**
 * 收益提现：金额、真实姓名、支付宝账号
 */
public class EarnMoneyDepositActivity extends BaseActivity<BasePresenter> {
    private EditText amountEt;
    private EditText nameEt;
    private EditText alipayEt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_earn_money_deposit;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("提现");
        amountEt = (EditText) findViewById(R.id.activity_earn_deposit_amount_et);
        nameEt = (EditText) findViewById(R.id.activity_earn_deposit_name_et);
        alipayEt = (EditText) findViewById(R.id.activity_earn_deposit_alipay_et);
        findViewById(R.id.activity_earn_deposit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String amount = amountEt.getText().toString().trim();
        String name = nameEt.getText().toString().trim();
        String alipay = alipayEt.getText().toString().trim();
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(name) || TextUtils.isEmpty(alipay)) {
            Toast.makeText(this, "请填写完整的提现信息", Toast.LENGTH_SHORT).show();
            return;
        }
        MeClient.getHttpModel().submitWithdraw(getLoginUser().getUserId(), Integer.parseInt(amount), name, alipay, null, null,
                new ResultUICallback<ReturnJson>(this, true) {
                    @Override
                    public void onNext(ReturnJson json) {
                        super.onNext(json);
                        Toast.makeText(EarnMoneyDepositActivity.this, json.getContent(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
