/*
 * Shows one order's details and runs its payment, chat, cancel and evaluation actions. The order
 * id comes from the intent, either as an int extra or as a router-injected string.
 * initViewsAndEvents asks the presenter to load the order, and onGetOrderDetailResult stores the
 * result in mMasterQuestionJson and rebuilds the scroll area through setData2View. setData2View
 * inflates the info, content, price and comment sections, then sets up the two bottom buttons from
 * the order status, the assess flag and the login user's appraise type. Payment runs
 * showCheckDialog, checkAndStartPay, then startToPay or a top-up screen; evaluation runs
 * PostCommentListener, checkComment, commitReply, then commitText; both success callbacks reload
 * the detail.
 */
package com.galbedex.qince.views;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.task.FileUploadTaskManager;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseTakePhotoActivity;
import com.galbedex.base.views.base.TakePhotoAdapter;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.rv.RecyclerViewItemDecoration;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.R;
import com.galbedex.qince.presenter.MyOrderDetailPresenter;
import com.galbedex.qince.views.impl.MyOrderDetail;
import com.galbedex.sm.db.entity.MasterQuestionJson;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.umeng.socialize.utils.a_2;

import io.rong.imkit.RongIMManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements the MyOrderDetail callbacks, so every load, post, pay and delete result arrives
 * through the on...Result methods below.
 */
@Presenter(MyOrderDetailPresenter.class)
public class MyOrderDetailActivity extends BaseTakePhotoActivity<MyOrderDetailPresenter> implements MyOrderDetail {

    /**
     * String form of the order id, filled by the router injector; used only when the int extra
     * "qince_mid" is absent.
     */
    @InjectParam(key = "qince_mid")
    String midStr;
    /**
     * When this equals "1" and the loaded order has status 0, the pay confirmation opens on its
     * own after loading.
     */
    @InjectParam(key = "1")
    String isToPay;
    Button orderCancelBtn;
    LinearLayout scrollLayout;
    Button orderOkBtn;
    NestedScrollView mScrollView;
    RatingBar attitude_rb;
    RatingBar accuracy_rb;
    RatingBar respond_rb;
    EditText commentEt;
    TextView imageTipTv;
    private RecyclerView imagesRv;
    private TextView payTipTv;
    private TakePhotoAdapter takePhotoAdapter;
    /**
     * Photos for the evaluation: local paths picked by the user, or, when the order already has an
     * evaluation, the "#"-separated photo URLs from the server. commitReply uploads these only
     * when the list is non-empty.
     */
    private List<String> imageUrls = new ArrayList<>();
    private SmProgressDialog loadingDialog;
    /**
     * Latest loaded order. Click handlers read this field when they run rather than the response
     * they were built from, so they always act on the most recent load.
     */
    private MasterQuestionJson mMasterQuestionJson;
    /**
     * Set after a successful evaluation or payment so finish() reports result 0x3f3 to the caller.
     */
    private boolean isOrderEvaluatedOrPaid;
    /**
     * Read from the "btn" extra; when true, each load scrolls to the bottom, where the comment
     * section is added last.
     */
    private boolean isBtnIn;
    /**
     * Resolved order id; -1 means no usable id was found.
     */
    private Integer mid;
    /**
     * A new manager is created for each evaluation that has photos.
     */
    FileUploadTaskManager uploadTaskManager;
    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        // Must run before midStr and isToPay are read below; otherwise they are still null.
        Router.injectParams(this);
        setToolBarTitle("订单详情");
        mScrollView = (NestedScrollView) findViewById(R.id.myorder_scrollview);
        scrollLayout = (LinearLayout) findViewById(R.id.order_scroll_layout);
        orderCancelBtn = (Button) findViewById(R.id.order_cancel_btn);
        orderOkBtn = (Button) findViewById(R.id.order_ok_btn);
        // The int extra wins. If it is missing, the injected string is parsed, with -1 as the
        // fallback, so a string id such as "42" still resolves to 42.
        mid = getIntent().getIntExtra("qince_mid", -1);
        if(TextUtils.isEmpty(isToPay)){
            // A pay flag passed under "qince_pay" is used only when the router key "1" gave
            // nothing.
            isToPay = getIntent().getStringExtra("qince_pay");
        }
        if (mid == -1) {
            mid = StringUtil.integerValueOf(midStr, -1);
        }
        // With no id from either source, the screen shows a load-failure toast and closes before
        // any request is sent.
        if (mid == -1) {
            Toast.makeText(mContext, "订单数据获取失败", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            isBtnIn = getIntent().getBooleanExtra("btn", false);
            if (getLoadingViewManager() != null) {
                // The retry button on the base loading view re-requests the same order id.
                getLoadingViewManager().setOnRefreshClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadDetail();
                    }
                });
                getLoadingViewManager().loading();
            }
            loadDetail();
        }

    }

    private void loadDetail() {
        // The appraise type is sent along, so the server answers for the viewer's side of the
        // order: the asking user's side or the master's side.
        getPresenter().loadOrderDetail(getLoginUser().getUserId(), mid, getLoginUser().getAppraiseType());
    }

    private void setData2View(final MasterQuestionJson response) {
        // Clearing first matters because every reload calls this again; otherwise sections would
        // pile up, and the findViewById calls below would resolve to the first, stale copy of each
        // id.
        scrollLayout.removeAllViews();
        initInfoView(response);
        initContentView(response);
        initMoneyView(response);
        initCommentView(response);
        // Status 0 is the unpaid state. For appraise type 1 (the side shown the asking user's
        // name) it is a disabled "waiting for the customer to pay" label; for the other side it
        // offers cancel and pay.
        if (response.getStatus() == 0 || response.getStatus() == 1) {
            if (response.getStatus() == 0) {
                if (getLoginUser().getAppraiseType() == 1) {
                    orderCancelBtn.setVisibility(View.GONE);
                    orderOkBtn.setText("等待顾客支付");
                    orderOkBtn.setClickable(false);
                } else {
                    // payTipTv was set, and hidden, by initMoneyView just above; it becomes
                    // visible only for the paying side of an unpaid order.
                    if (payTipTv != null) {
                        payTipTv.setVisibility(View.VISIBLE);
                    }
                    orderCancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getPresenter().cancelOrder(MyOrderDetailActivity.this, getLoginUser().getUserId(), response.getId());
                        }
                    });
                    orderOkBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCheckDialog();
                        }
                    });
                }
            } else {
                // Status 1 with assess flag 0 is handled the same way as a closed order. Any other
                // flag turns the cancel button into a green chat button aimed at the other party.
                if (response.getIsassess() == 0) {
                    chatIsOver(response);
                } else {
                    orderCancelBtn.setVisibility(View.VISIBLE);
                    orderCancelBtn.setBackgroundResource(R.drawable.button_round_green);
                    Integer id;
                    String title;
                    if (getLoginUser().getAppraiseType() == 1) {
                        id = mMasterQuestionJson.getUid();
                        orderCancelBtn.setText("立即与顾客详聊");
                        title = mMasterQuestionJson.getAskusername();
                        orderOkBtn.setVisibility(View.GONE);
                    } else {
                        orderCancelBtn.setText("立即与大师详聊");
                        id = mMasterQuestionJson.getMasteruid();
                        title = mMasterQuestionJson.getMastername();
                    }
                    orderCancelBtn.setTextColor(Color.parseColor("#ffffff"));
                    final Integer finalId = id;
                    final String finalTitle = title;
                    orderCancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Connects to the IM service first if needed, then opens the private
                            // conversation keyed by the other party's uid and the order id.
                            if (!RongIMManager.getInstance().isConnected()) {
                                RongIMManager.getInstance().rongConnect(MyOrderDetailActivity.this);
                            }
                            RongIMManager.getInstance().startPrivateConversation(MyOrderDetailActivity.this, String.valueOf(finalId), String.valueOf(mMasterQuestionJson.getId()), finalTitle,String.valueOf(mMasterQuestionJson.getIsassess()));
                        }
                    });
                }
            }
        } else if (response.getStatus() == 2) {
            // Status 3 and any other status leave the buttons as the layout defines them.
            chatIsOver(response);
        }
        // Runs after the branches above and may override the OK button. Example: status 1, assess
        // flag 1, a non-type-1 viewer ends with the cancel button opening chat and the OK button
        // opening the evaluation dialog.
        if ((response.getStatus() != 0) && (response.getStatus() != 3)) {
            if ((getLoginUser().getAppraiseType() != 1) && response.getIsassess() == 1) {
                orderOkBtn.setText("评价结单");
                orderOkBtn.setVisibility(View.VISIBLE);
                orderOkBtn.setOnClickListener(new PostCommentListener());
            }
        }

    }

    /**
     * Sets up the buttons once chatting is over. A type-1 viewer loses the cancel button. Any
     * other viewer either sees the comment text (assess flag 1) or gets a "chat again" button that
     * opens the master's profile page.
     */
    private void chatIsOver(MasterQuestionJson json) {
        String title = null;
        Integer id = null;
        if (getLoginUser().getAppraiseType() == 1) {
            id = mMasterQuestionJson.getUid();
            title = mMasterQuestionJson.getAskusername();
            orderCancelBtn.setVisibility(View.GONE);
        } else {
            id = mMasterQuestionJson.getMasteruid();
            title = mMasterQuestionJson.getMastername();
            if(json.getIsassess()==1){
                if(commentEt!=null){
                    if(TextUtils.isEmpty(json.getMacontent())){
                        // With no comment text from the server, the field shows a message that the
                        // system closed the order automatically.
                        commentEt.setText("系统已自动结单");
                    }else {
                        commentEt.setText(json.getMacontent());
                    }
                }
            }else {
                orderCancelBtn.setBackgroundResource(R.drawable.button_round_green);
                orderCancelBtn.setTextColor(Color.parseColor("#ffffff"));
                orderCancelBtn.setText("再次约聊");
                orderCancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SmApplication.ACTION_HEADER + ".UserInfoActivity");
                        intent.putExtra("otherUserId", mMasterQuestionJson.getMasteruid());
                        startActivity(intent);
                    }
                });
            }
        }
        // The OK button opens the chat history unless a non-type-1 viewer can still evaluate
        // (assess flag 1); in that case it opens the evaluation dialog instead.
        if ((getLoginUser().getAppraiseType() == 1) || json.getIsassess() != 1) {
            orderOkBtn.setText("查看历史");
            final Integer finalId = id;
            final String finalTitle = title;
            orderOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIMManager.getInstance().startPrivateConversation(MyOrderDetailActivity.this, String.valueOf(finalId),
                            String.valueOf(mMasterQuestionJson.getId()), finalTitle,String.valueOf(mMasterQuestionJson.getIsassess()));
                }
            });
        } else {
            orderOkBtn.setText("评价结单");
            orderOkBtn.setVisibility(View.VISIBLE);
            orderOkBtn.setOnClickListener(new PostCommentListener());
        }
    }

    private void initInfoView(MasterQuestionJson json) {
        // Inflated with the content view as parent only for layout params (attach is false); the
        // explicit addView puts it into the scroll area.
        View view = getLayoutInflater().inflate(R.layout.item_order_detail_info, (ViewGroup) getContentView(), false);
        scrollLayout.addView(view);
        // These lookups go through the whole activity, so they work only because the section was
        // added just above and scrollLayout was emptied beforehand.
        TextView orderIdTv = (TextView) findViewById(R.id.order_id);
        TextView orderTimeTv = (TextView) findViewById(R.id.order_time);
        TextView orderMasterNameTv = (TextView) findViewById(R.id.order_master_name);
        ImageView masterHeaderIv = (ImageView) findViewById(R.id.master_header);
        TextView orderNameTv = (TextView) findViewById(R.id.order_name);
        TextView orderStatusTv = (TextView) findViewById(R.id.order_status);
        TextView masterTipTv = (TextView) findViewById(R.id.master_user_or_master_tip_tv);
        String head = null;
        // A type-1 viewer sees the asking user's name and avatar; any other viewer sees the
        // master's.
        if (getLoginUser().getAppraiseType() == 1) {
            masterTipTv.setText("提问用户");
            orderMasterNameTv.setText(json.getAskusername());
            head = HttpStringUtil.getImageRealUrl(json.getUserheadurl());

        } else {
            masterTipTv.setText("约聊大师");
            orderMasterNameTv.setText(json.getMastername());
            head = HttpStringUtil.getImageRealUrl(json.getMasterhead());
        }
        orderIdTv.setText(json.getOrderid());
        orderTimeTv.setText(json.getCreatetime());
        ImageLoader.getInstance().loadCircle(this, head, masterHeaderIv);
        orderNameTv.setText(json.getMastertype());
        orderStatusTv.setText(json.getOrderstatus());
    }

    private void initContentView(MasterQuestionJson json) {
        View view = getLayoutInflater().inflate(R.layout.item_order_detail_content, (ViewGroup) getContentView(), false);
        scrollLayout.addView(view);
        TextView masterUsernameTv = (TextView) findViewById(R.id.order_master_username);
        TextView masterSexTv = (TextView) findViewById(R.id.order_master_sex);
        TextView birthdayTv = (TextView) findViewById(R.id.order_birthday);
        TextView addressTv = (TextView) findViewById(R.id.order_address);
        TextView contentTv = (TextView) findViewById(R.id.order_content);
        RecyclerView quesImageRv = (RecyclerView) findViewById(R.id.order_ques_image_rv);
        masterUsernameTv.setText(json.getUsername());
        masterSexTv.setText(json.getSex());
        birthdayTv.setText(json.getBirthday());
        addressTv.setText(json.getAddr());
        contentTv.setText("\r\r\r\r" + json.getContent());
        String quesphotos = json.getQuesphotos();
        // Question photos are stored as one "#"-separated string. For example, "a.jpg#b.jpg"
        // becomes two images in a 5-column grid. With no photos, the grid is hidden.
        if (!TextUtils.isEmpty(quesphotos)) {
            List<String> images = Arrays.asList(quesphotos.split("#"));
            quesImageRv.setLayoutManager(new GridLayoutManager(this, 5));
            quesImageRv.addItemDecoration(new RecyclerViewItemDecoration(this, 2, 0, ScreenUtils.dp2px(this, 5.0F)));
            // No photo picker is passed because this grid only shows server images.
            TakePhotoAdapter adapter = new TakePhotoAdapter(this, null);
            adapter.setFromNet(true);
            adapter.setImages(images);
            quesImageRv.setAdapter(adapter);
        } else {
            quesImageRv.setVisibility(View.GONE);
        }

    }

    private void initMoneyView(MasterQuestionJson json) {
        View view = getLayoutInflater().inflate(R.layout.item_order_detail_pay, (ViewGroup) getContentView(), false);
        scrollLayout.addView(view);
        TextView moneyTv = (TextView) findViewById(R.id.order_money);
        TextView payTv = (TextView) findViewById(R.id.order_pay);
        // Kept in a field so setData2View can show it later for an unpaid order; it starts hidden
        // on every rebuild.
        payTipTv = (TextView) findViewById(R.id.order_pay_tip);
        if (payTipTv != null) {
            payTipTv.setVisibility(View.GONE);
        }
        // The same integer price is shown both ways; a price of 30 reads "30金币" and "30元".
        moneyTv.setText(json.getPriceinteger() + "金币");
        payTv.setText(json.getPriceinteger() + "元");
    }

    private void initCommentView(MasterQuestionJson json) {
        // Added only when the order is past status 0 and the viewer is not a type-1 viewer whose
        // order still has assess flag 1. For example, status 2 with flag 0 shows it to either
        // side.
        if (!(getLoginUser().getAppraiseType() == 1 && json.getIsassess() == 1) && json.getStatus() != 0) {
            View view = getLayoutInflater().inflate(R.layout.item_order_detail_comment, (ViewGroup) getContentView(), false);
            scrollLayout.addView(view);
            attitude_rb = (RatingBar) findViewById(R.id.order_attitude_rb);
            accuracy_rb = (RatingBar) findViewById(R.id.order_accuracy_rb);
            respond_rb = (RatingBar) findViewById(R.id.order_respond_rb);
            commentEt = (EditText) findViewById(R.id.order_comment_et);
            imageTipTv= (TextView) findViewById(R.id.order_image_tip);
            imagesRv = (RecyclerView) findViewById(R.id.order_image_rv);
            // imagesRv is looked up again from the fresh section on each rebuild, so the
            // decoration is added only once per view.
            imagesRv.setLayoutManager(new GridLayoutManager(this, 5));
            imagesRv.addItemDecoration(new RecyclerViewItemDecoration(this, 2, 0, 20));
            // The adapter survives reloads, so photos the user picked stay attached to it.
            if (takePhotoAdapter == null) {
                takePhotoAdapter = new TakePhotoAdapter(this, getTakePhoto());
            }
            // Flag 0 turns the form into a read-only display of the saved ratings, comment and
            // photos.
            if (json.getIsassess() == 0) {
                attitude_rb.setRating((float) json.getJllv());
                accuracy_rb.setRating((float) json.getZqlv());
                respond_rb.setRating((float) json.getHylv());
                if (!TextUtils.isEmpty(json.getPhotos())) {
                    String[] lists = json.getPhotos().split("#");
                    // Replaces any picked local paths with the server photo list, so commitReply
                    // would upload these entries.
                    imageUrls = new ArrayList<>();
                    for (int i = 0; i < lists.length; i++) {
                        String imgUrl = lists[i];
                        imageUrls.add(imgUrl);
                    }
                    takePhotoAdapter.setJustShow(true);
                    takePhotoAdapter.setFromNet(true);
                }else {
                    view.findViewById(R.id.master_image_comment_layout).setVisibility(View.GONE);
                }
                commentEt.setText(json.getMacontent());
                attitude_rb.setIsIndicator(true);
                accuracy_rb.setIsIndicator(true);
                respond_rb.setIsIndicator(true);
                commentEt.setEnabled(false);
                imageTipTv.setText("评价图片");

            }
            // Runs for both the editable and the read-only form, with at most 5 images.
            takePhotoAdapter.setImages(imageUrls);
            takePhotoAdapter.setLimit(5);
            imagesRv.setAdapter(takePhotoAdapter);
            imagesRv.setHasFixedSize(true);
        }
    }


    /**
     * Confirms that evaluating will end the order, then validates the ratings and comment before
     * posting.
     */
    private class PostCommentListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SmDefaultDialog.Builder builder = new SmDefaultDialog.Builder(MyOrderDetailActivity.this);
            builder.setTitle("评价结单提醒").setMessage("发表评价【订单将会结束】。您将不能在本订单与大师求测。请确认您的疑惑已经得到解答。")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("发表评价", new SmDefaultDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            if(dialog!=null){
                                dialog.dismiss();
                                dialog.cancel();
                            }
                            // Reads the widgets from the most recent rebuild; they exist only when
                            // initCommentView added its section.
                            float attitude = attitude_rb.getRating();
                            float accuracy = accuracy_rb.getRating();
                            float respond = respond_rb.getRating();
                            String comment = commentEt.getText().toString();
                            if (checkComment(attitude, accuracy, respond, comment)) {
                                commitReply(attitude, accuracy, respond, comment);
                            } else {
                                // On invalid input, scrolls to the bottom, where the comment
                                // section is the last child added.
                                mScrollView.smoothScrollTo(0, mScrollView.getMeasuredHeight());
                            }
                        }
                    }).show();
        }
    }

    private void commitReply(final float attitude, final float accuracy, final float respond, final String comment) {
        // Disabled so the post cannot be sent twice; re-enabled on upload error, empty order id,
        // request failure or a successful result.
        orderOkBtn.setEnabled(false);
        if (imageUrls.size() == 0) {
            // With no photos, the comment is posted at once with an empty photo URL.
            commitText(attitude, accuracy, respond, comment, "");
        } else {
            uploadTaskManager = new FileUploadTaskManager(this);
            uploadTaskManager.setImageFile(imageUrls);
            uploadTaskManager.setOnTaskCompleteListener(new FileUploadTaskManager.OnTaskCompleteListener() {
                @Override
                public void onTaskComplete(String url) {
                    // The URL handed back by the upload manager is passed on to the comment post.
                    commitText(attitude, accuracy, respond, comment, url);
                }

                @Override
                public void onError(Throwable throwable, int type) {
                    Toast.makeText(MyOrderDetailActivity.this, String.format(Locale.CHINESE, "第%1d张图片上传失败", type), Toast.LENGTH_SHORT).show();
                    orderOkBtn.setEnabled(true);
                }
            });
            uploadTaskManager.execute();
        }
    }

    private void commitText(float attitude, float accuracy, float respond, String comment, String url) {
        // An empty order id aborts the post, since the order id is what gets sent.
        if (TextUtils.isEmpty(mMasterQuestionJson.getOrderid())) {
            Toast.makeText(mContext, "订单号提交异常，待会儿再试试看", Toast.LENGTH_SHORT).show();
            orderOkBtn.setEnabled(true);
        } else {
            // Not cancelable. It is dismissed by onGetOrderDetailResult, onPostCommentResult or
            // onLoadDataCompleted.
            loadingDialog = new SmProgressDialog.Builder(this).setCancelable(false).show();
            getPresenter().postComment(attitude, accuracy, respond, comment, mMasterQuestionJson.getStid(),
                    mMasterQuestionJson.getId(), mMasterQuestionJson.getMasteruid(), getLoginUser().getUserId(),
                    mMasterQuestionJson.getOrderid(), url);
        }
    }

    /**
     * Checks in a fixed order and toasts only the first failure. Each rating must be non-zero and
     * the comment must be at least 5 characters, so "good" (4 characters) is rejected and "great"
     * passes.
     */
    private boolean checkComment(float attitude, float accuracy, float respond, String comment) {
        if (attitude == 0) {
            Toast.makeText(mContext, "请给大师的交流态度评分", Toast.LENGTH_SHORT).show();
        } else if (accuracy == 0) {
            Toast.makeText(mContext, "请给大师的准确程度评分", Toast.LENGTH_SHORT).show();
        } else if (respond == 0) {
            Toast.makeText(mContext, "请给大师的回应速度评分", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(comment) || comment.length() < 5) {
            Toast.makeText(mContext, "请给大师写5个字以上的评语", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onGetOrderDetailResult(MasterQuestionJson mMasterQuestionJson) {
        // A null result leaves the loading view in place, so the user can use its retry button.
        if (mMasterQuestionJson != null) {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().dismiss();
            }
            // Must be stored before setData2View, because chatIsOver and the button handlers read
            // the field rather than the argument.
            this.mMasterQuestionJson = mMasterQuestionJson;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            setData2View(mMasterQuestionJson);
            if (isBtnIn) {
                // Posted so the scroll runs after the new sections have been laid out and the
                // measured height includes them.
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(0, mScrollView.getMeasuredHeight());
                    }
                });
            }else if(TextUtils.equals(isToPay,"1")){
                if(mMasterQuestionJson.getStatus()==0){
                    showCheckDialog();
                }
            }
        }
    }

    @Override
    public void onPostCommentResult(ReturnJson returnJson) {
        // Tells the chat room that the conversation has stopped, using the master's uid and name
        // and the order id, before the order is reloaded.
        RongIMManager.getInstance().sendStopChatMessageToChatRoom(String.valueOf(mMasterQuestionJson.getMasteruid()), mMasterQuestionJson.getMastername(),
                getLoginUser().getUserName(), mMasterQuestionJson.getOrderid());
        isOrderEvaluatedOrPaid = true;
        orderOkBtn.setEnabled(true);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        new SmDefaultDialog.Builder(this).setMessage(returnJson.getContent()).showPositiveButton(false).setNegativeButton("知道了",null).show();
        // Reloading rebuilds the buttons for the evaluated state.
        loadDetail();
        BaseConfig.sendUnreadMessageBroadcast(this);
    }

    @Override
    public void onPayForQinceResult(ReturnJson returnJson) {
        BaseConfig.sendUserValueChangeBroadcast(this);
        // Marks the cached order paid right away; the reload below then replaces it with the
        // server's copy.
        mMasterQuestionJson.setStatus(1);
        String origin = returnJson.getContent();
        // The server message separates lines with "#"; for example "paid#thanks" shows as two
        // lines.
        String replace = origin.replace("#", "\n");
        new SmDefaultDialog.Builder(this).setMessage(replace).showPositiveButton(false).setNegativeButton("我知道了",null).show();
        isOrderEvaluatedOrPaid = true;
        loadDetail();
        BaseConfig.sendUnreadMessageBroadcast(this);
    }

    @Override
    public void onDeleteOrderResult(ReturnJson returnJson) {
        Toast.makeText(this, returnJson.getContent(), Toast.LENGTH_SHORT).show();
        // Shows the toast, then closes with result 0x3f3 after 500 ms, the same code finish()
        // sends after a payment or evaluation.
        orderCancelBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(0x3f3);
                finish();
            }
        }, 500);
    }

    @Override
    public void onRequestFailed(Throwable error) {
        // Re-enables both buttons after any failed request, including the evaluation post that
        // commitReply disabled.
        orderOkBtn.setEnabled(true);
        orderCancelBtn.setEnabled(true);
    }

    @Override
    protected void onGetPhoto(List<String> imagePaths) {
        // Appends newly taken photos to the ones already picked.
        this.imageUrls.addAll(imagePaths);
        takePhotoAdapter.setImages(imageUrls);
        takePhotoAdapter.notifyDataSetChanged();
    }

    private void showCheckDialog() {
        new SmDefaultDialog.Builder(this).setMessage("资金将托管在示例平台上。资讯服务结束之后，您可确认将资金付款给大师。\n是否确认支付大师咨询服务?").setPositiveButton("支付", new SmDefaultDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                dialog.dismiss();
                checkAndStartPay();
            }
        }).show();
    }

    private void checkAndStartPay() {
        // The balance is fetched fresh before each payment attempt.
        UserDataManager.getInstance().checkUserRemainedData(this, true, new UserDataManager.OnCheckUserDataCountResult() {
            @Override
            public void onRemained(UserSystem userSystem) {
                if (userSystem == null) {
                    Toast.makeText(MyOrderDetailActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    int priceInteger = mMasterQuestionJson.getPriceinteger();
                    // Usable balance is points minus progold. For example, 100 points with 30
                    // progold against a price of 80 gives 70, which is less than 80, so the top-up
                    // screen opens instead of paying.
                    if ((userSystem.getUserPoints() - userSystem.getProgold()) < priceInteger) {
                        Toast.makeText(a_2.a(), "您的金币数不够哦，立即充值吧~", Toast.LENGTH_SHORT).show();
                        // A null master type becomes an empty segment, for example "亲测服务--80金币".
                        String orderDesc="亲测服务-" + (mMasterQuestionJson.getMastertype()==null ? "" : mMasterQuestionJson.getMastertype()) +"-"+mMasterQuestionJson.getPriceinteger()+"金币";
                        // Request code 10540 is the one onActivityResult checks before retrying
                        // payment.
                        ActivityRouter.startPayActivity(MyOrderDetailActivity.this,priceInteger,priceInteger,orderDesc,10540);
                    } else {
                        startToPay();
                    }
                }
            }
        });
    }

    private void startToPay() {
        getPresenter().payForQince(getLoginUser().getUserId(), mMasterQuestionJson.getOrderid(), mMasterQuestionJson.getPriceinteger());
    }

    @Override
    public void onLoadDataCompleted(boolean dismissBaseLoading) {
        super.onLoadDataCompleted(dismissBaseLoading);
        // Also closes the comment progress dialog when the base class reports that loading is
        // done.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos chosen on the image page replace the whole list, unlike onGetPhoto, which
        // appends.
        GetPhotoUtil.onImagePageActivityResult(requestCode, resultCode, data, new GetPhotoUtil.OnImageResultCallBack() {
            @Override
            public void onResult(ArrayList<String> paths) {
                imageUrls = paths;
                takePhotoAdapter.setImages(imageUrls);
                takePhotoAdapter.notifyDataSetChanged();
            }
        });
        // 10540: pay request code, 1314: pay succeeded
        if(requestCode==10540&&resultCode==1314){
            // Goes through the balance check again rather than paying directly, so payment starts
            // only if the new balance covers the price.
            checkAndStartPay();
        }
    }

    @Override
    public void finish() {
        // Without a successful payment or evaluation, the caller gets the default result.
        if (isOrderEvaluatedOrPaid) {
            setResult(0x3f3);
        }
        super.finish();

    }

}
