/*
 * Looks up a typed phone number and shows the HTML verdict the server returns in a WebView. A
 * click on startTest checks the input and calls getData, which opens a progress dialog and calls
 * getValues with the test id from the intent and the number. The shared callback parses the reply,
 * closes that dialog, shows the number and loads the HTML. When the page finishes loading, it
 * clicks query_result_ok to swap the input panel for the result panel. isHasTest gates that swap,
 * and up_result swaps back.
 */
package com.galbedex.sm.module.quesnews.test;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.module.quesnews.ques.R;

import java.util.List;

/**
 * Description :号码占卜
 */
public class PhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * dialog is the lookup progress dialog, closed by the callback and by onPause; dialogs is
     * opened and closed only by the handler.
     */
    private SmProgressDialog dialog = null, dialogs = null;

    private List<SmSelfTestingValuesJson> valuesList = null;

    private EditText inputNumber;
    private LinearLayout query_result_ok, up_result;
    private WebView result_web;
    private ScrollView scroll_con;

    private Button startTest;
    private SocialShareDialog sharePopupWindow;

    private SmSelfTestingValuesJson smJson;

    private boolean isLogin = false;
    private String phoneNum = null;
    /**
     * Starts false and becomes true after the first parsed reply; nothing sets it back, so later
     * tests keep it true.
     */
    private boolean isHasTest = false;

    @Override
    public int getLayoutId() {
        return R.layout.phone_number_two;
    }

    /**
     * Read from the intent with -1 when the extra is missing, and passed unchanged to getValues on
     * every lookup.
     */
    private int    smSelfTestingId;
    private TextView numText=null,numberText=null;

    @Override
    protected void initViewsAndEvents() {
        sharePopupWindow = new SocialShareDialog(this);
        sharePopupWindow.getShareInfoByShareKind(3, 2);
        smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
        init();
        setListener();
    }

    private void init() {
        setToolBarTitle("号码吉凶");
        inputNumber = (EditText) findViewById(R.id.inputNumber);
        query_result_ok = (LinearLayout) findViewById(R.id.query_result_ok);
        up_result = (LinearLayout) findViewById(R.id.up_result);
        startTest = (Button) findViewById(R.id.startTest);
        numText = (TextView) findViewById(R.id.numbertxt);
        numText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Bold is applied twice: through the typeface and through the paint's fake-bold flag,
        // which thickens the glyphs even when the font has no bold face.
        TextPaint tp = numText.getPaint();
        tp.setFakeBoldText(true);
        numberText = (TextView) findViewById(R.id.number_txt);
        result_web = (WebView) findViewById(R.id.phone_result_web);
        result_web.setBackgroundColor(1);
        scroll_con = (ScrollView) findViewById(R.id.scroll_con);
        //根据标志隐藏按钮
        if (BaseConfig.IS_MAKEOVER) {
            findViewById(R.id.ll_share).setVisibility(View.GONE);
        }
    }

    private void setListener() {
        query_result_ok.setOnClickListener(this);
        up_result.setOnClickListener(this);
        startTest.setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.startTest) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed first so it does not cover the result that follows.
            imm.hideSoftInputFromWindow(inputNumber.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            phoneNum = inputNumber.getText().toString();
            // Whitespace-only input such as "   " trims to empty and is rejected with no request,
            // but accepted input is sent and later displayed untrimmed.
            if (TextUtils.isEmpty(phoneNum) || "".equals(phoneNum.trim())) {
                Toast.makeText(mContext, "请输入正确的号码", Toast.LENGTH_SHORT).show();
                return;
            }
            getData();
        } else if (id == R.id.query_result_ok) {
            // This branch runs both for a user tap and for the performClick from onPageFinished;
            // before any successful lookup it only shows a toast.
            if (isHasTest) {
                query_result_ok.setVisibility(View.GONE);
                scroll_con.setVisibility(View.VISIBLE);
                startTest.setText("重新测试");
            } else {
                Toast.makeText(this, "您还输入号码呢！", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.up_result) {
            // Returns to the input panel without clearing the result, so query_result_ok can
            // reveal it again because isHasTest stays true.
            query_result_ok.setVisibility(View.VISIBLE);
            scroll_con.setVisibility(View.GONE);
        } else if (id == R.id.share_btn) {
            // Prevents calling show on a share dialog that is already on screen.
            if (!sharePopupWindow.isShowing()) {
                sharePopupWindow.show();
            }
        }
    }

    private void getData() {
        // Kept in the dialog field so that onNext, onError and onPause can all close it.
        dialog = new SmProgressDialog.Builder(this).setMessage("测算中...").show();
        //获取测试结果
        HttpManager.getGetModeImpl().getValues(smSelfTestingId, phoneNum, callback);
    }

    /**
     * One callback instance serves every lookup, and it reads phoneNum when the reply arrives, not
     * when the request was sent.
     */
    ResultUICallback<String> callback = new ResultUICallback<String>() {
        @Override
        public void onNext(String string) {
            // A reply that StringUtil.HasData rejects is handled as a failure through onError.
            if (StringUtil.HasData(string)) {
                try {

                    smJson = GsonSingleton.getInstance().fromJson(string, SmSelfTestingValuesJson.class);
                    AppUtil.closeInputWindow(inputNumber);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                    handler.sendEmptyMessage(5);
                    numberText.setText(phoneNum);
                    // The client is installed before loading so its onPageFinished fires for this
                    // page; loading ends after isHasTest is set below, so the performed click
                    // reveals scroll_con.
                    result_web.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            query_result_ok.performClick();
                        }
                    });
                    // No base URL is given; outMsg is loaded as UTF-8 HTML.
                    result_web.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
                    // The flag is set only when parsing succeeds; a parse error is routed to
                    // onError, which closes the progress dialog and shows the failure toast.
                    isHasTest = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e);
                }
            } else {
                onError(new ReturnJsonCodeException("获取数据失败"));
            }

        }

        @Override
        public void onError(Throwable e) {
            // Closes the progress dialog exactly as onNext does, so the screen is not left blocked
            // after a failure.
            super.onError(e);
            Toast.makeText(mContext, "获取测试结果失败，请稍后重试", Toast.LENGTH_SHORT).show();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
            }
        }
    };

    /**
     * Message 0 or 4 opens a share progress dialog in dialogs, 1 closes it, and other codes do
     * nothing; returning false lets the Handler's own handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialogs = new SmProgressDialog.Builder(PhoneNumberActivity.this)
                            .setMessage("分享中...")
                            .show();
                    break;
                case 1:
                    try {
                        if (dialogs != null && dialogs.isShowing()) {
                            dialogs.dismiss();
                            dialogs = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    dialogs = new SmProgressDialog.Builder(PhoneNumberActivity.this)
                            .setMessage("分享成功,正在赠送金币...")
                            .show();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onPause() {
        super.onPause();
        // Only the dialog is closed; the request keeps running, so its callback may still update
        // the views after the pause.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
