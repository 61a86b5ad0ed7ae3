/*
 * Lets the logged-in user enter a new email address and checks that it is non-empty and
 * well-formed. It then writes the address into the user object and hands the save to
 * InitDataPresenter.startToSendAll together with the completion-mode flag. The presenter reports
 * back through SaveUserView, and a successful save closes the screen. Without a logged-in user the
 * screen opens login and closes.
 */
package com.galbedex.sm.ui.views.info;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.util.SMTextUtils;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.InitDataPresenter;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.contract.SaveUserView;

@Presenter(InitDataPresenter.class)
public class InitEmailActivity extends BaseActivity<InitDataPresenter> implements SaveUserView {
    EditText initEmail;
    Button commitBtn;
    /**
     * Raw flag from the route, filled by Router.injectParams; it is used only when the int extra
     * is missing or 0.
     */
    @InjectParam(key = "isPerfectInfo")
    String perStr;
    private UserSystem us;
    private int isPerfectInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_init_email;
    }

    @Override
    protected void initViewsAndEvents() {
        Router.injectParams(this);
        commitBtn = (Button) this.findViewById(R.id.commit_btn);
        initEmail = (EditText) this.findViewById(R.id.init_email);
        setToolBarTitle("修改邮箱帐号");
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(getLoginUser()==null){
            ActivityRouter.goToLoginActivity(this);
            this.finish();
            return;
        }
        // The int extra is tried first; if it is missing or 0, the injected string is parsed, so
        // "1" gives 1, while null or non-digit text gives 0.
        isPerfectInfo = getIntent().getIntExtra("isPerfectInfo", 0);
        if (isPerfectInfo == 0) {
            isPerfectInfo = !TextUtils.isEmpty(perStr) && TextUtils.isDigitsOnly(perStr) ? Integer.valueOf(perStr) : 0;
        }
        us = getLoginUser();
        initEmail.setText(us.getEmail());
        if (!TextUtils.isEmpty(us.getEmail())) {
            // Places the cursor after the existing address.
            initEmail.setSelection(initEmail.getText().length());// 光标定位到最后;
        }
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped before the address is checked and saved.
                String userEmail = initEmail.getText().toString().trim();
                if (TextUtils.isEmpty(userEmail)) {
                    Toast.makeText(mContext, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!SMTextUtils.isEmail(userEmail)) {
                    Toast.makeText(mContext, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The shared user object gets the new email before the save is sent.
                us.setEmail(userEmail);
                getPresenter().startToSendAll(InitEmailActivity.this, us, isPerfectInfo);
            }
        });
        initEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only logs focus changes.
                Logger.d((Object) ("hasFocus:" + hasFocus));

            }
        });

    }


    /**
     * Called by the presenter after a successful save, and closes the screen.
     */
    @Override
    public void onSaveUserSuccess(String successMessage) {
        finish();
    }

}
