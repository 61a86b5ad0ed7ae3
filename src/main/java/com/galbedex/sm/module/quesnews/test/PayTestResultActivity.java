/*
 * Shows the result of a paid test and lets the user pay to unlock it, then switches the screen to
 * its paid state. initViewsAndEvents reads the result and the test from the intent bundle and sets
 * up the toolbar, share button, price and result list. If neither gives the screen anything to
 * show, it shows a toast and finishes. A payment starts from the bottom button or a list click:
 * when the scroll view is already at the bottom, startToPay runs at once, otherwise a PayDialog is
 * shown. The chosen method lives in the shared payType field, written by both the inline check
 * boxes and the dialog and read by startToPay. OnPayResultListener sets the user's status to 1 on
 * success, hides the pay controls, refreshes the list and appends the ask-and-share block.
 */
package com.galbedex.sm.module.quesnews.test;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iapppay.sdk.main.IAppPay;
import com.jakewharton.rxbinding2.view.RxView;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.PayManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.sm.db.entity.CouponJson;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.db.entity.SmPayTestResult;
import com.galbedex.sm.db.entity.SmPayTestUserValue;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.module.quesnews.adapter.PayTestResultAdapter2;
import com.galbedex.sm.module.quesnews.ques.QuesAskTypeSelectActivity;
import com.galbedex.sm.module.quesnews.ques.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the click listener for the back label and the three payment check boxes
 * registered in findView.
 */
public class PayTestResultActivity extends BaseActivity implements View.OnClickListener {
    CheckBox aliCheckCb;
    ImageButton aliCheckIb;
    Button payTestResultOkBtn;
    RecyclerView payTestResultRv;
    RelativeLayout payTestResultBottomLayout;
    ImageButton tvLastStep;
    TextView tvTopbarTitle;
    ImageButton ibSearch;
    Button shareBtn;
    CheckBox unionpayCheckCb;
    ImageButton unionpayCheckIb;
    CheckBox wechatCheckCb;
    ImageButton wechatCheckIb;
    SmProgressDialog payLoadingDialog;
    NestedScrollView scrollView;
    TextView payTestResultPayMoney;
    TextView testTitleTv;
    FrameLayout unionPayLayout;
    private SmPayTestResult mData;
    private View askAndShareView;
    private PayTestResultAdapter2 mAdapter;
    private com.galbedex.sm.db.entity.SmShare mShare;
    private SocialShareDialog shareDialog;
    private SmPayTest smPayTest;
    private PayDialog payDialog;
    /**
     * Starts at 1, the WeChat case in startToPay. The inline check boxes and the dialog rows both
     * overwrite it, so whichever selection was made last decides the payment route.
     */
    private int payType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_test_result;
    }

    @Override
    protected void initViewsAndEvents() {
        // Every later step uses these view fields, so binding must come first.
        findView();
        // Runs on every creation, before any button can reach case 3 of startToPay, which pays
        // through startIAPPPay.
        IAppPay.init(this, 1, BaseConfig.IPPID);
        shareDialog = new SocialShareDialog(this);
        shareDialog.getShareInfoByShareKind(3, 2);
        Bundle bundle = getIntent().getBundleExtra("sm_bundle");
        if (bundle != null) {
            mData = (SmPayTestResult) bundle.getSerializable("data");
            smPayTest = (SmPayTest) bundle.getSerializable("pay_data");
        }
        // Continues only when a result exists and either the user has already paid (status 1) or a
        // test to sell was passed in. Any other case ends in the toast and finish below.
        if (mData != null && (mData.getUser().getStatus() == 1 || smPayTest != null)) {
            // With no test there is no price to show, so the pay button is hidden. This branch is
            // reached only when the status is 1.
            if (smPayTest == null) {
                payTestResultOkBtn.setVisibility(View.GONE);
            }
            ibSearch.setVisibility(View.GONE);
            shareBtn.setText("分享享好运");
            shareBtn.setTextSize(11);
            // The share button is hidden whenever BaseConfig.IS_MAKEOVER is set.
            shareBtn.setVisibility(BaseConfig.IS_MAKEOVER ? View.GONE : View.VISIBLE);
            tvTopbarTitle.setText("测试结果");
            tvLastStep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Already paid: the bottom bar and the pay button are both hidden, even when a test
            // was passed in.
            if (mData.getUser().getStatus() == 1) {
                payTestResultBottomLayout.setVisibility(View.GONE);
                payTestResultOkBtn.setVisibility(View.GONE);
            }
            if (smPayTest != null) {
                testTitleTv.setText(smPayTest.getTitle());
            }
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mShare is filled asynchronously by getShareContent. Until it arrives, the
                    // dialog opens without calling setSmShare.
                    if (mShare != null)
                        shareDialog.setSmShare(mShare);
                    shareDialog.show();
                }
            });
            // throttleFirst drops repeat taps within one second, so a fast double tap cannot start
            // two orders.
            RxView.clicks(payTestResultOkBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                @SuppressLint("RestrictedApi")
                public void accept(@NonNull Object o) throws Exception {
                    // At the bottom when scrollY + height reaches the content range. For example,
                    // with a range of 2000 and a height of 800, scrollY 1200 gives 2000 and pays
                    // directly, while scrollY 1000 gives 1800 and opens the dialog instead.
                    if (scrollView.getScrollY() + scrollView.getHeight() >= scrollView.computeVerticalScrollRange()) {
                        //已滚动到底部时直接支付
                        startToPay();
                    } else {
                        if (payDialog == null) {
                            payDialog = new PayDialog(PayTestResultActivity.this);
                        }
                        payDialog.show();
                    }
                }
            });
            setupMoney(payTestResultPayMoney);
            initRecyclerView();
            // When the UMENG_APPKEY meta-data contains "leshi", the third payment option is made
            // INVISIBLE, so it still keeps its space in the layout. PayDialog applies the same
            // rule to its own row.
            String appKey = AppUtil.getAppMetaData(PayTestResultActivity.this, "UMENG_APPKEY");
            if (!TextUtils.isEmpty(appKey) && appKey.contains("leshi")) {
                unionPayLayout.setVisibility(View.INVISIBLE);
            }
            getShareContent();
        } else {
            Toast.makeText(mContext, "测试失败了", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void findView() {
        tvLastStep = (ImageButton) findViewById(R.id.toolbar_left_ib);
        tvTopbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
        ibSearch = (ImageButton) findViewById(R.id.toolbar_right_ib);
        testTitleTv = (TextView) findViewById(R.id.pay_test_result_pay_title);
        shareBtn = (Button) findViewById(R.id.btn_reply);
        payTestResultRv = (RecyclerView) findViewById(R.id.pay_test_result_rv);
        payTestResultOkBtn = (Button) findViewById(R.id.pay_test_result_ok_btn);
        wechatCheckCb = (CheckBox) findViewById(R.id.wechat_check_cb);
        wechatCheckIb = (ImageButton) findViewById(R.id.wechat_check_ib);
        aliCheckCb = (CheckBox) findViewById(R.id.ali_check_cb);
        aliCheckIb = (ImageButton) findViewById(R.id.ali_check_ib);
        unionpayCheckCb = (CheckBox) findViewById(R.id.unionpay_check_cb);
        unionpayCheckIb = (ImageButton) findViewById(R.id.unionpay_check_ib);
        payTestResultPayMoney = (TextView) findViewById(R.id.pay_test_result_pay_money);
        payTestResultBottomLayout = (RelativeLayout) findViewById(R.id.pay_test_result_bottom_layout);
        scrollView = (NestedScrollView) findViewById(R.id.pay_test_result_sv);
        unionPayLayout = (FrameLayout) findViewById(R.id.money_unionpay_layout);
        findViewById(R.id.tv_last_step).setOnClickListener(this);
        findViewById(R.id.wechat_check_cb).setOnClickListener(this);
        findViewById(R.id.ali_check_cb).setOnClickListener(this);
        findViewById(R.id.unionpay_check_cb).setOnClickListener(this);
    }

    /**
     * Builds "￥" plus the price in btn_red, followed by the activity price in parentheses in
     * text_6e at 12dp. For example, 9.9 and 19.9 give "￥9.9(19.9)". With no test, the TextView is
     * left unchanged.
     */
    private void setupMoney(TextView textView) {
        if (smPayTest != null) {
            Spannable price = new SpannableString("￥" + smPayTest.getPrice());
            // getColor(int, Theme) exists only from API 23, so older devices use the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                price.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_red, null)), 0, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                price.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_red)), 0, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            Spannable originPrice = new SpannableString("(" + smPayTest.getActivityprice() + ")");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                originPrice.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_6e, null)), 0, originPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                originPrice.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_6e)), 0, originPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // AbsoluteSizeSpan here takes pixels, so 12dp is converted for the current screen
            // density.
            originPrice.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(this, 12)), 0, originPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(price);
            // Appending a Spannable keeps its spans, so the two parts keep their separate colours
            // and sizes.
            textView.append(originPrice);
        }
    }

    @Override
    public void onClick(View view) {
        // Keeps the visible selection and payType in step for the three inline check boxes. The
        // back label closes the screen.
        int id = view.getId();
        if (id == R.id.wechat_check_cb) {
            setupPaySelected(1);
            payType = 1;
        } else if (id == R.id.ali_check_cb) {
            setupPaySelected(2);
            payType = 2;
        } else if (id == R.id.unionpay_check_cb) {
            payType = 3;
            setupPaySelected(3);
        } else if (id == R.id.tv_last_step) {
            finish();
        }
    }

    /**
     * Needs a logged-in user and a non-null test. The price is cast to int, which truncates it:
     * 9.9 is charged as 9, and 0.5 becomes 0, which shows the failure toast without starting a
     * payment.
     */
    private void startToPay() {
        if (getLoginUser() == null) {
            Toast.makeText(mContext, "当前帐号信息获取失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            SmPayTestUserValue user = mData.getUser();
            if (user != null) {
                int price = (int) smPayTest.getPrice();
                if (price == 0) {
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                } else {
                    int typeId;
                    // A missing user id is sent as 0 rather than unboxing null.
                    if (user.getId() == null) {
                        typeId = 0;
                    } else {
                        typeId = user.getId();
                    }
                    // Shown before the call to PayManager and dismissed only by
                    // OnPayResultListener's callbacks.
                    payLoadingDialog = new SmProgressDialog.Builder(this)
                            .setMessage("结算支付订单...")
                            .show();
                    // A new listener is created for each attempt. Both of its callbacks close the
                    // pay dialog and the loading dialog.
                    OnPayResultListener resultListener = new OnPayResultListener();
                    // Only payType values 1, 2 and 3 start a payment: WeChat, Alipay and
                    // startIAPPPay respectively.
                    switch (payType) {
                        case 1:
                            PayManager.startWeChatPay(this, getLoginUser().getUserId(), price,
                                    price, 0, null, typeId, resultListener);
                            break;
                        case 2:
                            PayManager.startAlipay(this, getLoginUser().getUserId(), price,
                                    price, 0, null, typeId, resultListener);
                            break;
                        case 3:
                            PayManager.startIAPPPay(this, getLoginUser().getUserId(), 1, price,
                                    price, 0, null, typeId, resultListener);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Clears all three check boxes and markers first, then turns on only the chosen one. This
     * keeps at most one selected; a value outside 1 to 3 leaves all of them cleared.
     */
    private void setupPaySelected(int whitch) {
        wechatCheckIb.setVisibility(View.GONE);
        aliCheckIb.setVisibility(View.GONE);
        unionpayCheckIb.setVisibility(View.GONE);
        wechatCheckCb.setChecked(false);
        aliCheckCb.setChecked(false);
        unionpayCheckCb.setChecked(false);
        switch (whitch) {
            case 1:
                wechatCheckCb.setChecked(true);
                wechatCheckIb.setVisibility(View.VISIBLE);
                break;
            case 2:
                aliCheckCb.setChecked(true);
                aliCheckIb.setVisibility(View.VISIBLE);
                break;
            case 3:
                unionpayCheckCb.setChecked(true);
                unionpayCheckIb.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The list's click listener repeats the pay button's bottom-of-scroll rule. It creates a
     * dialog only when a test exists, so a result without a test never opens one.
     */
    private void initRecyclerView() {
        payTestResultRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PayTestResultAdapter2(this, mData);
        mAdapter.unShowFooterView();
        mAdapter.setClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onClick(View view) {
                if (scrollView.getScrollY() + scrollView.getHeight() >= scrollView.computeVerticalScrollRange()) {
                    //已滚动到底部时直接支付
                    startToPay();
                } else {
                    if (payDialog == null && smPayTest != null) {
                        payDialog = new PayDialog(PayTestResultActivity.this);
                    }
                    if (payDialog != null) {
                        payDialog.show();
                    }
                }
            }
        });
        payTestResultRv.setAdapter(mAdapter);
        // Turning off the list's own nested scrolling makes it scroll with the outer
        // NestedScrollView, which is the view the bottom-of-scroll rule measures.
        payTestResultRv.setNestedScrollingEnabled(false);
    }

    /**
     * 获取上传的结果分享
     */
    public void getShareContent() {
        // Fetches the share content for the result's type id. Only onNext is overridden, so mShare
        // stays null until a result arrives, and the share button keeps working without it.
        HttpManager.getGetModeImpl().getPaytestShare(mData.getUser().getTypeid(),
                new ResultUICallback<SmShare>() {
                    @Override
                    public void onNext(SmShare rsbase) {
                        mShare = rsbase;
                        // The fetched share is given mode 2 and qid 2 before it is stored for the
                        // share button to use.
                        mShare.setShareMode(2);
                        mShare.setQid(2);
                    }
                }.unShowDefaultMessage());

    }

    /**
     * The askAndShareView null check means the block is added at most once, even if payment
     * succeeds more than once.
     */
    private void addAskAndShareView() {
        if (askAndShareView == null) {
            // Assumes the scroll view's single child is a LinearLayout; the new block is appended
            // at its end.
            LinearLayout linearLayout = (LinearLayout) scrollView.getChildAt(0);
            askAndShareView = getLayoutInflater()
                    .inflate(R.layout.include_pay_test_result, linearLayout, false);
            linearLayout.addView(askAndShareView);
            Button askBtn = (Button) askAndShareView.findViewById(R.id.activity_pay_test_ques_btn);
            askBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PayTestResultActivity.this, QuesAskTypeSelectActivity.class);
                    startActivity(intent);
                }
            });
            // After 500 ms, scrolls back to the top so the user sees the unlocked result first.
            // The null check covers scrollView being cleared before the delay ends.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, 0);
                    }
                }
            }, 500);
        }
    }

    /**
     * As an inner class, it shares the activity's smPayTest, payType, setupMoney and startToPay.
     * Its radio buttons are not synced with the inline check boxes, although both write the same
     * payType.
     */
    class PayDialog extends Dialog {
        private TextView titleTv;
        private TextView priceTv;
        private RadioButton wechatRb;
        private RadioButton alipayRb;
        private RelativeLayout wechatLayout;
        private RelativeLayout alipayLayout;
        private RadioButton unionpayRb;
        private RelativeLayout unionpayLayout;
        private Button okBtn;

        public PayDialog(Context context) {
            super(context, R.style.custom_dialog_style);
            // The whole layout is built in the constructor, so smPayTest must be non-null when the
            // dialog is created.
            init(context);
        }

        private void init(Context context) {
            setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_paytest_pay
                    , null, false));
            titleTv = (TextView) findViewById(R.id.pay_test_result_pay_title);
            priceTv = (TextView) findViewById(R.id.pay_test_result_pay_money);
            wechatRb = (RadioButton) findViewById(R.id.pay_test_dialog_pay_wechat_rb);
            alipayRb = (RadioButton) findViewById(R.id.pay_test_dialog_pay_alipay_rb);
            unionpayRb = (RadioButton) findViewById(R.id.pay_test_dialog_pay_unionpay_rb);
            wechatLayout = (RelativeLayout) findViewById(R.id.pay_test_dialog_pay_wechat_layout);
            alipayLayout = (RelativeLayout) findViewById(R.id.pay_test_dialog_pay_alipay_layout);
            unionpayLayout = (RelativeLayout) findViewById(R.id.pay_test_dialog_pay_unionpay_layout);
            okBtn = (Button) findViewById(R.id.pay_test_result_ok_btn);
            titleTv.setText(smPayTest.getTitle());

            // Reuses the activity's price formatting, so the dialog and the screen show the same
            // text.
            setupMoney(priceTv);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    // Each row sets its own radio button, clears the other two and writes payType.
                    // The OK button then pays with whatever payType holds at that moment.
                    if (id == R.id.pay_test_dialog_pay_wechat_layout) {
                        wechatRb.setChecked(true);
                        alipayRb.setChecked(false);
                        unionpayRb.setChecked(false);
                        payType = 1;
                    } else if (id == R.id.pay_test_dialog_pay_alipay_layout) {
                        alipayRb.setChecked(true);
                        unionpayRb.setChecked(false);
                        wechatRb.setChecked(false);
                        payType = 2;
                    } else if (id == R.id.pay_test_dialog_pay_unionpay_layout) {
                        unionpayRb.setChecked(true);
                        wechatRb.setChecked(false);
                        alipayRb.setChecked(false);
                        payType = 3;
                    } else if (id == R.id.pay_test_result_ok_btn) {
                        startToPay();
                    }
                }
            };
            // The radio buttons are made unclickable so taps fall through to the row layouts,
            // whose shared listener keeps the three options mutually exclusive.
            alipayRb.setClickable(false);
            unionpayRb.setClickable(false);
            wechatRb.setClickable(false);
            wechatLayout.setOnClickListener(listener);
            alipayLayout.setOnClickListener(listener);
            unionpayLayout.setOnClickListener(listener);
            okBtn.setOnClickListener(listener);
            String appKey = AppUtil.getAppMetaData(context, "UMENG_APPKEY");
            if (!TextUtils.isEmpty(appKey) && appKey.contains("leshi")) {
                unionpayLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives the outcome from PayManager and closes both dialogs on success and on failure
     * alike.
     */
    private class OnPayResultListener implements PayManager.OnPayResultListener {
        @Override
        public void onSuccess(String orderId, CouponJson couponJson) {
            if (mData != null) {
                // Status 1 is the same value initViewsAndEvents checks, so the screen now matches
                // what it would show for a user who had already paid.
                mData.getUser().setStatus(1);
                payTestResultBottomLayout.setVisibility(View.GONE);
                payTestResultOkBtn.setVisibility(View.GONE);
                // Rebinds the list against the updated mData.
                mAdapter.notifyDataSetChanged();
                addAskAndShareView();
            }
            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
            if (payLoadingDialog != null) payLoadingDialog.dismiss();
            // Sends the user-value change broadcast through BaseConfig after the dialogs are
            // closed.
            BaseConfig.sendUserValueChangeBroadcast(PayTestResultActivity.this);
        }

        @Override
        public void onFailed(String message) {
            // The failure message from PayManager is shown as given, and the screen stays unpaid
            // so the user can retry.
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
            if (payLoadingDialog != null) payLoadingDialog.dismiss();
        }
    }
}
