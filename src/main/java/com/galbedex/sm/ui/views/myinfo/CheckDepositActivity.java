/*
 * Shows one order for buying gold, lets the user pick one of the payment ways the order allows,
 * and starts that payment. The order arrives as JSON or as a serialized object in the launching
 * intent; initViewsAndEvents parses it, fills the views through setDataToViews and
 * showPaywayLayout, and shows either an ad banner or a timed offer with a countdown. The chosen
 * way is kept in payType, which setupPayCheckBox writes and getPaymentOrder reads to pick the
 * payment call. Payment callbacks post codes to mHandler, and a success reloads the user data
 * before afterCzSuccess sets the result and closes the screen. Leaving by back or the toolbar goes
 * through showExitDialog first.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iapppay.sdk.main.IAppPay;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.PayManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.impl.BannerClickListener;
import com.galbedex.base.views.widget.dialog.CheckDepositExitDialog;
import com.galbedex.base.views.widget.dialog.FillupPhoneDialog;
import com.galbedex.base.views.widget.dialog.GoldAwardDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.CheckGoldAdJson;
import com.galbedex.sm.db.entity.CouponJson;
import com.galbedex.sm.db.entity.PrepaidJsonB;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.Smmaintip;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.sms.NumberCodeManager;
import com.galbedex.sm.ui.adapter.CheckGoldAdAdapter;
import com.galbedex.sm.ui.util.AppInstallHelper;
import com.galbedex.sm.ui.util.NoticeDialog;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*
 * 确认充值页面
 */
public class CheckDepositActivity extends BaseActivity implements OnClickListener {

    /**
     * Countdown digit views, bound only in initTimeActivity, so they stay null on the banner path.
     */
    private TextView hourTv;
    private TextView minsTv;
    private TextView seconedTv;
    /**
     * Adapter for the offer grid, created only on the timed-offer path; the countdown's onComplete
     * checks it for null.
     */
    private com.galbedex.sm.ui.adapter.CheckGoldAdAdapter mAdAdapter;
    /**
     * Offer items read from the bundle's "list" entry; null when no bundle was passed.
     */
    private List<CheckGoldAdJson> datas;

    private RecyclerView adItemRv;

    /**
     * Set to true by each payment success and returned to the caller as the needRefresh extra.
     */
    private boolean needRrefrsh;
    /**
     * Read from the bundle's "deposit_type" with default 1; stays 0 when no bundle came.
     * afterCzSuccess treats 2, 1 and any other value differently.
     */
    private int depositType;
    /**
     * Read from the bundle only when depositType is 2, otherwise null; it is passed to every
     * payment call.
     */
    private String buqiandate;

    /**
     * Filled by Router.injectParams from the intent extra "data"; holds the order as JSON.
     */
    @InjectParam(key = "data")
    String payDataStr;

    Banner mAdBanner;

    TextView depositTitleTv;
    TextView depositMoneySmall;
    TextView depositCountTv;
    TextView payTypeTv;

    CheckBox wechatCheckBox;
    RelativeLayout wechatPayLayout;

    CheckBox alipayCheckBox;
    RelativeLayout alipayLayout;

    CheckBox unionpayCheckBox;
    RelativeLayout unionpayLayout;

    TextView okBtnLayout;
    /**
     * Dialog shown while an order is being placed; getPaymentOrder dismisses any earlier one
     * before making a new one.
     */
    SmProgressDialog customProgressDialog;
    /**
     * Becomes true after the first successful payment and is returned as the isSucRecharge extra.
     */
    private boolean isDepositSuc;
    /**
     * Coupon handed back by the last successful payment; afterCzSuccess shows the free-gold notice
     * only when it is non-null.
     */
    private CouponJson couponJson;

    ImageView ms_imgview;


    /**
     * Intent 中使用的Key
     */
    public static final String EXTRA_NAME_JSON = "data";
    /**
     * Key of the bundle inside the intent; the bundle may carry the order object under "data", the
     * offer list, "deposit_type" and "buqian_date".
     */
    public static final String EXTRA_NAME_BUNDLE = "bundle";
    public static final String EXTRA_NAME_LIST = "list";

    /**
     * Result extra keys, sent with result code 1314 after a payment and with 1315 when the user
     * leaves through the exit dialog.
     */
    public static final String NEED_REFRESH_EXTRA_NAME = "needRefresh";

    public static final String IS_SUC_RECHARGE_EXTRA_NAME = "isSucRecharge";

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_deposit;
    }

    /**
     * Brings payment results onto the main thread as what codes: 1 for success, 2 for failure with
     * the text to show in obj, 3 for an error with no text.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {// 支付成功

                    Toast.makeText(CheckDepositActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                    // afterCzSuccess runs from the onRemained callback, so the result is set only
                    // after the user's remaining data has been fetched again.
                    UserDataManager.getInstance().checkUserRemainedData(CheckDepositActivity.this, true, new UserDataManager.OnCheckUserDataCountResult() {
                        @Override
                        public void onRemained(UserSystem us) {
                            afterCzSuccess();
                        }
                    });
                    break;
                }

                case 2: {// 支付失败或取消

                    // The payment callbacks in getPaymentOrder always put a String here.
                    String obj = (String) msg.obj;
                    Toast.makeText(CheckDepositActivity.this, obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 3: {// 支付异常
                    Toast.makeText(CheckDepositActivity.this, "支付异常，请联系客服!", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    /**
     * Mode passed to IAppPay.init at startup.
     */
    public static final int NORMAL = 1;


    /**
     * Selected way by position: 0 WeChat, 1 Alipay, 2 UnionPay. It starts at 0, so WeChat stays
     * chosen when no listed code picks another.
     */
    private int payType;
    /**
     * Never changed in this class, so it stays 1; it scales the gold, the free gold and the price.
     */
    private int payCount = 1;
    private PrepaidJsonB payData;
    /**
     * Gold bought, jinbi times payCount; e.g. jinbi 600 gives 600.
     */
    private int totalGold;
    /**
     * Price passed to the payment call, jine times payCount.
     */
    private int payMoney;

    /**
     * Builds the screen from the launching intent. The JSON string wins; the serialized order in
     * the bundle is used only when the JSON yields null. Without an order the screen shows a
     * message and finishes before any view is set up.
     */
    @Override
    protected void initViewsAndEvents() {

        // Must run first: it fills payDataStr, which the parse below reads.
        Router.injectParams(this);

        // Sets up the IAppPay SDK with the id from BaseConfig before any order can be placed.
        IAppPay.init(this, NORMAL, BaseConfig.IPPID);

        payData = GsonSingleton.getInstance().fromJson(payDataStr, PrepaidJsonB.class);
        Bundle b = getIntent().getBundleExtra(EXTRA_NAME_BUNDLE);
        if (payData == null && b != null) {
            payData = (PrepaidJsonB) b.getSerializable(EXTRA_NAME_JSON);
        }
        if (b != null) {
            // datas stays null when no bundle was passed.
            datas = b.getParcelableArrayList(EXTRA_NAME_LIST);
            depositType = b.getInt("deposit_type", 1);
            if (depositType == 2) {
                buqiandate = b.getString("buqian_date");
            }
        }

        // Everything below reads payData, so nothing runs without an order.
        if (payData == null) {
            Toast.makeText(this, "获取充值信息失败,请使用其他充值方式", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            initView();
            setDataToViews();

            // isac 1 picks the timed offer with the bundle's items; any other value loads banner
            // ads from the server.
            if (payData.getIsac() == 1) {
                //活动页
                initTimeActivity(datas);
            } else {
                //广告页
                HttpManager.getGetModeImpl().getCheckDepositAd(1, new ResultUICallback<String>(this) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // An empty reply, or JSON that is not a list of Smmaintip, never reaches
                        // initADBanner, so the banner stays as the layout shows it; a parse error
                        // is only printed.
                        if (!TextUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            try {
                                List<Smmaintip> bannerList = gson.fromJson(s, new TypeToken<List<Smmaintip>>() {
                                }.getType());
                                initADBanner(bannerList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.unShowDefaultMessage());
            }
        }
    }

    /**
     * Binds the views and routes the three payment rows and the confirm button to onClick; must
     * run before setDataToViews, which writes to these views.
     */
    private void initView() {


        depositTitleTv = (TextView) findViewById(R.id.deposit_title_tv);
        depositMoneySmall = (TextView) findViewById(R.id.deposit_money_small);
        depositCountTv = (TextView) findViewById(R.id.deposit_count_tv);
        payTypeTv = (TextView) findViewById(R.id.pay_type_tv);

        wechatCheckBox = (CheckBox) findViewById(R.id.wechat_checkBox);
        wechatPayLayout = (RelativeLayout) findViewById(R.id.wechat_pay_layout);
        wechatPayLayout.setOnClickListener(this);

        alipayCheckBox = (CheckBox) findViewById(R.id.alipay_checkBox);
        alipayLayout = (RelativeLayout) findViewById(R.id.alipay_layout);
        alipayLayout.setOnClickListener(this);

        unionpayCheckBox = (CheckBox) findViewById(R.id.unionpay_checkBox);
        unionpayLayout = (RelativeLayout) findViewById(R.id.unionpay_layout);
        unionpayLayout.setOnClickListener(this);

        // The banner and the timed-offer layout share one spot; initADBanner and initTimeActivity
        // each hide the other.
        mAdBanner = (Banner) findViewById(R.id.check_include_ad_iv);

        okBtnLayout = (TextView) findViewById(R.id.ok_btn);
        okBtnLayout.setOnClickListener(this);

        ms_imgview = (ImageView) findViewById(R.id.ms_imgview);


    }

    /**
     * Splits the comma-separated payway codes, shows the matching rows and fills title, price and
     * totals. An empty payway gives a null array, so all rows stay hidden and payType keeps its
     * default 0.
     */
    private void setDataToViews() {

        String payway = payData.getPayway();
        String[] split = null;
        if (!TextUtils.isEmpty(payway)) {
            split = payway.split(",");
        }

        showPaywayLayout(split);

        // The toolbar back arrow goes through the same exit flow as the back key.
        setToolBarBack(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        setToolBarTitle("确认订单");


        depositTitleTv.setText(payData.getContent());
        totalGold = payData.getJinbi() * payCount;
        // Shows the single-unit price jine through the price_type format, while payMoney below is
        // jine times payCount.
        depositMoneySmall.setText(String.format(getString(R.string.price_type), payData.getJine() + ""));

        // The boxes follow payType, which showPaywayLayout above has already set from the
        // first listed way.
        setupPayCheckBox(payType);

        payMoney = payData.getJine() * payCount;
    }

    /**
     * Hides all three rows, then shows each row whose code is listed: "1" Alipay, "2" WeChat, "5"
     * UnionPay; other codes are ignored. For "2,1" the WeChat and Alipay rows show and WeChat
     * starts selected.
     */
    private void showPaywayLayout(String[] paywayArray) {
        alipayLayout.setVisibility(View.GONE);
        wechatPayLayout.setVisibility(View.GONE);
        unionpayLayout.setVisibility(View.GONE);

        if (paywayArray != null) {
            for (String payway : paywayArray) {
                if (payway.equals("1")) {
                    alipayLayout.setVisibility(View.VISIBLE);
                } else if (payway.equals("2")) {
                    wechatPayLayout.setVisibility(View.VISIBLE);
                } else if (payway.equals("5")) {
                    unionpayLayout.setVisibility(View.VISIBLE);
                }
            }

            // Only the first listed code picks the starting selection. Note the index mapping:
            // code "1" goes to position 1 and "2" to position 0, as onClick maps the WeChat row
            // to 0 and the Alipay row to 1.
            if (TextUtils.equals("1", paywayArray[0])) {
                setupPayCheckBox(1);
            } else if (TextUtils.equals("2", paywayArray[0])) {
                setupPayCheckBox(0);
            } else if (TextUtils.equals("5", paywayArray[0])) {
                setupPayCheckBox(2);
            }


            // A UMENG_APPKEY meta-data value containing "leshi" hides the UnionPay row. This runs
            // after the starting selection, so it changes only visibility, not payType.
            String value = AppUtil.getAppMetaData(this, "UMENG_APPKEY");
            if (!TextUtils.isEmpty(value) && value.contains("leshi")) {
                unionpayLayout.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Row taps change the selection; the confirm button places the order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_pay_layout:
                setupPayCheckBox(0);
                break;
            case R.id.alipay_layout:
                setupPayCheckBox(1);
                break;
            case R.id.unionpay_layout:
                setupPayCheckBox(2);
                break;

            case R.id.ok_btn: {
                // For WeChat the package com.tencent.mm must be installed; otherwise a dialog is
                // shown and no order is placed.
                if (payType == 0 && !AppInstallHelper.isAppInstalled(this, "com.tencent.mm")) {
                    AppInstallHelper.showWeixinMissingDialog(this);
                } else {
                    getPaymentOrder();
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Records the position in payType, clears all boxes, then checks only the matching one and
     * shows the way's name. A position outside 0 to 2 leaves every box clear and the label
     * unchanged, yet still sets payType, which getPaymentOrder then treats as no way.
     */
    private void setupPayCheckBox(int checkBoxPosition) {
        payType = checkBoxPosition;

        wechatCheckBox.setChecked(false);
        alipayCheckBox.setChecked(false);
        unionpayCheckBox.setChecked(false);

        switch (checkBoxPosition) {
            case 0:
                wechatCheckBox.setChecked(true);
                payTypeTv.setText("微信钱包");
                break;
            case 1:
                alipayCheckBox.setChecked(true);
                payTypeTv.setText("支付宝");
                break;
            case 2:
                unionpayCheckBox.setChecked(true);
                payTypeTv.setText("银联支付");
                break;
            default:
                break;
        }
    }


    /**
     * A null or empty list hides the banner. Otherwise the banner replaces the timed-offer layout,
     * cycles the image URLs every 3000 ms, and hands taps to BannerClickListener with the full
     * list.
     */
    private void initADBanner(List<Smmaintip> bannerList) {
        if (bannerList == null || bannerList.isEmpty()) {
            mAdBanner.setVisibility(View.GONE);
            return;
        } else {
            mAdBanner.setVisibility(View.VISIBLE);
            findViewById(R.id.check_include_ad_activity_layout).setVisibility(View.GONE);
        }

        List<String> imgList = new ArrayList<>();
        // Images keep the list order, so banner position i is bannerList entry i.
        for (Smmaintip smmaintip : bannerList) {
            imgList.add(smmaintip.getImgurl());
        }

        mAdBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        com.galbedex.net.loader.ImageLoader.getInstance().load(CheckDepositActivity.this, (String) path, imageView);
                    }
                })
                .setImages(imgList)
                .setOnBannerListener(new BannerClickListener(CheckDepositActivity.this, bannerList))
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(3000)
                .setIndicatorGravity(BannerConfig.CENTER)
                .start();

    }

    /**
     * Shows the offer items in a three-column grid and runs a once-per-second countdown into the
     * hour, minute and second views. The timer is bound to the activity lifecycle, and when it
     * ends the adapter's highlight is turned off.
     */
    private void initTimeActivity(List<CheckGoldAdJson> list) {
        findViewById(R.id.check_include_ad_activity_layout).setVisibility(View.VISIBLE);
        mAdBanner.setVisibility(View.GONE);

        hourTv = (TextView) findViewById(R.id.check_gold_hours);
        minsTv = (TextView) findViewById(R.id.check_gold_mins);
        seconedTv = (TextView) findViewById(R.id.check_gold_seconed);
        adItemRv = (RecyclerView) findViewById(R.id.check_gold_rv);

        // Nested scrolling is off so the grid moves with its scrolling parent.
        adItemRv.setNestedScrollingEnabled(false);
        adItemRv.setLayoutManager(new GridLayoutManager(this, 3));

        mAdAdapter = new com.galbedex.sm.ui.adapter.CheckGoldAdAdapter();
        mAdAdapter.unShowFooterView();

        adItemRv.setHasFixedSize(true);
        adItemRv.setAdapter(mAdAdapter);

        mAdAdapter.addDataList(list);

        // 倒计时总秒数（分钟 * 60）
        Date timeDate = new Date(payData.getCountdown() * 60);
        // The Date only carries the seconds count: getTime returns the number it was given. take(n
        // + 1) lets ticks 0 to n through and map turns tick k into n - k, so the display goes from
        // n down to 0. For countdown 2, n is 120 and the values run 120, 119 down to 0.
        Observable.interval(0,
                1,
                TimeUnit.SECONDS)
                .take(timeDate.getTime() + 1L)
                .observeOn(AndroidSchedulers.mainThread()) /*在主线程里执行*/
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return timeDate.getTime() - aLong;
                    }
                })
                .compose(this.<Long>bindToLifecycle())
                .subscribe(new SimpleSubscriber<Long>() {
                    int perHour = 3600;
                    int perMins = 60;

                    @Override
                    public void onNext(Long value) {
                        // Splits the seconds into hours, minutes and seconds, each padded to two
                        // digits. For 3725: f = 1, m = (3725 - 3600) / 60 = 2, se = 3725 - 3600 -
                        // 120 = 5, shown as 01 02 05.
                        int f = (int) (value / perHour);
                        hourTv.setText(f > 9 ? f + "" : "0" + f);
                        int m;
                        // When f is 0 the subtracted part is zero, so both branches give the same
                        // minutes.
                        if (f > 0) {
                            m = (int) ((value - (perHour * f)) / perMins);
                        } else {
                            m = (int) (value / perMins);
                        }
                        minsTv.setText(m > 9 ? m + "" : "0" + m);
                        int se = (int) (value - (perHour * f) - (m * perMins));
                        seconedTv.setText(se > 9 ? se + "" : "0" + se);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Ends the offer's highlighted state once the count reaches zero.
                        if (mAdAdapter != null) {
                            mAdAdapter.setHighlighted(false);
                        }
                    }
                });
    }

    /**
     * Places the order with the selected way. A missing login or order shows a message and stops.
     * Every branch passes the price, the gold, the free gold (payCount times freejinbi) and
     * buqiandate, which is null unless depositType is 2; only the UnionPay call also gets the
     * order id.
     */
    private void getPaymentOrder() {
        UserSystem loginUser = getLoginUser();
        if (loginUser == null) {
            Toast.makeText(this, "要先登陆才可充值滴~", Toast.LENGTH_SHORT).show();
        } else if (payData == null) {
            Toast.makeText(mContext, "支付数据有误，请重试选择充值金币", Toast.LENGTH_SHORT).show();
        } else {
            // Dismisses any earlier progress dialog so a repeated tap does not leave one on
            // screen.
            if (customProgressDialog != null) {
                customProgressDialog.dismiss();
            }
            customProgressDialog = new SmProgressDialog.Builder(this)
                    .setMessage("结算支付订单...")
                    .show();

            if (1 == payType) {// 支付宝
                PayManager.startAlipay(this,
                        loginUser.getUserId(),
                        payMoney,
                        totalGold,
                        payCount * payData.getFreejinbi(),
                        buqiandate,
                        0,
                        new PayManager.OnPayResultListener() {

                            @Override
                            public void onSuccess(String result, CouponJson couponJson) {
                                // Stored before the message is sent, since afterCzSuccess later
                                // reads couponJson to decide on the notice.
                                CheckDepositActivity.this.couponJson = couponJson;
                                needRrefrsh = true;
                                mHandler.sendEmptyMessage(1);
                                customProgressDialog.dismiss();
                            }

                            @Override
                            public void onFailed(String result) {
                                // An empty result goes to message 3. The progress dialog is
                                // dismissed in both cases, as in the WeChat branch.
                                if (TextUtils.isEmpty(result)) {
                                    mHandler.sendEmptyMessage(3);
                                    customProgressDialog.dismiss();
                                } else {
                                    // The Alipay failure text is parsed by PayManager.Result, and
                                    // only its result part is shown.
                                    PayManager.Result payResult = new PayManager.Result(result);
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = payResult.getResult();
                                    mHandler.sendMessage(msg);
                                    customProgressDialog.dismiss();
                                }
                            }

                        });

            } else if (0 == payType) {// 微信
                PayManager.startWeChatPay(this,
                        loginUser.getUserId(),
                        payMoney,
                        totalGold,
                        payCount * payData.getFreejinbi(),
                        buqiandate,
                        0,
                        new PayManager.OnPayResultListener() {

                            @Override
                            public void onSuccess(String result, CouponJson couponJson) {
                                CheckDepositActivity.this.couponJson = couponJson;
                                needRrefrsh = true;
                                mHandler.sendEmptyMessage(1);
                                customProgressDialog.dismiss();
                            }

                            @Override
                            public void onFailed(String result) {

                                // An empty result sends message 3; any other text is shown as it
                                // came.
                                if (TextUtils.isEmpty(result)) {
                                    mHandler.sendEmptyMessage(3);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    msg.obj = TextUtils.isEmpty(result) ? "取消操作" : result;
                                    mHandler.sendMessage(msg);
                                }
                                customProgressDialog.dismiss();
                            }

                        });

            } else if (2 == payType) {// 银联（爱贝）
                PayManager.startIAPPPay(this,
                        loginUser.getUserId(),
                        payData.getId(),
                        payMoney,
                        totalGold,
                        payCount * payData.getFreejinbi(),
                        buqiandate,
                        0,
                        new PayManager.OnPayResultListener() {

                            @Override
                            public void onSuccess(String result, CouponJson couponJson) {
                                CheckDepositActivity.this.couponJson = couponJson;
                                needRrefrsh = true;
                                mHandler.sendEmptyMessage(1);
                                customProgressDialog.dismiss();
                            }

                            @Override
                            public void onFailed(String result) {
                                // Unlike the other ways, UnionPay never sends message 3; an empty
                                // result is shown as 取消操作 with message 2.
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = TextUtils.isEmpty(result) ? "取消操作" : result;
                                mHandler.sendMessage(msg);
                                customProgressDialog.dismiss();
                            }
                        });
            } else {
                // A payType outside 0 to 2 places no order and only closes the dialog.
                customProgressDialog.dismiss();
            }

        }
    }

    /**
     * Chooses how the user leaves. Without a phone number on file the user is asked to add one,
     * and cancelling that finishes without calling setResult. With a number, cancelling the exit
     * dialog returns code 1315 with the success and refresh flags.
     */
    private void showExitDialog() {
        // Calls getLoginUser directly, so a logged-in user is expected whenever this flow starts.
        if (TextUtils.isEmpty(getLoginUser().getTelephone())) {
            new FillupPhoneDialog(this)
                    .setOnClickListener(new FillupPhoneDialog.OnClickListener() {
                        @Override
                        public void onCancel(Dialog dialog, TextView codeBtn) {
                            dialog.dismiss();
                            // Unregisters the code button from NumberCodeManager before closing.
                            NumberCodeManager.getInstance().unRegister(CheckDepositActivity.this, codeBtn);
                            finish();
                        }

                        @Override
                        public void onSubmit(final String phoneNum, EditText countryCode, String code) {
                            String zoneCode = NumberCodeManager.getZoneCodeFromEditText(countryCode);
                            // Checks the typed code; onSubmitPass in the callback registered by
                            // onCode is what saves the number.
                            NumberCodeManager.getInstance().submitVerificationCode(CheckDepositActivity.this, zoneCode, phoneNum, code);
                        }

                        @Override
                        public void onCode(final Dialog dialog, EditText countryCode, TextView codeBtn, final EditText et, final String phoneNum) {
                            String zoneCode = NumberCodeManager.getZoneCodeFromEditText(countryCode);
                            // The callback is registered before the code is requested below, so
                            // sending and checking report back to it.
                            NumberCodeManager.getInstance().register(CheckDepositActivity.this, codeBtn, new NumberCodeManager.SimpleSubmitCallback() {
                                @Override
                                public void onSubmitPass() {
                                    dialog.dismiss();
                                    submitUserInfo(phoneNum);
                                }

                                @Override
                                public void onSendComplete() {
                                    et.requestFocus();
                                }
                            });
                            NumberCodeManager.getInstance().getVerificationCode(CheckDepositActivity.this, zoneCode, phoneNum);
                        }
                    })
                    .show();
        } else {
            new CheckDepositExitDialog(this)
                    .setOnCancelClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra(IS_SUC_RECHARGE_EXTRA_NAME, isDepositSuc);
                            intent.putExtra(NEED_REFRESH_EXTRA_NAME, needRrefrsh);
                            setResult(1315, intent);
                            finish();
                        }
                    })
                    .show();
        }

    }

    /**
     * Runs after a successful payment and a reload of the user data. For order id 7 it also opens
     * MingShuActivity 100 ms later. Result 1314 is set in every case; the screen finishes at once,
     * or when the free-gold notice is closed.
     */
    private void afterCzSuccess() {

        if (payData.getId() == 7) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(CheckDepositActivity.this, MingShuActivity.class);
                    startActivityForResult(intent, 99);
                }
            }, 100);
        }

        if (!isDepositSuc) {
            isDepositSuc = true;
        }

        Intent intent = new Intent();
        // Only depositType 2 puts the flags in the result; for other types the intent has no
        // extras. Without a bundle depositType is 0, so neither branch runs and the screen just
        // returns 1314 and finishes.
        if (depositType == 2) {
            intent.putExtra(IS_SUC_RECHARGE_EXTRA_NAME, isDepositSuc);
            intent.putExtra(NEED_REFRESH_EXTRA_NAME, needRrefrsh);
        } else if (depositType == 1 && couponJson != null && payData.getFreejinbi() > 0) {
            // 优惠券弹窗提示
            final NoticeDialog customDialog = new NoticeDialog(CheckDepositActivity.this, R.style.dialog);
            // The amount is freejinbi times payCount, e.g. 50 gives 返送50金币已存入您的知命账户！.
            String format = String.format("返送%s金币已存入您的知命账户！", payData.getFreejinbi() * payCount);
            SpannableString spaString = new SpannableString(format);
            // Styles the character at index 2 only, the first digit of the amount: for 返送50 that
            // is the 5.
            spaString.setSpan(new TextAppearanceSpan(CheckDepositActivity.this, R.style.cz_text_styel), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            customDialog.setContentWithType(spaString, TextView.BufferType.SPANNABLE);
            customDialog.setPositiveClickListener(new NoticeDialog.PositiveClickListener() {
                @Override
                public void positiveBtnClick() {
                    customDialog.dismiss();
                }
            });
            // The screen closes with the notice, whether its button or back closes it.
            customDialog.setOnDismissListener(dialog -> finish());
            customDialog.show();
            // The result is set now, but finish waits for the dismiss listener.
            setResult(1314, intent);
            return;

        }
        setResult(1314, intent);
        finish();
    }

    /**
     * Saves the phone number on the logged-in user. The user object is changed before the request
     * and reset on error, so a failed save leaves telephone null and perfectInfo 0.
     */
    private void submitUserInfo(String telephone) {
        final UserSystem us = getLoginUser();
        us.setTelephone(telephone);
        us.setPerfectInfo(1);

        HttpManager.getPostModelImpl().postUserSaveToServer(us, new ResultUICallback<ReturnJson>(this, true) {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                // Stored locally only after the server has answered.
                UserDataManager.getInstance().setUserSystem(us);

                // A reply containing 完善 shows a gold award dialog that cannot be cancelled, so the
                // screen finishes only through its button; any other reply is toasted and the
                // screen finishes.
                if (returnJson.getContent().contains("完善")) {
                    //弹窗领取金币
                    GoldAwardDialog goldAwardDialog = new GoldAwardDialog(CheckDepositActivity.this);
                    goldAwardDialog.setTitle("完善个人信息领取金币");
                    goldAwardDialog.setMessage(returnJson.getContent());
                    goldAwardDialog.setCancelable(false);
                    goldAwardDialog.setButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
                    goldAwardDialog.show();
                } else {
                    SmToast.showToast(CheckDepositActivity.this, returnJson.getContent());
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                us.setTelephone(null);
                us.setPerfectInfo(0);
            }
        });

    }

    /**
     * Back is routed to showExitDialog instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
}
