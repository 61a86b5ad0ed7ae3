package com.galbedex.sm.ui.views.myinfo;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.widget.MasterOnlineSettingDialog;

/**
 * 大师设置：在线状态、是否接受试测、我的服务
 */
public class MasterSettingActivity extends BaseActivity<BasePresenter> {
    private TextView onlineTv;
    private Switch trialSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_master_setting;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("大师设置");
        final UserSystem us = getLoginUser();
        if (us == null) {
            ActivityRouter.goToLoginActivity(this);
            finish();
            return;
        }
        onlineTv = (TextView) findViewById(R.id.master_setting_online_tv);
        trialSwitch = (Switch) findViewById(R.id.master_setting_trial_switch);
        showOnline(us.getOnline());
        trialSwitch.setChecked(us.getTrial() == 1);
        findViewById(R.id.master_setting_online_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MasterOnlineSettingDialog(MasterSettingActivity.this)
                        .setOnStatusChangedListener(new MasterOnlineSettingDialog.OnStatusChangedListener() {
                            @Override
                            public void onChanged(int status) {
                                showOnline(status);
                            }
                        }).show();
            }
        });
        trialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                final int trial = isChecked ? 1 : 0;
                if (trial == us.getTrial()) return;
                HttpManager.getPostModelImpl().editConfigStatus(us.getUserId(), -1, trial, new ResultUICallback<ReturnJson>(MasterSettingActivity.this) {
                    @Override
                    public void onNext(ReturnJson data) {
                        super.onNext(data);
                        Toast.makeText(MasterSettingActivity.this, data.getContent(), Toast.LENGTH_SHORT).show();
                        if (data.getCode() == 1) {
                            us.setTrial(trial);
                            UserDataManager.getInstance().setUserSystem(us);
                        } else {
                            trialSwitch.setChecked(!isChecked);
                        }
                    }
                });
            }
        });
        findViewById(R.id.master_setting_service_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.startActivity(MasterSettingActivity.this, ActivityRouterConfig.ACTIVITY_QINCE_MY_SERVICE, 0);
            }
        });
    }

    private void showOnline(int status) {
        onlineTv.setText(status == 0 ? "在线" : status == 1 ? "忙碌" : "离线");
    }
}
