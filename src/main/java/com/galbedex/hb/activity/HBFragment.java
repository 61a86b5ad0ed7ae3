/*
 * Shows the red-packet page from a SignInJson passed in the fragment arguments under "data". The
 * page holds today's amount, the withdrawable balance, a seven-column sign-in calendar, and a
 * marquee of cash-out entries fetched from the server. initViewsAndEvents reads the arguments and
 * casts the host activity to CallBackListener, so the host must implement that interface. init
 * then builds the views, then the data, then the click handlers. A single onClick sends each click
 * to the withdrawal flow, the steps dialog, the rules web page or the host QDActivity's fragment
 * switch. onStart and onStop start and stop the marquee with the fragment's visibility.
 */
package com.galbedex.hb.activity;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.util.Formater;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.hb.R;
import com.galbedex.hb.decoration.SpacingItemDecoration;
import com.galbedex.hb.dialog.SuccessMessageDialog;
import com.galbedex.hb.dialog.TxStepDialog;
import com.galbedex.hb.dialog.TxTipsDialog;
import com.galbedex.hb.dialog.VerificationDialog;
import com.galbedex.hb.sign.CashMarqueeAdapter;
import com.galbedex.hb.sign.SignCalendarAdapter;
import com.galbedex.sm.db.entity.SignInJson;
import com.galbedex.sm.db.entity.SmCashJson;

import java.util.List;

/**
 * 红包页：红包提现、签到日历与提现滚动消息
 */
public class HBFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mentionIv;
    private MarqueeView marqueeView1;
    private RecyclerView rv;
    private TextView unMentionTv;
    private TxStepDialog tXstepDialog;
    private TxTipsDialog mTXtipsDialog;
    /**
     * This is the host activity cast in initViewsAndEvents; the withdrawal tips dialog reaches it
     * through TXTips.
     */
    CallBackListener callBackListener;

    @Override
    protected void initViewsAndEvents(View view) {
        // mSignInJson must be read before init, because initview and initData use its amounts
        // straight away.
        mSignInJson = (SignInJson) getArguments().getSerializable("data");
        callBackListener = (CallBackListener) getActivity();
        init(view);
    }

    private SignInJson mSignInJson;

    @Override
    public int getLayoutID() {
        return R.layout.hb_fragment_layout;
    }

    private void init(View v) {
        initview(v);
        initData();
        initEvent();
    }


    private void initview(View v) {
        unMentionTv = v.findViewById(R.id.activity_receive_no_tx);
        marqueeView1 = v.findViewById(R.id.marqueeView1);
        mentionIv = v.findViewById(R.id.fragment_hb_sub);
        rv = v.findViewById(R.id.fragment_record_rv);
        ImageView yaoqingIv = v.findViewById(R.id.fragment_hb_yaoqing);
        yaoqingIv.setOnClickListener(this);
        TextView receiveDateTv = v.findViewById(R.id.activity_receive_amount);
        // Concatenating with an empty string makes the value a CharSequence, so setText shows it
        // as text.
        receiveDateTv.setText(mSignInJson.getTodayred() + "");
        v.findViewById(R.id.activity_receive_step).setOnClickListener(this);
        v.findViewById(R.id.activity_receive_about).setOnClickListener(this);
    }

    private void initData() {
        // The marquee request is asynchronous, so the calendar and balance are filled in before
        // the server answers.
        lamapData();
        qdData();
        unMentionTv.setText(Formater.formatCurrency2(mSignInJson.getRedpacket()));
    }

    private void initEvent() {
        mentionIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_receive_step) {
            // The steps dialog is created on first use and then reused.
            if (tXstepDialog == null) {
                tXstepDialog = new TxStepDialog(getContext());
            }
            tXstepDialog.show();
        } else if (id == R.id.fragment_hb_sub) {
            // Withdrawal needs a logged-in user; without one, a toast is shown and the login
            // screen opens.
            if (getLoginUser() == null) {
                SmToast.showToast(getContext(), "用户信息异常");
                ActivityRouter.goToLoginActivity(getContext());
                return;
            }
            // An account with no telephone is sent to the binding dialog before any balance check
            // runs.
            if (TextUtils.isEmpty(getLoginUser().getTelephone())) {
                showBindPhoneDialog();
            } else {
                // Balances under 1 are refused with a toast. For example, 0.85 shows the
                // minimum-amount message, while 1.00 opens the tips dialog.
                if (mSignInJson.getRedpacket() < 1) {
                    SmToast.showToast(getContext(), "累计满1元可提现");
                } else {
                    if (mTXtipsDialog == null) {
                        mTXtipsDialog = new TxTipsDialog(getActivity());
                    }
                    // The amount uses the same Formater.formatCurrency2 formatting as the balance
                    // shown on the page.
                    mTXtipsDialog.setAmount(Formater.formatCurrency2(mSignInJson.getRedpacket()));
                    mTXtipsDialog.setZhifuListener(new TxTipsDialog.OnZhifuClickListener() {
                        @Override
                        public void onZhifuClick() {
                            callBackListener.TXTips();
                        }
                    });
                    mTXtipsDialog.show();
                }
            }
        } else if (id == R.id.fragment_hb_yaoqing) {

            FragmentActivity activity = getActivity();
            // The invite button acts only when the host is a QDActivity; any other host ignores
            // the click.
            if (activity instanceof QDActivity) {
                ((QDActivity) activity).onChangedFragment();
            }
        } else if (id == R.id.activity_receive_about) {
            ActivityRouter.startWebViewActivity(getContext(), "红包活动说明", "http://test.example/sm/media/redpacket/about.html", -1, 0);
        }
    }

    private void showBindPhoneDialog() {
        // After a successful bind, a success dialog shows the submitted phone masked by
        // StringUtil.getStarString2(phone, 3, 4).
        VerificationDialog dialog = new VerificationDialog(getActivity(), getLoginUser());
        dialog.setAmount(Formater.formatCurrency2(mSignInJson.getRedpacket())).setSubmitListener(new VerificationDialog.OnSubmitPassListener() {
            @Override
            public void onSubmitPass(String phone) {
                new SuccessMessageDialog(getContext())
                        .setPhone("成功绑定 " + StringUtil.getStarString2(phone, 3, 4)).show();

            }
        });
        dialog.show();
    }

    private void qdData() {
        // Seven columns lay the sign-in days out one week per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 7);
        rv.setLayoutManager(mLayoutManager);
        SignCalendarAdapter signCalendarAdapter = new SignCalendarAdapter(getActivity());
        signCalendarAdapter.setOnItemClickListener(new SignCalendarAdapter.SignItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getIsSignIn is parsed with a default of 0. A value of 1 opens a dialog prompting
                // sign-in, and its confirm button finishes the host activity. Any other value
                // sends a logged-in user without a phone to the binding dialog.
                if (StringUtil.integerValueOf(mSignInJson.getIsSignIn(), 0) == 1) {
                    new SmDefaultDialog.Builder(getContext())
                            .setMessage("今日还未签到，立即去签到")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("去签到", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            })
                            .show();
                } else {
                    if (getLoginUser() != null && TextUtils.isEmpty(getLoginUser().getTelephone())) {
                        showBindPhoneDialog();
                    }
                }
            }
        });
        if (mSignInJson != null) {
            // A null sign-in flag is passed as state 0; otherwise the string is parsed with
            // Integer.valueOf.
            signCalendarAdapter.setSignState(mSignInJson.getSignInCount(), mSignInJson.getIsSignIn() == null ? 0 : Integer.valueOf(mSignInJson.getIsSignIn()));
        }
        // An argument of 15 adds 15 px to the left, right and bottom of every day cell.
        rv.addItemDecoration(new SpacingItemDecoration(15));
        rv.setAdapter(signCalendarAdapter);
    }


    private void lamapData() {
        HttpManager.getGetModeImpl().getCrashList(new ResultUICallback<List<SmCashJson>>(this) {
            @Override
            public void onNext(List<SmCashJson> smCashJsons) {
                // On success the marquee is made visible, given a CashMarqueeAdapter factory and
                // fed the list; on error the marquee is hidden.
                super.onNext(smCashJsons);
                marqueeView1.setVisibility(View.VISIBLE);
                MarqueeFactory<LinearLayout, SmCashJson> factory = new CashMarqueeAdapter(getActivity());
                marqueeView1.setMarqueeFactory(factory);
                marqueeView1.startFlipping();
                factory.setData(smCashJsons);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                marqueeView1.setVisibility(View.GONE);

            }
        }.unShowDefaultMessage());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Flipping is restarted here because onStart runs each time the fragment becomes visible
        // again. onStop stops it so the marquee does not animate while hidden.
        marqueeView1.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView1.stopFlipping();
    }


    /**
     * The host activity implements this interface; TXTips is called when the tips dialog's
     * onZhifuClick fires.
     */
    public interface CallBackListener {
        void TXTips();
    }
}
