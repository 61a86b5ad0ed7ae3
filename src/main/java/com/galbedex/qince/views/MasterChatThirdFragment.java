/*
 * Shows the payment step of booking a master. It fills the screen from the order and master type
 * held by the host MasterChatActivity and from the logged-in user. The confirm button re-checks
 * the gold balance: if spendable gold covers the price, an order already at status 1 offers to
 * open the chat; otherwise startToPay marks it paid on the server, sends a start-chat message and
 * shows a receipt. A short balance opens recharge under REQUEST_TO_PAY, and onActivityResult
 * reloads gold and retries. Pull-to-refresh and refreshGold reload the user and redraw the screen
 * through onFirstUserVisible.
 */
package com.galbedex.qince.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseLazyFragment;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.R;
import com.galbedex.qince.api.ManagerRegistry;
import com.galbedex.sm.db.entity.MasterQuestion;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmMasterType;
import com.galbedex.sm.db.entity.UserSystem;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.rong.imkit.RongIMManager;

public class MasterChatThirdFragment extends BaseLazyFragment {

    /**
     * Request code handed to the recharge screen; onActivityResult matches it to reload the
     * balance and retry payment.
     */
    private static final int REQUEST_TO_PAY = 1101;

    /**
     * Order being paid, read from MasterChatActivity in onFirstUserVisible; its status is set to 1
     * locally once the server accepts payment.
     */
    private MasterQuestion masterQuestion;
    private SmMasterType masterType;
    /**
     * Logged-in user, re-read after each balance check so points and progold reflect the latest
     * server data.
     */
    private UserSystem me;
    /**
     * Shown while startToPay runs and dismissed in onError or onComplete.
     */
    private SmProgressDialog loadingDialog;
    /**
     * Kept as a field so the receipt dialog's own OK button can dismiss it.
     */
    private AlertDialog okDialog;

    TextView masterUsernameTv;
    TextView masterMastername;
    TextView masterServiceTv;
    TextView masterTipTv;
    TextView depositTitleTv;
    TextView depositMoneySmall;
    ImageView masterIcon;
    TextView typeTv;
    Button masterOkBtn;
    TextView goldTv;
    PtrFrameLayout refreshLayout;

    /**
     * Binds the widget fields; must run before onFirstUserVisible or refreshGold touch any of
     * them.
     */
    private void initViews(View view) {
        masterUsernameTv = (TextView) view.findViewById(R.id.master_username_tv);
        masterMastername = (TextView) view.findViewById(R.id.master_mastername);
        masterServiceTv = (TextView) view.findViewById(R.id.master_service_tv);
        masterTipTv = (TextView) view.findViewById(R.id.master_tip_tv);
        depositTitleTv = (TextView) view.findViewById(R.id.deposit_title_tv);
        depositMoneySmall = (TextView) view.findViewById(R.id.deposit_money_small);
        masterIcon = (ImageView) view.findViewById(R.id.master_icon);
        typeTv = (TextView) view.findViewById(R.id.master_type_tv);
        masterOkBtn = (Button) view.findViewById(R.id.master_ok_btn);
        goldTv = (TextView) view.findViewById(R.id.master_gold_tv);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refresh_layout);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_chat_with_master_third;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        initViews(rootView);
        // Pull-to-refresh reloads the balance; refreshGold ends with refreshComplete, which stops
        // the spinner.
        CommentUISetUtil.initPtrFrameLayout(refreshLayout, new Runnable() {
            @Override
            public void run() {
                refreshGold(null);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onFirstUserVisible() {
        // The host must be MasterChatActivity, or the cast throws ClassCastException.
        masterQuestion = ((MasterChatActivity) getActivity()).getMasterQuestion();
        me = getLoginUser();
        // Needs a logged-in user, since me is dereferenced here without a null check.
        masterUsernameTv.setText("亲测用户: " + me.getUserName());
        masterMastername.setText(masterQuestion.getMastername());

        masterType = ((MasterChatActivity) getActivity()).getMasterType();
        ImageLoader.getInstance().load(this, masterType.getImgurl(), masterIcon, R.drawable.icon_default_vertical);
        typeTv.setText(masterType.getTitle());
        masterServiceTv.setText(masterType.getTitle());
        depositTitleTv.setText("亲测服务-" + masterType.getTitle() + "-" + masterType.getPrice() + "金币");
        depositMoneySmall.setText(String.format(getString(R.string.price_type), masterType.getPrice() + ""));

        // This method also runs from refreshGold and onActivityResult; setOnClickListener replaces
        // the earlier listener, so only one handler is ever attached.
        masterOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the balance check answers, so repeated taps do not start several
                // checks. Each branch below re-enables it, or leaves that to startToPay's
                // callbacks.
                masterOkBtn.setEnabled(false);
                if (me == null) {
                    me = getLoginUser();
                }
                UserDataManager.getInstance().checkUserRemainedData(MasterChatThirdFragment.this,
                        true,
                        new UserDataManager.OnCheckUserDataCountResult() {
                            @Override
                            public void onRemained(UserSystem user) {
                                goldTv.setText(me.getUserPoints() + "");
                                // A null user means the balance request failed, so nothing is
                                // charged and the button is freed for a retry.
                                if (user == null) {
                                    Toast.makeText(getContext(), "请求服务器失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    masterOkBtn.setEnabled(true);
                                } else {
                                    // Spendable gold leaves out progold. Example: 500 points, 200
                                    // progold and price 300 gives 300 ≥ 300, so payment goes
                                    // ahead; at price 301 the recharge path runs.
                                    if ((me.getUserPoints() - me.getProgold()) >= masterType.getPrice()) {
                                        // Status 1 is the value startToPay sets after a successful
                                        // payment, so a paid order is not charged twice; the
                                        // dialog only offers to open the conversation.
                                        if (masterQuestion.getStatus() == 1) {
                                            new SmDefaultDialog.Builder(getContext()).setMessage("您已经支付了该订单，立刻与大师约聊吧！")
                                                    .setNegativeButton("稍后", null).
                                                    setPositiveButton("立即前往", new SmDefaultDialog.OnClickListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog, int which) {
                                                            RongIMManager.getInstance().
                                                                    startPrivateConversation(getContext(),
                                                                            String.valueOf(masterQuestion.getmUserid()),
                                                                            masterQuestion.getOrderid(),
                                                                            masterQuestion.getMastername(),
                                                                            "1");

                                                        }
                                                    }).show();
                                            masterOkBtn.setEnabled(true);
                                            return;
                                        }
                                        startToPay();
                                    } else {
                                        Toast.makeText(getContext(), "您的金币数不够哦，立即充值吧~", Toast.LENGTH_SHORT).show();
                                        // The recharge screen receives the order, so a missing
                                        // price is filled from the master type first.
                                        if (masterQuestion.getPrice() == null) {
                                            masterQuestion.setPrice(masterType.getPrice());
                                        }
                                        // The outcome returns through onActivityResult with
                                        // REQUEST_TO_PAY.
                                        ManagerRegistry.getQinceManager().startPayFromFragment(MasterChatThirdFragment.this, masterQuestion, REQUEST_TO_PAY);
                                        masterOkBtn.setEnabled(true);
                                    }
                                }
                            }
                        });

            }
        });
        goldTv.setText(me.getUserPoints() + "");
    }

    /**
     * Shows a progress dialog and asks the server to set the order to status 1 for the type price.
     * The pay button stays disabled until onError or onComplete re-enables it.
     */
    private void startToPay() {
        loadingDialog = new SmProgressDialog.Builder(getContext()).setMessage("订单支付中...").show();
        ManagerRegistry.getQinceManager().updateOrderStatus(me.getUserId(),
                masterQuestion.getOrderid(),
                1, masterType.getPrice(),
                new ResultUICallback<ReturnJson>(this, true, false) {
                    @Override
                    public void onNext(ReturnJson returnJson) {
                        super.onNext(returnJson);
                        // Mirrors the server change locally, so a later tap takes the already-paid
                        // branch instead of paying again.
                        masterQuestion.setStatus(1);
                        // The start message needs a live IM connection; when there is none, it is
                        // sent from the connect success callback instead.
                        if (RongIMManager.getInstance().isConnected()) {
                            RongIMManager.getInstance().
                            sendStartChatMessageToChatRoom(String.valueOf(masterQuestion.getmUserid()),
                                    masterQuestion.getMastername(),
                                    getLoginUser().getUserName(), 1);
                        } else {
                            // Connect first, then send the start message
                            RongIMManager.getInstance().rongConnect(SmApplication.getInstance(),
                                    new RongIMManager.SimpleConnectCallback(){
                                        @Override
                                        public void onSuccess(String s) {
                                            super.onSuccess(s);
                                            RongIMManager.getInstance().
                                                    sendStartChatMessageToChatRoom(String.valueOf(masterQuestion.getmUserid()),
                                                            masterQuestion.getMastername(),
                                                            getLoginUser().getUserName(), 1);
                                        }
                                    });
                        }
                        // The server content is the "title#tip" text shown in the receipt dialog.
                        showDealDialog(returnJson.getContent());
                        BaseConfig.sendUserValueChangeBroadcast(getContext());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingDialog.dismiss();
                        masterOkBtn.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // With onError, either ending closes the dialog and re-enables the pay
                        // button.
                        loadingDialog.dismiss();
                        masterOkBtn.setEnabled(true);
                    }
                }.setDialogMessage("订单支付中..."));
    }

    /**
     * Builds a receipt dialog that cannot be cancelled, so its OK button is the only way out; that
     * button opens the private chat and finishes the activity.
     */
    private void showDealDialog(String message) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_qince_pay_finished, null, false);
        TextView title = (TextView) dialogView.findViewById(R.id.dialog_pay_title);
        TextView tip = (TextView) dialogView.findViewById(R.id.dialog_pay_tip);
        TextView orderNumber = (TextView) dialogView.findViewById(R.id.dialog_pay_order);
        TextView info = (TextView) dialogView.findViewById(R.id.dialog_pay_info);
        TextView userName = (TextView) dialogView.findViewById(R.id.dialog_pay_user_name);
        TextView gold = (TextView) dialogView.findViewById(R.id.dialog_pay_gold);
        Button okBtn = (Button) dialogView.findViewById(R.id.dialog_pay_ok_btn);
        if (!TextUtils.isEmpty(message)) {
            // Content format: "title#tip"
            String[] strings = message.split("#");
            // Example: "Paid#Chat now" sets the title to "Paid" and the tip to "Chat now"; with no
            // '#', only the title is set. An empty or null message leaves both at their layout
            // text.
            title.setText(strings[0]);
            if (strings.length > 1) {
                tip.setText(strings[1]);
            }
        }
        orderNumber.setText(masterQuestion.getOrderid());
        info.setText("【" + masterType.getTitle() + "】" + masterType.getPrice() + "金币");
        userName.setText(me.getUserName());
        gold.setText("￥" + masterType.getPrice());
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // okDialog is assigned below before show, so it is set by the time this button can
                // be tapped.
                okDialog.dismiss();
                RongIMManager.getInstance().startPrivateConversation(getContext(),
                        String.valueOf(masterQuestion.getmUserid()),
                        masterQuestion.getOrderid(),
                        masterQuestion.getMastername(),
                        "1");
                getActivity().finish();
            }
        });
        okDialog = new AlertDialog.Builder(getContext(), R.style.dialog).setView(dialogView).setCancelable(false).create();
        okDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever the recharge screen returned, since resultCode is not checked.
        if (requestCode == REQUEST_TO_PAY) {
            UserDataManager.getInstance().checkUserRemainedData(this, true, new UserDataManager.OnCheckUserDataCountResult() {
                @Override
                public void onRemained(UserSystem user) {
                    // Reloads the user and gold, then pays automatically only if points strictly
                    // exceed the order price. Example: 300 points against a price of 300 does not
                    // pay. This test uses raw points and the order price (possibly filled from the
                    // type price before recharge), not points minus progold.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            me = getLoginUser();
                            refreshGold(null);
                            if (me.getUserPoints() > masterQuestion.getPrice()) {
                                startToPay();
                            }
                        }
                    };
                    // After a failed check, refreshGold retries and runs the follow-up when it
                    // answers; after a successful check, the follow-up runs at once.
                    if (user == null) {
                        refreshGold(runnable);
                    } else {
                        runnable.run();
                    }
                    // Redraws the screen with whatever me holds at this moment.
                    onFirstUserVisible();
                }
            });
        }
    }

    /**
     * Asks the server for the current balance. It then reloads me, stops the pull-to-refresh
     * spinner, redraws through onFirstUserVisible, and runs runnable if one is given. A failed
     * request only adds a toast; the rest still runs on the cached user.
     */
    private void refreshGold(final Runnable runnable) {
        UserDataManager.getInstance().checkUserRemainedData(this, new UserDataManager.OnCheckUserDataCountResult() {
            @Override
            public void onRemained(UserSystem user) {
                if (user == null) {
                    Toast.makeText(getContext(), "金币刷新失败,请下拉尝试刷新", Toast.LENGTH_SHORT).show();
                }
                me = getLoginUser();
                refreshLayout.refreshComplete();
                onFirstUserVisible();
                if (runnable != null) {
                    runnable.run();
                }
            }
        });

    }

}
