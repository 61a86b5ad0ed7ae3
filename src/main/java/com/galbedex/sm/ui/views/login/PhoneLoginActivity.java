package com.galbedex.sm.ui.views.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.comment.util.ActivityManagerUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;

/**
 * 手机号 + 密码登录；可转到注册、找回密码
 */
public class PhoneLoginActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    private EditText phoneEt;
    private EditText passwordEt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("手机号登录");
        phoneEt = (EditText) findViewById(R.id.phone_login_phone_et);
        passwordEt = (EditText) findViewById(R.id.phone_login_password_et);
        findViewById(R.id.phone_login_btn).setOnClickListener(this);
        findViewById(R.id.phone_login_register_tv).setOnClickListener(this);
        findViewById(R.id.phone_login_find_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phone_login_btn) {
            String phone = phoneEt.getText().toString().trim();
            String password = passwordEt.getText().toString();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
                return;
            }
            HttpManager.getPostModelImpl().loginMobile(phone, password, new LoginCallback(this));
        } else if (id == R.id.phone_login_register_tv) {
            ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_PHONE_FIND_REGISTER + "?type=" + PhoneFindAndRegisterActivity.TYPE_REGISTER, 0);
        } else if (id == R.id.phone_login_find_tv) {
            ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_PHONE_FIND_REGISTER + "?type=" + PhoneFindAndRegisterActivity.TYPE_FIND, 0);
        }
    }

    /**
     * 服务器回的是用户数据：保存为登录用户，回到主页面
     */
    static class LoginCallback extends ResultUICallback<String> {
        private final Activity activity;

        LoginCallback(BaseActivity activity) {
            super(activity, true);
            this.activity = activity;
        }

        @Override
        public void onNext(String s) {
            super.onNext(s);
            // the mobile calls hand on the server's envelope as it came: the user is its content
            ReturnJson rj = TextUtils.isEmpty(s) ? null : GsonSingleton.getInstance().fromJson(s, ReturnJson.class);
            String content = rj == null || rj.getCode() == 0 ? null : rj.getContent();
            UserSystem system = TextUtils.isEmpty(content) ? null : GsonSingleton.getInstance().fromJson(content, UserSystem.class);
            if (system == null || system.getUserId() == 0) {
                Toast.makeText(activity, rj != null && rj.getCode() == 0 ? rj.getContent() : activity.getString(R.string.login_none_user), Toast.LENGTH_SHORT).show();
                return;
            }
            UserDataManager.getInstance().setUserSystem(system);
            UserDataManager.init(activity);
            ActivityManagerUtil.getScreenManager().popAllActivity();
            Intent mainIntent = ActivityRouter.getMainActivityByPackageName(activity);
            mainIntent.putExtra("from_login", true);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mainIntent);
            activity.finish();
        }
    }
}
