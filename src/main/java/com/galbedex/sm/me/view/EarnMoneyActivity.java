package com.galbedex.sm.me.view;

import android.view.View;
import android.widget.TextView;

import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.me.MeClient;
import com.galbedex.sm.me.R;
import com.galbedex.sm.me.entity.EarnIncomeJson;

/**
 * 赚钱（代理收益）主页：累计收益、可提现收益，进入记录、排行、提现、分享
 */
public class EarnMoneyActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    private TextView totalTv;
    private TextView incomeTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_earn_money;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("赚钱");
        totalTv = (TextView) findViewById(R.id.activity_earn_money_total_tv);
        incomeTv = (TextView) findViewById(R.id.activity_earn_money_income_tv);
        findViewById(R.id.activity_earn_money_history_btn).setOnClickListener(this);
        findViewById(R.id.activity_earn_money_rank_btn).setOnClickListener(this);
        findViewById(R.id.activity_earn_money_deposit_btn).setOnClickListener(this);
        findViewById(R.id.activity_earn_money_share_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getLoginUser() == null) return;
        MeClient.getHttpModel().getEarnIncome(getLoginUser().getUserId(), new ResultUICallback<EarnIncomeJson>(this) {
            @Override
            public void onNext(EarnIncomeJson json) {
                super.onNext(json);
                totalTv.setText(json.getIncomeTotal());
                incomeTv.setText(json.getIncome());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_earn_money_history_btn) {
            ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_ME_EARN_MONEY_HISTORY, 0);
        } else if (id == R.id.activity_earn_money_rank_btn) {
            ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_ME_EARN_MONEY_RANK, 0);
        } else if (id == R.id.activity_earn_money_deposit_btn) {
            ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_ME_EARN_MONEY_DEPOSIT, 0);
        } else if (id == R.id.activity_earn_money_share_btn) {
            ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_ME_EARN_MONEY_SHARE, 0);
        }
    }
}
