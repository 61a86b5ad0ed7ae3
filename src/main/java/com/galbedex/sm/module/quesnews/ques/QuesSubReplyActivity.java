/*
 * Shows one answer to a question and its sub-replies as a two-section list, where users can like,
 * accept, reward, reply, play voice clips and copy text. All content comes from intent extras read
 * in initViewsAndEvents; nothing is paged from the server. findView must run first so that listRv
 * and the shared reply popup exist before adapterListener binds one main-reply adapter and one
 * sub-reply adapter. Both adapters share the activity state: askserUid, isAccepted, mData and the
 * popup's current draft. A successful reply sets result 11001 and closes the screen, and picked
 * photos and activity results are passed on to the popup and the reward dialog.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.ToastUtils;
import com.galbedex.base.util.record.AudioPlayManager;
import com.galbedex.base.util.record.AudioRecordDataManager;
import com.galbedex.base.util.record.IAudioPlayListener;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.base.PhotosRvAdapter;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.dialog.RewardDialog;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.reply.ReplyPopupWindow;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewItemDecoration;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.Qince;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.module.quesnews.ques.widget.AskCommentDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;
import java.util.Locale;
import com.galbedex.base.presenter.BasePresenter;

public class QuesSubReplyActivity extends BaseListActivity<BasePresenter> {

    /**
     * Uid of the question's asker, taken from the "askerUid" extra with a default of 0. It is
     * compared with each reply author to show the asker badge, and with the logged-in user to
     * decide whether the accept controls appear.
     */
    private int askserUid;
    /**
     * The main reply, from the "data" extra. It must be present because the title, the popup draft
     * and both adapters dereference it right away. Its getSubAskReplyJsons list supplies the title
     * count and the second adapter.
     */
    private SmAskReplyJson mData;
    /**
     * One popup is shared by every row. The ReplyTempBean it holds decides which reply and which
     * user the next comment goes to, and the click handlers swap that bean.
     */
    private ReplyPopupWindow replyPopupWindow;
    /**
     * The default draft, aimed at the main reply with an empty user name and no toappuser. It is
     * put back on the popup whenever the list starts being dragged.
     */
    private ReplyTempBean mReplyTemp;
    /**
     * Defaults to true, so the accept button stays hidden unless the caller passes "accepted" as
     * false. accept() sets it back to true after the server confirms.
     */
    private boolean isAccepted = true;
    /**
     * Zero-based floor index of the main reply. The floor label adds one, so a position of 2 shows
     * as floor 3.
     */
    private int parentPosition;
    /**
     * Asker's display name. SubReplyAdapter compares it with each sub-reply's target name to
     * decide whether to show the asker badge beside that target.
     */
    private String askName;
    private RecyclerView listRv;
    /**
     * Kept as a field only so that onActivityResult can pass results to the last reward dialog
     * created.
     */
    private RewardDialog rewardDialog;

    @Override
    protected RecyclerView getRecyclerView() {
        // Returns null until findView has run, so the base class must not ask for the list before
        // initViewsAndEvents reaches findView.
        return listRv;
    }

    @Override
    protected void loadData(int nextPageIndex) {
        // No server call is made. The load is reported as failed with a ReturnJsonCodeException
        // and then marked complete with true. All rows come from mData through the adapters bound
        // in initViewsAndEvents.
        onGetDataListFailed(new ReturnJsonCodeException("\u6ca1\u6709\u6570\u636e"));
        onLoadDataCompleted(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ques_sub_reply;
    }

    @Override
    protected void initViewsAndEvents() {
        // Every extra is read before any view work, because findView and the adapters depend on
        // mData, askserUid, isAccepted, askName and parentPosition.
        mData = (SmAskReplyJson) getIntent().getSerializableExtra("data");
        askserUid   = getIntent().getIntExtra("askerUid", 0);
        isAccepted = getIntent().getBooleanExtra("accepted", true);
        askName = getIntent().getStringExtra("askName");
        parentPosition = getIntent().getIntExtra("position", 0);

        // The title ends with the sub-reply count in parentheses. For example, a list of 4
        // sub-replies gives "(4)" after the fixed prefix.
        setToolBarTitle("\u56de\u590d(" + mData.getSubAskReplyJsons().size() + ")");

        // findView has to come before initRecyclerViewOrListView because getRecyclerView returns
        // listRv. The loading view is dismissed at once because nothing is fetched.
        findView();
        getLoadingViewManager().dismiss();
        initRecyclerViewOrListView(adapterListener);
    }

    private void findView() {
        listRv = findViewById(R.id.ques_sub_reply_rv);
        // When the user starts dragging, the popup is dismissed and pointed back at mReplyTemp.
        // Any draft aimed at a specific sub-reply author is replaced by the main-reply default.
        listRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && replyPopupWindow != null) {
                    if (mReplyTemp != null) {
                        replyPopupWindow.setReplyData(mReplyTemp);
                    }
                    replyPopupWindow.dismiss();
                }
            }
        });

        initReplyPopupWindow();
    }

    private void initReplyPopupWindow(){
        // The take-photo helper from the base activity lets the popup attach images. Its results
        // come back through onGetPhoto and onModifyPhoto below.
        replyPopupWindow = new ReplyPopupWindow(this, getContentView(), getTakePhoto());
        mReplyTemp = new ReplyTempBean();
        // With no logged-in user the default draft has no user id or type. The row click handlers
        // send such users to login before they can open the popup.
        if (getLoginUser() != null ) {
            mReplyTemp.setAppUserId(getLoginUser().getUserId());
            mReplyTemp.setAppUserType(getLoginUser().getAppraiseType());
        }
        // The parent id is the main reply's id, so comments from this screen go under it, and the
        // stId ties them to the same question.
        mReplyTemp.setParentsId(mData.getSmAskReplyId());
        mReplyTemp.setStId(mData.getSmAskQuestionId());
        mReplyTemp.setUserName("");
        replyPopupWindow.setReplyData(mReplyTemp);
        // After a comment is posted the caller receives result code 11001 with refresh=true, and
        // this screen finishes instead of updating its own list.
        replyPopupWindow.setOnCommentSuccessListener(new ReplyPopupWindow.OnCommentSuccessListener() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                intent.putExtra("refresh", true);
                setResult(11001, intent);
                finish();
            }
        });
    }

    /**
     * The check and the dialog are posted to listRv's message queue, so they run after the current
     * click has finished. Rewarding your own reply only shows a toast. Otherwise a new
     * RewardDialog is created for the reply author each time and stored in rewardDialog.
     */
    private void reward(final SmAskReplyJson smAskReplyJson){
        listRv.post(new Runnable() {
            @Override
            public void run() {
                // getAppuserId is unboxed with intValue so that the int user id is compared by
                // value.
                if(getLoginUser().getUserId() == smAskReplyJson.getAppuserId().intValue()){
                    ToastUtils.show(QuesSubReplyActivity.this,"\u4e0d\u80fd\u81ea\u5df1\u7b54\u8c22\u81ea\u5df1");
                }else{
                    rewardDialog = new RewardDialog(QuesSubReplyActivity.this, R.style.dialog);
                    rewardDialog.setBtnListener(smAskReplyJson.getAppuserId(),smAskReplyJson.getUserName(),null);
                    rewardDialog.show();
                }
            }
        });

    }

    /**
     * There are three outcomes. On your own reply a toast is shown. If the question is already
     * accepted, another toast is shown. Otherwise a confirmation dialog appears, and only its
     * positive button calls the accept endpoint.
     */
    private void accept(final SmAskReplyJson smAskReplyJson){
        if(getLoginUser().getUserId() == smAskReplyJson.getAppuserId().intValue()){
            SmToast.showToast(this, "\u65e0\u6cd5\u91c7\u7eb3\u81ea\u5df1");
        }else {
            if (isAccepted ){
                SmToast.showToast(this, "\u95ee\u9898\u5df2\u88ab\u91c7\u7eb3");
            } else {
                // The confirmation text is a fixed message with the reply author's name placed
                // inside it. The name is then located in the message so it can be coloured.
                String message = "\u786e\u8ba4\u91c7\u7eb3\uff0c\u8d4f\u91d1\u5c06\u5168\u989d\u8d4f\u7ed9" + smAskReplyJson.getUserName()+ "\uff08\u53ea\u80fd\u91c7\u7eb3\u4e00\u4f4d\uff09\u3002\u786e\u8ba4\u540e\u5c06\u65e0\u6cd5\u4fee\u6539\uff0c\u8bf7\u614e\u91cd\u9009\u62e9\u3002\u786e\u5b9a\u8981\u91c7\u7eb3TA\u7684\u56de\u7b54\u5417?";
                SpannableString messageSpannable = new SpannableString(message);
                String userName = smAskReplyJson.getUserName();
                if (!TextUtils.isEmpty(userName)) {
                    // indexOf finds only the first match. For a name of length 2 found at index
                    // 10, the red span covers characters 10 to 12. A name that is not found leaves
                    // the text uncoloured.
                    int i = message.indexOf(userName);
                    if (i >= 0) {
                        messageSpannable.setSpan(new ForegroundColorSpan(ScreenUtils.getColorFromRes(this, R.color.btn_red)),
                                i, i + userName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
                // Only the positive button label is coloured red. The dialog has no explicit
                // negative button here.
                SpannableString positiveText = new SpannableString("\u91c7\u7eb3");
                positiveText.setSpan(new ForegroundColorSpan(Color.RED), 0, positiveText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                new SmDefaultDialog.Builder(this)
                        .setTitle("\u91c7\u7eb3\u63d0\u793a")
                        .setMessage(messageSpannable)
                        .setPositiveButton(positiveText, new SmDefaultDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                dialog.dismiss();
                                // The question id is sent as a string along with the reply id and
                                // the logged-in user. The callback's progress text is set through
                                // setDialogMessage.
                                HttpManager.getGetModeImpl().acceptReply(String.valueOf(mData.getSmAskQuestionId()),
                                        smAskReplyJson.getSmAskReplyId(), getLoginUser(), new ResultUICallback<String>(QuesSubReplyActivity.this, true) {
                                    @Override
                                    public void onNext(String s) {
                                        // Only the exact reply "1" counts as accepted. Any other
                                        // body, including an empty one, is passed to onError with
                                        // a failure Throwable.
                                        if (!TextUtils.isEmpty(s) && "1".equals(s)) {
                                            BaseConfig.sendAcceptSucBroadcast(QuesSubReplyActivity.this);
                                            // Setting isAccepted before notifyDataSetChanged makes
                                            // the main row rebind with rb_accept hidden and
                                            // disabled. A broadcast tells other screens that the
                                            // acceptance succeeded.
                                            isAccepted = true;
                                            if (listRv.getAdapter() != null) {
                                                listRv.getAdapter().notifyDataSetChanged();
                                            }
                                            // The evaluation dialog follows only after a confirmed
                                            // acceptance, and only for authors whose userKind is
                                            // 1.
                                            showAdoptDialog(smAskReplyJson);
                                        } else {
                                            onError(new Throwable("\u91c7\u7eb3\u5931\u8d25"));
                                        }
                                    }
                                }.setDialogMessage("\u91c7\u7eb3\u4e2d..."));
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Runs only when userKind is 1, the same flag that shows the iv_is_appraise badge on the main
     * row. The evaluation names the reply author as master and the logged-in user as reply_userId.
     * Both dialog buttons end in addMasterAppraise.
     */
    private void showAdoptDialog(final SmAskReplyJson smAskReplyJson){
        if(smAskReplyJson.getUserKind() == 1){
            final MasterEvaluation evaluation = new MasterEvaluation();
            evaluation.setSmAskQuestionId(smAskReplyJson.getSmAskQuestionId());
            evaluation.setMaster_UserId(smAskReplyJson.getAppuserId());
            evaluation.setReply_id(smAskReplyJson.getSmAskReplyId());
            evaluation.setReply_userId(getLoginUser().getUserId());

            AskCommentDialog dialog = new AskCommentDialog(QuesSubReplyActivity.this);
            dialog.setHeader(smAskReplyJson.getUserHeadUrl(), getLoginUser().getUserHeadUrl())
                    .setName(smAskReplyJson.getUserName(),getLoginUser().getUserName())
                    .setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing without rating still sends an evaluation: level 5, empty
                            // content and isDefault -1. isSend is false, so the server's answer is
                            // not shown to the user.
                            evaluation.setMa_level(5);
                            evaluation.setMa_content("");
                            evaluation.setIsDefault(-1);
                            addMasterAppraise(QuesSubReplyActivity.this,evaluation,false);
                        }
                    })
                    .setOnSubmitClickListener(new AskCommentDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmit(int level, String content) {
                            // A submitted rating sends the chosen level and text with isDefault 1.
                            // isSend is true, so the outcome is reported with a toast or onError.
                            evaluation.setMa_level(level);
                            evaluation.setMa_content(content);
                            evaluation.setIsDefault(1);
                            addMasterAppraise(QuesSubReplyActivity.this,evaluation,true);
                        }
                    })
                    .show();

        }
    }

    /**
     * The evaluation's fields are posted one by one. The response is checked only when isSend is
     * true, so the default evaluation from the cancel button is sent silently.
     */
    private void addMasterAppraise(final Activity activity, MasterEvaluation evaluation, final boolean isSend){
        HttpManager.getPostModelImpl().addMasterAppraise(evaluation.getMa_level(), evaluation.getMa_content(),
                evaluation.getSmAskQuestionId(), evaluation.getMaster_UserId(),
                evaluation.getReply_id(), evaluation.getReply_userId(),
                evaluation.getIsDefault(), new ResultUICallback<String>(activity, true) {
            @Override
            public void onNext(String s) {
                if (isSend) {
                    if (!TextUtils.isEmpty(s) && "1".equals(s)) {
                        Toast.makeText(activity,"\u8bc4\u4ef7\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
                    } else {
                        onError(new Throwable("\u8bc4\u4ef7\u5931\u8d25"));
                    }
                }
            }
        });
    }

    /**
     * Users who are not logged in go to login, and liking your own reply is refused locally.
     * Otherwise czReply is called. "n0" means it is your own reply, "-2" or "0" means it was
     * already liked, an empty body is an error, and any other value counts as success.
     */
    private void upVote(final SmAskReplyJson replyJson, final BaseVLayoutAdapter adapter, final int dataPosition) {
        if (getLoginUser() == null) {
            ActivityRouter.goToLoginActivity(this);
        } else if (getLoginUser().getUserId() == replyJson.getAppuserId()) {
            ToastUtils.show(this, "\u4e0d\u80fd\u79f0\u8d5e\u81ea\u5df1!");
        } else {
            HttpManager.getGetModeImpl().czReply(String.valueOf(replyJson.getSmAskReplyId()),
                    getLoginUser(), new ResultUICallback<String>(this, true) {
                        @Override
                        public void onNext(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                if ("n0".equals(s)) {
                                    SmToast.showToast(QuesSubReplyActivity.this, "\u4e0d\u53ef\u4ee5\u79f0\u8d5e\u81ea\u5df1\u7684");
                                } else if ("-2".equals(s) || "0".equals(s)) {
                                    SmToast.showToast(QuesSubReplyActivity.this, "\u5df2\u7ecf\u79f0\u8d5e\u8fc7");
                                } else {
                                    try {
                                        replyJson.setIsCz(1);
                                        // On success the local model is updated instead of
                                        // reloaded. For example, a count of 7 becomes 8 with isCz
                                        // set to 1, and rebinding the item then shows the box
                                        // checked and disabled.
                                        replyJson.setCzCount(replyJson.getCzCount() + 1);

                                        // dataPosition is the row index within the adapter that is
                                        // passed in. For MainReplyAdapter this is always 0.
                                        adapter.notifyItemChanged(dataPosition);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                onError(new Throwable("\u79f0\u8d5e\u5931\u8d25"));
                            }
                        }
            }.unShowDefaultMessage());
        }
    }

    /**
     * Two adapters are added in order: the single main-reply row, then one row per sub-reply. Each
     * adapter numbers its own rows from 0.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter adapter, List<BaseVLayoutAdapter> adapters) {
            MainReplyAdapter mainReplyAdapter = new MainReplyAdapter(QuesSubReplyActivity.this);
            // addData receives the one main reply, which getItemCount's fixed value of 1 relies
            // on.
            mainReplyAdapter.addData(mData);
            adapters.add(mainReplyAdapter);
            SubReplyAdapter replyAdapter = new SubReplyAdapter(QuesSubReplyActivity.this);
            // This is the same list whose size appears in the toolbar title, so both show the same
            // count.
            replyAdapter.addDataList(mData.getSubAskReplyJsons());
            adapters.add(replyAdapter);
        }
    };

    /**
     * Binds the single main-reply row. Likes, the accept and reward buttons, avatar clicks and
     * replies addressed to the reply author are all routed back into the activity's methods.
     */
    class MainReplyAdapter extends BaseVLayoutAdapter<SmAskReplyJson> {

        private Activity activity;
        public MainReplyAdapter(Activity activity){
            this.activity = activity;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @Override
        protected int getItemLayoutIds(int viewType) {
            return R.layout.item_question_detail_comment;
        }

        @Override
        public int getItemCount() {
            // Fixed at one row no matter how many items getData holds, so position is always 0 in
            // this adapter.
            return 1;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
            // The row is filled only if the reply at this position is not null. A null entry
            // leaves the recycled views as they were.
            final SmAskReplyJson smAskReplyJson = getData().get(position);
            if (smAskReplyJson != null) {
                String userHeadUrl = smAskReplyJson.getUserHeadUrl();
                ImageLoader.getInstance().loadCircle(activity,
                        HttpStringUtil.getImageRealUrl(userHeadUrl), (ImageView) viewHolder.getView(R.id.sriv_avatar),
                        R.drawable.icon_head_circle_default);
                // The adopted badge depends on this reply's own isAccept flag from the server, not
                // on the activity's isAccepted field.
                if (1 == smAskReplyJson.getIsAccept()){
                    viewHolder.getView(R.id.iv_being_adopted).setVisibility(View.VISIBLE);
                }else{
                    viewHolder.getView(R.id.iv_being_adopted).setVisibility(View.GONE);
                }
                String name = smAskReplyJson.getUserName();
                // An empty or null author name is replaced with a fixed placeholder before
                // display.
                if (TextUtils.isEmpty(name)) {
                    name = "\u672a\u547d\u540d";
                }
                ((TextView) viewHolder.getView(R.id.tv_name)).setText(name);

                if (1 == smAskReplyJson.getUserKind()) {
                    viewHolder.getView(R.id.iv_is_appraise).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.iv_is_appraise).setVisibility(View.GONE);
                }

                // The "asker" tip appears when the reply author's id matches the asker's uid from
                // the intent.
                if (smAskReplyJson.getAppuserId().intValue() == askserUid) {
                    viewHolder.getView(R.id.tv_user_tip).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.tv_user_tip).setVisibility(View.GONE);
                }
                ((TextView) viewHolder.getView(R.id.tv_floor))
                        .setText((parentPosition + 1) + "\u697c");
                ((TextView) viewHolder.getView(R.id.tv_time))
                        .setText(smAskReplyJson.getReplyTime());

                /**
                 * 点赞
                 */
                final CheckBox czBox = viewHolder.getView(R.id.item_comment_zan);
                // After a like, the count shows as plain text and the box is checked and disabled
                // so it cannot be liked again.
                czBox.setText(smAskReplyJson.getCzCount() + "");
                if (smAskReplyJson.getIsCz() == 1) {
                    czBox.setChecked(true);
                    czBox.setEnabled(false);
                } else {
                    czBox.setChecked(false);
                }
                // Without a login, the click's own toggle is undone by unchecking the box, and the
                // user is sent to login. With a login, the box is disabled right after calling
                // upVote so a second tap cannot send another request while the first is pending.
                czBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getLoginUser() == null) {
                            czBox.setChecked(false);
                            ActivityRouter.goToLoginActivity(activity);
                        } else {
                            if (1 == smAskReplyJson.getIsCz()) {
                                ToastUtils.show(activity, "\u5df2\u7ecf\u79f0\u8d5e\u8fc7");
                            }
                            upVote(smAskReplyJson, MainReplyAdapter.this, position);
                            czBox.setEnabled(false);
                        }
                    }
                });
                final TextView rankChatTv = viewHolder.getView(R.id.item_rank_chat);
                // The chat entry is shown only when getIstest equals 1. Its click passes the
                // author's id and name to Qince.checkCanChatOrOrder.
                if (smAskReplyJson.getIstest() == 1) {
                    rankChatTv.setVisibility(View.VISIBLE);
                    rankChatTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Qince.checkCanChatOrOrder(activity, smAskReplyJson.getAppuserId(), smAskReplyJson.getUserName());
                        }
                    });
                } else {
                    rankChatTv.setVisibility(View.GONE);
                }
                final CheckBox replyCountBox = viewHolder.getView(R.id.item_comment_reply);
                // Shows the number of sub-replies, or 0 when the list is null. The box is made
                // unclickable so it works only as a label.
                replyCountBox.setText((smAskReplyJson.getSubAskReplyJsons() == null ? 0 : smAskReplyJson.getSubAskReplyJsons().size()) + "");
                replyCountBox.setClickable(false);
                String replyDes = smAskReplyJson.getReplyDes();
                // Voice takes priority. A non-empty voice URL blanks the text so the voice layout
                // is chosen below. Otherwise empty text is replaced with a placeholder, so the
                // text path always receives a non-empty string.
                if (!TextUtils.isEmpty(smAskReplyJson.getVoiceUrl())) {
                    replyDes = "";
                } else if (TextUtils.isEmpty(replyDes)) {
                    replyDes = "\u65e0\u56de\u590d\u5185\u5bb9";
                }

                if (!TextUtils.isEmpty(replyDes)) {
                    viewHolder.getView(R.id.item_comment_voice_layout).setVisibility(View.GONE);
                    viewHolder.getView(R.id.item_comment_text_layout).setVisibility(View.VISIBLE);
                    bindTextContentReply(smAskReplyJson, viewHolder, replyDes);
                } else {
                    viewHolder.getView(R.id.item_comment_voice_layout).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.item_comment_text_layout).setVisibility(View.GONE);
                    bindVoiceContentReply(smAskReplyJson, viewHolder);
                }

                // A new click listener capturing this position is created on every bind.
                setBtnClickListener(viewHolder, position);

                // Only the asker sees ll_my_ques. rb_accept is also hidden there once the question
                // is accepted. Other users never see rb_accept or rb_reward.
                if (getLoginUser() != null && getLoginUser().getUserId() == askserUid) {
                    if(isAccepted){
                        viewHolder.getView(R.id.rb_accept).setEnabled(false);
                        viewHolder.getView(R.id.rb_accept).setVisibility(View.GONE);
                    }else{
                        viewHolder.getView(R.id.rb_accept).setEnabled(true);
                        viewHolder.getView(R.id.rb_accept).setVisibility(View.VISIBLE);
                    }
                    viewHolder.getView(R.id.ll_my_ques).setVisibility(View.VISIBLE);
                }else{
                    viewHolder.getView(R.id.rb_accept).setVisibility(View.GONE);
                    viewHolder.getView(R.id.rb_reward).setVisibility(View.GONE);
                }

                // The row layout's own sub-reply area is hidden because sub-replies are listed by
                // SubReplyAdapter.
                viewHolder.getView(R.id.lv_sub_reply_layout).setVisibility(View.GONE);
            }
        }

        /**
         * 设置按钮的点击监听
         */
        private void setBtnClickListener(SparseArrayViewHolder holder, int position) {
            // One listener serves the accept, avatar, reward, ask and more buttons, and onClick
            // decides what to do from the view id.
            ContentViewClickListener clickListener = new ContentViewClickListener(position);
            holder.getView(R.id.rb_accept).setOnClickListener(clickListener);
            holder.getView(R.id.sriv_avatar).setOnClickListener(clickListener);
            holder.getView(R.id.rb_reward).setOnClickListener(clickListener);
            holder.getView(R.id.rb_ask).setOnClickListener(clickListener);
            holder.getView(R.id.tv_more_sub_reply).setOnClickListener(clickListener);

            // A long press opens a single-item menu. Picking it copies tv_content's current text
            // as a plain string, read at the moment of the click.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setItems(new String[]{"\u590d\u5236\u8bc4\u8bba"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final TextView textView = holder.getView(R.id.tv_content);
                                    AppUtil.copyToBoard(activity, textView.getText().toString(), "\u5df2\u590d\u5236\u5230\u526a\u5207\u677f");
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                    return true;
                }
            });
        }

        /**
         * Preloads the audio, sizes the clip's bubble from its length, resets any leftover
         * animation, and on tap fetches the audio as a Uri and plays it while the progress icon
         * animates.
         */
        private void bindVoiceContentReply(SmAskReplyJson json, SparseArrayViewHolder holder) {
            final String voiceUrl = json.getVoiceUrl();
            AudioRecordDataManager.getInstance().loadRecord((RxAppCompatActivity) activity, HttpStringUtil.getImageRealUrl(voiceUrl));
            final TextView voiceBgTv = holder.getView(R.id.iv_content_voice);
            // The bubble's width comes from a run of tabs chosen by the length in ten-second
            // steps. For example, 25 s gives step 2 and 9 tabs, 50 s or more gives 18 tabs, and
            // under 10 s leaves the text untouched.
            switch (json.getVoiceLength() / 10) {
                case 0:
                    break;
                case 1:
                    voiceBgTv.setText("\t\t\t\t\t\t");
                    break;
                case 2:
                    voiceBgTv.setText("\t\t\t\t\t\t\t\t\t");
                    break;
                case 3:
                    voiceBgTv.setText("\t\t\t\t\t\t\t\t\t\t\t\t");
                    break;
                case 4:
                    voiceBgTv.setText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    break;
                default:
                    voiceBgTv.setText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    break;
            }
            ImageView voiceProgress = holder.getView(R.id.iv_content_voice_admin);
            // A recycled row may still be animating from an earlier clip, so the animation is
            // stopped on every bind.
            if (voiceProgress.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable drawable = (AnimationDrawable) voiceProgress.getDrawable();
                drawable.stop();
            }
            final TextView durationTv = holder.getView(R.id.iv_content_voice_duration);
            // Prints the length followed by a double-quote mark. For example, 25 prints as 25".
            durationTv.setText(String.format(Locale.CHINESE, "%1d\"", json.getVoiceLength()));
            voiceBgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record manager turns the remote URL into a local Uri through its
                    // callback, and playback starts only in onSuccess.
                    AudioRecordDataManager.getInstance().getAudioRecord((RxAppCompatActivity) activity, HttpStringUtil.getImageRealUrl(voiceUrl), new AudioRecordDataManager.OnAudioRecordCallback() {
                        @Override
                        public void onSuccess(Uri audioUri) {
                            AudioPlayManager.getInstance().startPlay(activity, audioUri, new IAudioPlayListener() {
                                // Holds the drawable once onStart finds an AnimationDrawable. It
                                // stays null otherwise, which is why onStop and onComplete check
                                // it before stopping.
                                AnimationDrawable animationDrawable;

                                @Override
                                public void onStart(Uri playUri) {
                                    Drawable voiceProgressDrawable = voiceProgress.getDrawable();
                                    if (voiceProgressDrawable instanceof AnimationDrawable) {
                                        animationDrawable = (AnimationDrawable) voiceProgressDrawable;
                                        animationDrawable.start();
                                    }
                                }

                                @Override
                                public void onStop(Uri playUri) {
                                    if (animationDrawable != null) {
                                        animationDrawable.stop();
                                    }
                                }

                                @Override
                                public void onComplete(Uri playUri) {
                                    if (animationDrawable != null) {
                                        animationDrawable.stop();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            // Every failure shows a generic network message, except
                            // ReturnJsonCodeException, whose own message is shown instead.
                            String errMsg = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                            if (e instanceof ReturnJsonCodeException) {
                                errMsg = e.getMessage();
                            }
                            Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }

        /**
         * The text is passed through StringUtil.ToDBC and then ExpressionUtil to turn it into a
         * spannable string. Attached images are shown in a three-column grid below it.
         */
        private void bindTextContentReply(SmAskReplyJson json, SparseArrayViewHolder holder, String replyDes) {
            String des =StringUtil.ToDBC(replyDes);
            SpannableString ss = ExpressionUtil.getExpressionString(activity, des);
            ((TextView) holder.getView(R.id.tv_content)).setText(ss);

            String imgUrls = json.getImgUrl();
            final RecyclerView picturesRv = holder.getView(R.id.gv_imgs);
            // The images are stored as one "#"-separated string, and the literal text "null"
            // counts as no images. For example, "a.jpg#b.jpg" gives two URLs in the grid.
            if (!TextUtils.isEmpty(imgUrls) && !"null".equals(imgUrls)) {
                String[] urls = imgUrls.split("#");
                // String.split drops trailing empty strings, so a value made only of "#"
                // characters produces a length of 0 and no adapter is attached.
                if (urls.length > 0) {
                    PhotosRvAdapter adapter = new PhotosRvAdapter(activity, false);
                    adapter.setUrls(urls);
                    picturesRv.setLayoutManager(new GridLayoutManager(activity, 3));
                    // Rows are recycled, so the spacing decoration is added only the first time.
                    // Adding it on every bind would stack the spacing.
                    if (picturesRv.getItemDecorationCount() == 0) {
                        picturesRv.addItemDecoration(new RecyclerViewItemDecoration(activity, 2, 0, 10));
                    }
                    picturesRv.setAdapter(adapter);
                }
                picturesRv.setVisibility(View.VISIBLE);
            } else {
                picturesRv.setVisibility(View.GONE);
            }

            // The privacy icon is always set to INVISIBLE, and the content text is always made
            // visible.
            ImageView ivPrivacy = holder.getView(R.id.iv_content_privacy);
            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            ivPrivacy.setVisibility(View.INVISIBLE);
        }

        /**
         * Keeps the row position from bind time and looks up getData at click time, so every
         * branch acts on the reply in that row.
         */
        public class ContentViewClickListener implements View.OnClickListener {

            private int position;

            public ContentViewClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == R.id.sriv_avatar) {
                    SmAskReplyJson json = getData().get(position);
                    ActivityRouter.startUserInfoActivity(activity, json.getAppuserId());
                } else if(vId == R.id.rb_accept){
                    SmAskReplyJson json = getData().get(position);
                    accept(json);
                }else if(vId == R.id.rb_reward){
                    SmAskReplyJson json = getData().get(position);
                    reward(json);
                }else if(vId == R.id.rb_ask){
                    // Tapping the ask button reopens the existing draft if it already targets this
                    // reply and its author. Otherwise it starts a new draft addressed to the
                    // author with an "@name" prefix.
                    if (getLoginUser() == null) {
                        ActivityRouter.goToLoginActivity(activity);
                    } else {
                        SmAskReplyJson json = getData().get(position);
                        if (replyPopupWindow != null) {
                            ReplyTempBean temp = replyPopupWindow.getReplyData();
                            // The default mReplyTemp has no toappuser, and equals against null
                            // returns false, so the first tap here always creates a new draft.
                            if (json.getSmAskReplyId().equals(temp.getParentsId()) &&
                                    json.getAppuserId().equals(temp.getToappuser())) {
                                replyPopupWindow.show();
                            } else {
                                temp = new ReplyTempBean();
                                temp.setAppUserId(getLoginUser().getUserId());
                                temp.setAppUserType(getLoginUser().getAppraiseType());
                                temp.setParentsId(json.getSmAskReplyId());
                                temp.setStId(json.getSmAskQuestionId());
                                temp.setUserName("@" + json.getUserName());
                                temp.setToappuser(json.getAppuserId());
                                replyPopupWindow.setReplyData(temp);
                                replyPopupWindow.show();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one row per sub-reply with its own TextViewHolder, inflated from item_ques_sub_reply
     * in onCreateViewHolder. Tapping a row or its reply button starts a reply under the main
     * reply, addressed to that row's author.
     */
    class SubReplyAdapter extends BaseVLayoutAdapter<SmAskReplyJson> {

        private Activity activity;
        public SubReplyAdapter(Activity activity){
            this.activity = activity;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            LinearLayoutHelper helper = new LinearLayoutHelper();
            return helper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mConvertView = LayoutInflater.from(activity).inflate(R.layout.item_ques_sub_reply, parent, false);
            return new TextViewHolder(mConvertView);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

            final TextViewHolder textHolder = (TextViewHolder) holder;
            TextView textView = textHolder.getContentTv();
            final SmAskReplyJson subAskReplyJson = getData().get(position);
            // name1 is the sub-reply's author and name2, read below, is the user it answers.
            String name1 = subAskReplyJson.getUserName();
            textHolder.nameTv1.setText(name1);
            textHolder.nameTv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityRouter.startUserInfoActivity(activity, subAskReplyJson.getAppuserId());
                }
            });

            // The asker badge is shown beside the author when the author is the question's asker.
            if (subAskReplyJson.getAppuserId().intValue() == askserUid) {
                textHolder.nameTipTv1.setVisibility(View.VISIBLE);
            } else {
                textHolder.nameTipTv1.setVisibility(View.GONE);
            }

            String name2 = subAskReplyJson.getTouserName();
            // A null askName is turned into "" before the name comparison below.
            String name3 = askName == null ? "" : askName;
            // This controls the target name. It is hidden when users reply to themselves, and
            // shown with the asker badge when the target is the asker. Otherwise the name and the
            // "reply" marker are shown without the badge.
            if (TextUtils.equals(name1, name2)) {
                textHolder.nameTv2.setVisibility(View.GONE);
                textHolder.nameTipTv2.setVisibility(View.GONE);
                textHolder.itemView.findViewById(R.id.tv_reply_tip).setVisibility(View.GONE);
            } else if (TextUtils.equals(name3, name2)) {
                textHolder.nameTv2.setVisibility(View.VISIBLE);
                textHolder.nameTipTv2.setVisibility(View.VISIBLE);
                textHolder.itemView.findViewById(R.id.tv_reply_tip).setVisibility(View.VISIBLE);
            } else {
                textHolder.nameTv2.setVisibility(View.VISIBLE);
                textHolder.nameTipTv2.setVisibility(View.GONE);
                textHolder.itemView.findViewById(R.id.tv_reply_tip).setVisibility(View.VISIBLE);
            }
            // The target name is set even when it is hidden, so a recycled row never keeps an old
            // name.
            textHolder.nameTv2.setText(name2);
            textHolder.nameTv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target's profile opens using getToappuser, not getAppuserId.
                    ActivityRouter.startUserInfoActivity(activity, subAskReplyJson.getToappuser());
                }
            });

            // Same voice-first choice as the main row: a voice URL blanks the text, and empty text
            // gets a placeholder.
            String replyDes = subAskReplyJson.getReplyDes();
            if (!TextUtils.isEmpty(subAskReplyJson.getVoiceUrl())) {
                replyDes = "";
            } else if (TextUtils.isEmpty(replyDes)) {
                replyDes = "\u65e0\u56de\u590d\u5185\u5bb9";
            }

            if (!TextUtils.isEmpty(replyDes)) {
                textHolder.itemView.findViewById(R.id.item_comment_voice_layout).setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                bindTextContentReply(subAskReplyJson, textHolder, replyDes);
            } else {
                textHolder.itemView.findViewById(R.id.item_comment_voice_layout).setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                bindVoiceContentReply(subAskReplyJson, textHolder);
            }

            textHolder.timeView.setText(subAskReplyJson.getReplyTime());
            // The row and its reply button share this listener. The parent id always stays the
            // main reply's id, so every answer stays in this thread, and only the target user
            // changes.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getLoginUser() == null) {
                        ActivityRouter.goToLoginActivity(activity);
                    } else {
                        if (replyPopupWindow != null) {
                            ReplyTempBean temp = replyPopupWindow.getReplyData();
                            // Reopens the current draft if it already targets the main reply and
                            // this sub-reply's author.
                            if (mData.getSmAskReplyId().equals(temp.getParentsId()) &&
                                    subAskReplyJson.getAppuserId().equals(temp.getToappuser())) {
                                replyPopupWindow.show();
                            } else {
                                // The new draft takes the question id from the sub-reply and puts
                                // an "@" plus the sub-reply author's name in front.
                                temp = new ReplyTempBean();
                                temp.setAppUserId(getLoginUser().getUserId());
                                temp.setAppUserType(getLoginUser().getAppraiseType());
                                temp.setParentsId(mData.getSmAskReplyId());
                                temp.setStId(subAskReplyJson.getSmAskQuestionId());
                                temp.setUserName("@" + subAskReplyJson.getUserName());
                                temp.setToappuser(subAskReplyJson.getAppuserId());
                                replyPopupWindow.setReplyData(temp);
                                replyPopupWindow.show();
                            }
                        }
                    }
                }
            };
            textHolder.itemView.setOnClickListener(onClickListener);
            textHolder.itemView.findViewById(R.id.item_sub_reply_btn).setOnClickListener(onClickListener);

            // The copied text is whatever contentTv shows at that moment, including the appended
            // image label when the sub-reply has images.
            textHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setItems(new String[]{"\u590d\u5236\u8bc4\u8bba"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtil.copyToBoard(activity,textView.getText().toString(),"\u5df2\u590d\u5236\u5230\u526a\u5207\u677f");
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                    return true;
                }
            });
        }

        /**
         * Works like the main row's voice binding, but uses the views cached in TextViewHolder
         * instead of looking them up by id.
         */
        private void bindVoiceContentReply(SmAskReplyJson json, TextViewHolder holder) {
            final String voiceUrl = json.getVoiceUrl();
            AudioRecordDataManager.getInstance().loadRecord((RxAppCompatActivity) activity, HttpStringUtil.getImageRealUrl(voiceUrl));
            // Same ten-second steps: for example, 38 s gives step 3 and 12 tabs.
            switch (json.getVoiceLength()/ 10) {
                case 0:
                    break;
                case 1:
                    holder.voiceBgTv.setText("\t\t\t\t\t\t");
                    break;
                case 2:
                    holder.voiceBgTv.setText("\t\t\t\t\t\t\t\t\t");
                    break;
                case 3:
                    holder.voiceBgTv.setText("\t\t\t\t\t\t\t\t\t\t\t\t");
                    break;
                case 4:
                    holder.voiceBgTv.setText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    break;
                default:
                    holder.voiceBgTv.setText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    break;
            }
            if (holder.voiceProgress.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable drawable = (AnimationDrawable) holder.voiceProgress.getDrawable();
                drawable.stop();
            }
            // Shows the length in seconds followed by a double-quote mark, such as 7".
            holder.durationTv.setText(String.format(Locale.CHINESE, "%1d\"", json.getVoiceLength()));
            holder.voiceBgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioRecordDataManager.getInstance().getAudioRecord((RxAppCompatActivity) activity, HttpStringUtil.getImageRealUrl(voiceUrl), new AudioRecordDataManager.OnAudioRecordCallback() {
                        @Override
                        public void onSuccess(Uri audioUri) {
                            AudioPlayManager.getInstance().startPlay(activity, audioUri, new IAudioPlayListener() {
                                AnimationDrawable animationDrawable;

                                @Override
                                public void onStart(Uri playUri) {
                                    Drawable voiceProgressDrawable = holder.voiceProgress.getDrawable();
                                    if (voiceProgressDrawable instanceof AnimationDrawable) {
                                        animationDrawable = (AnimationDrawable)voiceProgressDrawable;
                                        animationDrawable.start();
                                    }
                                }

                                @Override
                                public void onStop(Uri playUri) {
                                    if (animationDrawable != null) {
                                        animationDrawable.stop();
                                    }
                                }

                                @Override
                                public void onComplete(Uri playUri) {
                                    if (animationDrawable != null) {
                                        animationDrawable.stop();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            String errMsg = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                            if (e instanceof ReturnJsonCodeException) {
                                errMsg = e.getMessage();
                            }
                            Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }

        /**
         * Sets the text as a spannable buffer so that a clickable image label can be appended
         * later. Sub-replies show no image grid; their images open from that label instead.
         */
        private void bindTextContentReply(SmAskReplyJson json, TextViewHolder holder, String replyDes) {
            TextView contentTv = holder.getContentTv();
            holder.getImageView().setVisibility(View.GONE);
            contentTv.setVisibility(View.VISIBLE);
            String des = StringUtil.ToDBC(replyDes);
            SpannableString ss = ExpressionUtil.getExpressionString(activity, des);
            contentTv.setText(ss, TextView.BufferType.SPANNABLE);
            final String imgUrl = json.getImgUrl();
            if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
                // All URLs are captured once so the image viewer receives the whole set and opens
                // at index 0.
                final String[] imageUrls = imgUrl.split("#");
                SpannableString ssAddImg = new SpannableString("[\u67e5\u770b\u56fe\u7247]");
                // The span draws in a fixed colour with no underline and opens the image viewer
                // when tapped.
                ssAddImg.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#3b426c"));//设置文字颜色
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View v) {
                        GetPhotoUtil.openImagesShower((AppCompatActivity) activity, imageUrls, 0);
                    }
                }, 0, ssAddImg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The label is appended after the reply text, so it becomes part of what the
                // long-press copy returns.
                contentTv.append(ssAddImg);
                // Without LinkMovementMethod the TextView would not send taps to the
                // ClickableSpan.
                contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }


        /**
         * Looks up each view once per inflated row, so binding does not repeat findViewById for
         * these fields.
         */
        class TextViewHolder extends RecyclerView.ViewHolder {
            TextView nameTv1, nameTv2, nameTipTv1, nameTipTv2, timeView, durationTv, voiceBgTv;
            ImageView voiceProgress;

            /**
             * 内容
             */
            private TextView contentTv;

            private ImageView imageView;

            TextViewHolder(View itemView) {
                super(itemView);
                contentTv = itemView.findViewById(R.id.tv_content);
                imageView = itemView.findViewById(R.id.iv_content);
                timeView = itemView.findViewById(R.id.tv_time);
                nameTv1 = itemView.findViewById(R.id.item_sub_reply_name);
                nameTv2 = itemView.findViewById(R.id.item_sub_reply_name2);
                nameTipTv1 = itemView.findViewById(R.id.tv_user_tip1);
                nameTipTv2 = itemView.findViewById(R.id.tv_user_tip2);
                durationTv = itemView.findViewById(R.id.item_iv_content_voice_duration);
                voiceProgress = itemView.findViewById(R.id.item_iv_content_voice_admin);
                voiceBgTv = itemView.findViewById(R.id.item_iv_content_voice);
            }

            public TextView getContentTv() {
                return contentTv;
            }

            public void setContentTv(TextView contentTv) {
                this.contentTv = contentTv;
            }

            public ImageView getImageView() {
                return imageView;
            }

            public void setImageView(ImageView imageView) {
                this.imageView = imageView;
            }
        }
    }

    /**
     * Photos picked through the base activity go to the reply popup if it has been created.
     */
    @Override
    protected void onGetPhoto(List<String> photoFiles) {
        if (replyPopupWindow != null) {
            replyPopupWindow.onGetPhoto(photoFiles);
        }
    }

    /**
     * Edited image URIs replace the popup's image set.
     */
    @Override
    protected void onModifyPhoto(List<String> imgUri) {
        if (replyPopupWindow != null) {
            replyPopupWindow.setImages(imgUri);
        }
    }

    /**
     * Results are forwarded only after reward() has created a dialog. Before that, rewardDialog is
     * null and only the base class handles the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rewardDialog != null) {
            rewardDialog.onActivityResult(requestCode,resultCode,data);
        }
    }
}
