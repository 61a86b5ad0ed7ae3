/*
 * Login screen offering WeChat, current and legacy QQ, one-key device-ID, phone and Weibo sign-in.
 * Each network path calls showLoginDialog, which stores the progress dialog in loadingDialg, and
 * then passes an HttpCallback to the login call. That callback parses the returned user JSON,
 * stores it in UserDataManager, clears the tracked activities and opens the main screen; its
 * onComplete dismisses the stored dialog. While no user is stored, both the on-screen back button
 * and the system back key start one-key login instead of leaving.
 */
package com.galbedex.sm.ui.views.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.ThirdLoginManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.comment.util.ActivityManagerUtil;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.PlaceholderPresenter;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.ui.contract.PlainView;
import com.galbedex.sm.ui.util.AppInstallHelper;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Description: 登录
 */
@Presenter(PlaceholderPresenter.class)
public class LoginActivity extends BaseActivity<PlaceholderPresenter> implements View.OnClickListener,
        PlainView {

    FrameLayout loginWxLayout;

    FrameLayout loginQqLayout;

    FrameLayout loginOneLayout;

    CheckBox loginQqOld;

    CheckBox loginPhoneOld;

    CheckBox loginSinaOld;

    ImageButton loginBack;

    TextView agreementTv;

    /**
     * Holds the most recent progress dialog. showLoginDialog replaces it on each attempt, and
     * HttpCallback.onComplete dismisses it if it is still showing.
     */
    private SmProgressDialog loadingDialg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViewsAndEvents() {
        setStatusBar(true, true);
        findView();

        // Below Android M the back button's top margin is forced to 10. LayoutParams margins are
        // raw pixels, not dp.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) loginBack.getLayoutParams();
            layoutParams.topMargin = 10;
            loginBack.setLayoutParams(layoutParams);
        }

        // In the makeover build, the legacy QQ, Weibo and one-key tip views are set to GONE, so
        // they also take no layout space.
        if (BaseConfig.IS_MAKEOVER) {
            loginQqOld.setVisibility(View.GONE);
            loginSinaOld.setVisibility(View.GONE);
            findViewById(R.id.login_one_tips).setVisibility(View.GONE);
        }

        // Makes the text from the first "隐私条款" through to the end clickable, opening the bundled
        // asset page. For example, for "同意隐私条款" the index is 2, and the span covers 2 to 6.
        String tips = agreementTv.getText().toString();
        int index = tips.indexOf("隐私条款");
        if (index != -1) {
            SpannableString spannableString = new SpannableString(tips);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ActivityRouter.startWebViewActivity(LoginActivity.this, "隐私条款", "file:///android_asset/user_agreement.html", null, -1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Fixes the link colour and removes the underline, overriding the default link
                    // styling.
                    ds.setColor(Color.parseColor("#3b426c"));
                    ds.setUnderlineText(false);
                }
            }, index, tips.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            agreementTv.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpan would never receive taps.
            agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Binds the view fields and routes every login control to onClick. The ids are looked up a
     * second time for the listeners, so they attach to the same views that the fields hold.
     */
    private void findView() {
        loginBack = findViewById(R.id.login_back);
        loginWxLayout = findViewById(R.id.login_wx_layout);
        loginQqLayout = findViewById(R.id.login_qq_layout);
        loginOneLayout = findViewById(R.id.login_one_layout);
        loginPhoneOld = findViewById(R.id.login_phone);
        loginSinaOld = findViewById(R.id.login_sina);
        loginQqOld = findViewById(R.id.login_qq_old);
        agreementTv = findViewById(R.id.login_agreement);

        findViewById(R.id.login_back).setOnClickListener(this);
        findViewById(R.id.login_wx_layout).setOnClickListener(this);
        findViewById(R.id.login_qq_layout).setOnClickListener(this);
        findViewById(R.id.login_one_layout).setOnClickListener(this);
        findViewById(R.id.login_phone).setOnClickListener(this);
        findViewById(R.id.login_sina).setOnClickListener(this);
        findViewById(R.id.login_qq_old).setOnClickListener(this);
    }

    /**
     * Dispatches by view id. The WeChat, QQ, legacy QQ, Weibo and one-key paths show a progress
     * dialog before starting their request. The phone path opens PhoneLoginActivity with
     * CLEAR_TOP, so an instance already in the task is brought forward with the activities above
     * it cleared.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                // With no stored user the screen does not simply close; back falls through to
                // one-key login. Otherwise it finishes.
                if (UserDataManager.getInstance()
                        .getUserSystem() == null) {
                    loginOneLayout.callOnClick();
                } else {
                    finish();
                }
                break;
            case R.id.login_wx_layout://微信登录
                //判断是否安装微信客户端
                if (!AppUtil.isAppInstalled(this, "com.tencent.mm")) {
                    // Returns before any dialog is shown, so no spinner is left up without a
                    // request.
                    AppInstallHelper.showWeixinMissingDialog(this);
                    return;
                }

                showLoginDialog(getString(R.string.str_wechat_login));
                ThirdLoginManager.getInstance()
                        .loginByThird(this, SHARE_MEDIA.WEIXIN, new HttpCallback(this));
                break;
            case R.id.login_qq_old:
                // The legacy QQ entry warns the user first. Only the positive button configures QQ
                // with the legacy credentials and calls loginByQQ with mode 0; the negative button
                // just closes the dialog.
                new SmDefaultDialog.Builder(this)
                        .setMessage("由于老用户登录采用不规范的QQ登录标准，近期将会移除此登录方式。请您尽快绑定手机号，便于使用手机号登录。\n如有不解，请联系客服。")
                        .setPositiveButton("登录", new SmDefaultDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                dialog.dismiss();
                                PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_SECRET");
                                showLoginDialog(getString(R.string.str_qq_login));
                                ThirdLoginManager.getInstance()
                                        .loginByQQ(LoginActivity.this, 0, new HttpCallback(LoginActivity.this));
                            }
                        })
                        .setNegativeButton("使用其他方式登陆", null).show();
                break;
            case R.id.login_qq_layout://QQ登录
                // The QQ configuration is global and the legacy path sets different credentials,
                // so it is set again here before every current QQ login with mode 1.
                PlatformConfig.setQQZone(BaseConfig.QQ_APP_ID, BaseConfig.QQ_APP_SECRET);
                showLoginDialog(getString(R.string.str_qq_login));
                ThirdLoginManager.getInstance()
                        .loginByQQ(this, 1, new HttpCallback(this));
                break;
            case R.id.login_one_layout:
                //一键登录
                AppUtil.getIMEI(this, new AppUtil.OnDeviceIdListener() {
                    @Override
                    public void onResult(String result) {
                        // A device ID that is empty or shorter than 5 characters, such as "1234",
                        // gets a toast, and no request or dialog follows.
                        if (TextUtils.isEmpty(result) || result.length() < 5) {
                            //获取设备信息失败
                            Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.get_diviceid_error), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        showLoginDialog(LoginActivity.this.getString(R.string.str_onekey_login));
                        HttpManager.getPostModelImpl().loginOne(result, new HttpCallback(LoginActivity.this));
                    }
                });
                break;
            case R.id.login_phone://手机号登录
                Intent intent = new Intent(this, PhoneLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.login_sina://微博登录
                showLoginDialog(getString(R.string.str_sina_login));
                ThirdLoginManager.getInstance().loginByThird(this, SHARE_MEDIA.SINA, new HttpCallback(this));
                break;
        }
    }

    /**
     * Creates and shows a new progress dialog and keeps it in loadingDialg, so the callback can
     * dismiss it later.
     */
    private void showLoginDialog(String msg) {
        loadingDialg = new SmProgressDialog.Builder(this).setMessage(msg).show();
    }

    /**
     * Mirrors the back button: without a stored user, back starts one-key login rather than
     * leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (UserDataManager.getInstance()
                .getUserSystem() == null) {
            //跳到一键登录
            loginOneLayout.callOnClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shared result handler for every login request. It is bound to this activity, and it reads
     * loadingDialg from the enclosing instance to close the spinner.
     */
    private class HttpCallback extends ResultUICallback<String> {

        public HttpCallback(@NonNull BaseActivity activity) {
            super(activity);
        }

        /**
         * The server markers "not_exist" and "-1" each produce only a toast and return. Any other
         * non-empty body is parsed as UserSystem JSON. An empty body is turned into an error, so
         * the onError path still reaches onComplete and closes the dialog.
         */
        @Override
        public void onNext(String s) {
            super.onNext(s);
            if (StringUtil.hasDatas(s)) {
                if ("not_exist".equals(s)) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.login_none_user), Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("-1".equals(s)) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.login_failed_data), Toast.LENGTH_SHORT).show();
                    return;
                }

                UserSystem system = GsonSingleton.getInstance()
                        .fromJson(s, UserSystem.class);
                // A null parse result changes nothing: no user is stored and the screen stays
                // open.
                if (system != null) {
                    UserDataManager.getInstance()
                            .setUserSystem(system);
                    // Proceeds only if the store holds a user after setting it. The steps then run
                    // in order: init the user data, pop every tracked activity, then start the
                    // main screen marked with from_login=true and finish this one.
                    if(UserDataManager.getInstance()
                            .getUserSystem()!=null){
                        UserDataManager.init(LoginActivity.this);
                        ActivityManagerUtil.getScreenManager()
                                .popAllActivity();
                        Intent mainIntent = ActivityRouter.getMainActivityByPackageName(LoginActivity.this);
                        mainIntent.putExtra("from_login", true);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        finish();
                    }
                }
            } else {
                onError(new ReturnJsonCodeException("登录异常"));
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // An error ends the request without onComplete: the wait ends here as well.
            onComplete();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (loadingDialg != null && loadingDialg.isShowing()) {
                loadingDialg.dismiss();
            }
        }
    }
}
