package com.galbedex.sm.ui.views.info;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.presenter.InitDataPresenter;
import com.galbedex.sm.ui.contract.SaveUserView;

/**
 * 修改昵称（用户名）
 */
@Presenter(value = InitDataPresenter.class)
public class InitNickNameActivity extends BaseActivity<InitDataPresenter> implements SaveUserView {
    private EditText nickNameEt;
    private UserSystem us;
    private int isPerfectInfo;
    private String savedName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_init_nick_name;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("修改昵称");
        nickNameEt = (EditText) findViewById(R.id.user_nick_name);
        if (getLoginUser() == null) {
            ActivityRouter.goToLoginActivity(this);
            finish();
            return;
        }
        String perStr = getIntent().getStringExtra("isPerfectInfo");
        isPerfectInfo = !TextUtils.isEmpty(perStr) && TextUtils.isDigitsOnly(perStr) ? Integer.valueOf(perStr) : getIntent().getIntExtra("isPerfectInfo", 0);
        us = getLoginUser();
        savedName = us.getUserName();
        nickNameEt.setText(us.getUserName());
        nickNameEt.setSelection(nickNameEt.getText().length());
        findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nickNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, "请输入您的昵称", Toast.LENGTH_SHORT).show();
                } else if (name.equals(savedName)) {
                    finish();
                } else {
                    us.setUserName(name);
                    getPresenter().startToSendAll(InitNickNameActivity.this, us, isPerfectInfo);
                }
            }
        });
    }

    @Override
    public void onSaveUserSuccess(String userJson) {
        setResult(RESULT_OK);
        finish();
    }
}
