/*
 * Shows one question with its paged replies and the actions on them. initViewsAndEvents resolves
 * the question id from the intent, fills the list at once when a question object was passed, and
 * then loads page one after 200 ms. loadData sends page one to the detail request and later pages
 * to the reply request. The presenter answers through the StarsignTarotView callbacks, which fill
 * the adapter and then call positioningToReplyContent, and that keeps requesting pages until a
 * target reply is found. Favorite, reward, accept and like actions go to the presenter and come
 * back through those same callbacks, which update the shared smAskQuestionJson and loginUser
 * state.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.util.ToastUtils;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.dialog.NewCustomDialog;
import com.galbedex.base.views.widget.dialog.RewardDialog;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.reply.ReplyPopupWindow;
import com.galbedex.base.views.widget.rv.RecyclerViewItemDecoration;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.net.impl.RxDelayHandler;
import com.galbedex.sm.db.DbManager;
import com.galbedex.sm.db.askquestion.AskQuestionJsonDao;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.listener.StarsignTarotView;
import com.galbedex.sm.module.quesnews.adapter.QuestionDetailAdapter;
import com.galbedex.sm.module.quesnews.presenter.StarsignTarotReplyPresenter;
import com.galbedex.sm.module.quesnews.ques.widget.AskCommentDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * getPresenter() calls below send requests to this presenter type, and their outcomes come back
 * through the StarsignTarotView methods overridden further down, such as onCzReplyResult and
 * onAcceptReplyResult.
 */
@Presenter(StarsignTarotReplyPresenter.class)
public class QuestionDetailActivity extends BaseListActivity<StarsignTarotReplyPresenter> implements View.OnClickListener, StarsignTarotView {

    private RecyclerView rvQuestionDetailReplyList;

    /**
     * Id of a reply to scroll to once it has loaded. The router injector fills it from the
     * "replyid" extra, and positioningToReplyContent sets it back to "" once it finds the reply;
     * the "" default is the injector's fallback when the key is absent.
     */
    @InjectParam(key = "replyid")
    String replyIdNeedToPosition = "";
    /**
     * Index in the adapter's reply list where the search for replyIdNeedToPosition resumes, so
     * each call scans only rows it has not seen yet; -1 marks the search as finished.
     */
    private int replyItemPosition = 0;
    private QuestionDetailAdapter mAdapter;

    private UserSystem loginUser;
    private SmAskQuestionJson smAskQuestionJson;
    private View.OnClickListener rigthListener;
    private ViewGroup mContainerView;
    /**
     * Question id used for every detail, reply and favorite request; 0 means no source supplied
     * one.
     */
    private int smAskQuestionId;
    /**
     * Id of the logged-in user, or 0 for a guest; set in initData and compared with reply author
     * ids to refuse self-reward and self-accept.
     */
    private int userId;
    private RewardDialog rewardDialog;
    /**
     * Name of the reply author last chosen for a reward, read back by onDsResult for the success
     * dialog title.
     */
    private String userName;
    /**
     * Question id as text from the "smAskQuestionId" extra; it is only used when the "sm_bundle"
     * extra gives no non-zero id.
     */
    @InjectParam(key = "smAskQuestionId")
    String qidStr;
    //悬浮窗
    private ReplyPopupWindow replyPopupWindow;
    /**
     * Reply target for a new top-level reply to the question, built in initReplyPopupWindow and
     * handed back to the popup whenever the list is dragged.
     */
    private ReplyTempBean mReplyTemp;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        // Fills replyIdNeedToPosition and qidStr from the intent extras before the fallbacks below
        // read them.
        Router.injectParams(this);
        // Id precedence: a question object in "sm_bundle" wins, then the bundle's int id, then
        // qidStr. A bundle id of 0 falls back to qidStr, read with 0 as its default.
        Bundle bundle = getIntent().getBundleExtra("sm_bundle");
        if (bundle != null) {
            smAskQuestionId = bundle.getInt("smAskQuestionId", 0);
            smAskQuestionJson = (SmAskQuestionJson) bundle.getSerializable("SmAskQuestionJson");
        }
        if (smAskQuestionId == 0) {
            smAskQuestionId = StringUtil.integerValueOf(qidStr, 0);
        }
        // If the field is still empty, the same key is read again straight from the intent; the
        // result may be null, which the TextUtils checks in positioningToReplyContent treat as
        // empty.
        if(TextUtils.isEmpty(replyIdNeedToPosition)){
            replyIdNeedToPosition= getIntent().getStringExtra("replyid");
        }
        // A passed question object overrides every other id source.
        if (smAskQuestionJson != null) {
            smAskQuestionId = smAskQuestionJson.getSmAskQuestionId();
        }

        // An id of 0 means no source gave a question; the screen finishes and setup stops here.
        if (smAskQuestionId == 0) {
            ToastUtils.show(this, "问题也许被删除");
            finish();
            return;
        }
        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.srl_question_detail);
        setPtrFrameLayout(ptrFrameLayout);
        // Tapping the title scrolls back to the top. When the first visible row is past index 2,
        // it jumps to row 2 first, so the smooth scroll to 0 only animates a short distance.
        setToolBarTitle("问题详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView.LayoutManager layoutManager = rvQuestionDetailReplyList.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition > 2) {
                        rvQuestionDetailReplyList.scrollToPosition(2);
                        rvQuestionDetailReplyList.smoothScrollToPosition(0);
                    }
                }
            }
        });
        // Favorite toggle. A guest is sent to login. Otherwise the icon flips at once and the
        // presenter is asked to add or remove based on the current isMyFavorites flag, which the
        // add/remove callbacks then update. Nothing happens while smAskQuestionJson is null.
        rigthListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginUser == null) {
                    ActivityRouter.goToLoginActivity(QuestionDetailActivity.this);
                } else {
                    if (smAskQuestionJson != null) {
                        if (smAskQuestionJson.getIsMyFavorites() == 1) {
                            setToolBarRight(R.drawable.nav_icon_shoucang_black, rigthListener);
                            getPresenter().removeFavorite(QuestionDetailActivity.this, loginUser.getUserId(), smAskQuestionId, 1);
                        } else {
                            setToolBarRight(R.drawable.nav_icon_shoucang_black_press_, rigthListener);
                            getPresenter().addFavorite(QuestionDetailActivity.this, loginUser.getUserId(), smAskQuestionId, 1);
                        }
                    }
                }


            }
        };
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts with the unfilled favorite icon; initUi sets the real state once the details
        // arrive.
        setToolBarRight(R.drawable.nav_icon_shoucang_black, rigthListener);
        mContainerView = (ViewGroup) findViewById(R.id.container);
        rvQuestionDetailReplyList = (RecyclerView) findViewById(R.id.rv_question_detail_reply_list);

        // loginUser and userId must be set before the adapter is built, because the adapter and
        // its action listener read them.
        initData();

        // When a question object was passed in, the list is built and filled from it right away
        // instead of waiting for the first network result.
        if (smAskQuestionJson != null) {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().dismiss();
            }
            initRecyclerViewOrListView(adapterListener);
            mAdapter.setAskQuestion(smAskQuestionJson);
            mAdapter.addDataList(smAskQuestionJson.getSmAskReplyJsons());

        }

        // Page numbering starts at 0; loadData treats any page at or below it as a request for the
        // question detail.
        setDefaultPageOne(0);
        //延迟200毫秒后加载首页数据
        RxDelayHandler rxDelayHandler = new RxDelayHandler(200, TimeUnit.MILLISECONDS, this) {
            @Override
            public Integer doSomethingBackground() {
                loadData(getDefaultPageOne());
                return null;
            }
        };
        rxDelayHandler.execute();
    }

    /**
     * Caches the logged-in user and its id; for a guest userId becomes 0.
     */
    private void initData() {
        loginUser = getLoginUser();
        if (loginUser != null) {
            userId = loginUser.getUserId();
        } else {
            userId = 0;
        }
    }

    /**
     * Builds the reply adapter when the base list activity asks for it. Each call also adds
     * another scroll listener and item decoration to the RecyclerView, so the code here only
     * invokes it while mAdapter is still null.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mAdapter = new QuestionDetailAdapter(QuestionDetailActivity.this, loginUser);
            mAdapter.setNoDataMsg("做第一个解答的人吧");
            mAdapter.hideFooter();
            // replyPopupWindow is still null on this first build; initReplyPopupWindow passes the
            // real popup to the adapter later.
            mAdapter.setReplyPopup(replyPopupWindow);
            mAdapter.setActionListener(new QuestionDetailAdapter.ReplyActionListener() {
                @Override
                public void reward(SmAskReplyJson data, View clickView) {
                    // Self-reward is refused by comparing the author id with userId. Otherwise the
                    // author name is kept for onDsResult and a reward dialog for that author is
                    // shown.
                    if (userId == data.getAppuserId()) {
                        ToastUtils.show(QuestionDetailActivity.this, "不能自己答谢自己");
                    } else {
                        rewardDialog = new RewardDialog(QuestionDetailActivity.this,
                                R.style.dialog);
                        QuestionDetailActivity.this.userName = data.getUserName();
                        rewardDialog.setBtnListener(data.getAppuserId(), data.getUserName(), null);
                        rewardDialog.show();
                    }
                }

                @Override
                public void accept(final SmAskReplyJson data, View clickView) {
                    // Checks run in order: the user's own reply, then question status 2, then a
                    // confirmation dialog before the presenter is called.
                    if (userId == data.getAppuserId()) {
                        ToastUtils.show(QuestionDetailActivity.this, "无法采纳自己的评论");
                    } else {
                        if (smAskQuestionJson.getStatus() != null && smAskQuestionJson.getStatus() == 2) {
                            ToastUtils.show(QuestionDetailActivity.this, "问题已被采纳");
                        } else {
                            // The first occurrence of the author name in the message is colored;
                            // an empty or null name skips the highlight, and a null name appears
                            // in the text as "null".
                            String content = "确认采纳，赏金将全额赏给" + data.getUserName() + "（只能采纳一位）。确认后将无法修改，请慎重选择。\n确定要采纳TA的回答吗?";
                            SpannableString ss = new SpannableString(content);
                            String findStr = data.getUserName();
                            if (!TextUtils.isEmpty(findStr)) {
                                int start = content.indexOf(findStr);
                                if (start >= 0) {
                                    ss.setSpan(new ForegroundColorSpan(ScreenUtils.getColorFromRes(QuestionDetailActivity.this, R.color.btn_red)),
                                            start, start + findStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                            }
                            SpannableString cc = new SpannableString("采纳");
                            cc.setSpan(new ForegroundColorSpan(Color.RED), 0, cc.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            new SmDefaultDialog.Builder(QuestionDetailActivity.this)
                                    .setTitle("采纳提示")
                                    .setMessage(ss)
                                    .setPositiveButton(cc, new SmDefaultDialog.OnClickListener() {

                                        @Override
                                        public void onClick(Dialog dialog, int which) {
                                            dialog.dismiss();
                                            // Acceptance goes through the presenter, and its
                                            // outcome arrives in onAcceptReplyResult with this
                                            // same reply.
                                            getPresenter().acceptReply2(QuestionDetailActivity.this, smAskQuestionJson.getSmAskQuestionId(),
                                                    data.getSmAskReplyId(), loginUser, data);

                                        }
                                    })
                                    .show();

                        }
                    }
                }

                @Override
                public void upVote(SmAskReplyJson data, int clickPosition) {
                    if (loginUser == null) {
                        ActivityRouter.goToLoginActivity(QuestionDetailActivity.this);
                    } else {
                        if (loginUser.getUserId() == data.getAppuserId()) {
                            ToastUtils.show(QuestionDetailActivity.this, "不能称赞自己!");
                        } else {
                            getPresenter().praiseReply(
                                    String.valueOf(data.getSmAskReplyId()), loginUser, data, clickPosition);
                        }
                    }
                }
            });

            // Dragging the list resets the popup's reply target to mReplyTemp and closes the
            // popup.
            rvQuestionDetailReplyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (replyPopupWindow != null) {
                            if (mReplyTemp != null) {
                                replyPopupWindow.setReplyData(mReplyTemp);
                            }
                            replyPopupWindow.dismiss();
                        }
                    }
                }
            });

            // Adds a divider in color line_f9 whose 5 dp size is converted to pixels for this
            // screen.
            rvQuestionDetailReplyList.addItemDecoration(new RecyclerViewItemDecoration(QuestionDetailActivity.this,
                    0, R.color.line_f9, ScreenUtils.dp2px(QuestionDetailActivity.this, 5)));
            return mAdapter;
        }
    };

    @Override
    protected RecyclerView getRecyclerView() {
        return rvQuestionDetailReplyList;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFirstTimeIn) {
            isFirstTimeIn = false;
        }
    }

    private boolean isFirstTimeIn = true;

    @Override
    public void onClick(View v) {
        // Title tap toggles a full-title TextView at index 0 of mContainerView: an existing
        // TextView there is removed, otherwise a new centered 18 sp one with 16 dp padding is
        // inserted.
        switch (v.getId()) {
            case R.id.tv_topbar_title:
                if (mContainerView.getChildAt(0) instanceof TextView) {
                    mContainerView.removeViewAt(0);
                } else {
                    TextView tip = new TextView(this);
                    tip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tip.setText("我是完整的标题");
                    tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tip.setGravity(Gravity.CENTER);
                    int i = ScreenUtils.dp2px(this, 16);
                    tip.setPadding(i, i, i, i);
                    mContainerView.addView(tip, 0);
                }
                break;
        }
    }

    /**
     * Requires smAskQuestionJson and mAdapter to be set, so it is only called from the detail
     * callback after both exist. The template is a top-level reply (parent 0) addressed to the
     * question's author, labelled "(新楼层)".
     */
    private void initReplyPopupWindow() {
        replyPopupWindow = new ReplyPopupWindow(this, getContentView(), getTakePhoto());
        mReplyTemp = new ReplyTempBean();
        if (getLoginUser() != null) {
            mReplyTemp.setAppUserId(getLoginUser().getUserId());
            mReplyTemp.setAppUserType(getLoginUser().getAppraiseType());
        }
        mReplyTemp.setParentsId(0);
        mReplyTemp.setStId(smAskQuestionJson.getSmAskQuestionId());
        mReplyTemp.setUserName("(新楼层)");
        mReplyTemp.setToappuser(smAskQuestionJson.getAppuserId());
        replyPopupWindow.setReplyData(mReplyTemp);
        replyPopupWindow.setOnCommentSuccessListener(new ReplyPopupWindow.OnCommentSuccessListener() {
            @Override
            public void onSuccess() {
                // After a successful post it waits 100 ms, returns to the top if pages beyond the
                // first were loaded, and then refreshes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getNowPage()>getDefaultPageOne()) {
                            rvQuestionDetailReplyList.scrollToPosition(0);
                        }
                        refreshData();
                    }
                }, 100);
            }
        });
        mAdapter.setReplyPopup(replyPopupWindow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 11001 or 22 reload from page one after 100 ms. Request 101, the code
        // onMoneyNotEnough2Reward passes to the pay screen, with result 1314 refreshes loginUser
        // and forwards the result to the open reward dialog.
        if (resultCode == 11001 || resultCode == 22) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setNowPage(getDefaultPageOne());
                    loadData(getNowPage());
                }
            }, 100);
        } else if (requestCode == 101 && resultCode == 1314) {
            loginUser = getLoginUser();
            if (rewardDialog != null) {
                rewardDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void loadData(int page) {
        // Page 0 or below fetches the whole question with its first replies, and later pages fetch
        // only replies; for example page 0 calls loadDetail and page 2 calls loadReplies with 2.
        if (page <= getDefaultPageOne()) {
            getPresenter().loadDetail(userId, smAskQuestionId);
        } else {
            getPresenter().loadReplies(this, userId, smAskQuestionId, page);
        }
    }

    /**
     * 寻找所需要的回答内容
     */
    private boolean positioningToReplyContent() {
        // Returns false only when the target was not found and another page was requested. It
        // returns true when the reply is found, when there is no numeric target, or when nobody is
        // logged in. Ids are compared as strings, so a target of "007" never matches reply 7.
        if (replyItemPosition != -1 && !TextUtils.isEmpty(replyIdNeedToPosition)
                && TextUtils.isDigitsOnly(replyIdNeedToPosition)) {
            if (getLoginUser() != null) {
                //定位到所需回答的位置
                List<SmAskReplyJson> data = mAdapter.getData();
                // Resumes from replyItemPosition, so after a page is appended the scan starts at
                // its first new row.
                for (; replyItemPosition < data.size(); replyItemPosition++) {
                    SmAskReplyJson smAskReplyJson = data.get(replyItemPosition);
                    if (TextUtils.equals(replyIdNeedToPosition, "" + smAskReplyJson.getSmAskReplyId())) {
                        // Adds the header count because adapter positions include the header views
                        // placed ahead of the replies.
                        rvQuestionDetailReplyList.scrollToPosition(replyItemPosition + mAdapter.getHeadViewCount());
                        replyIdNeedToPosition = "";
                        replyItemPosition = -1;
                        return true;
                    }
                    // A match inside a nested reply scrolls to its parent row.
                    List<SmAskReplyJson> subAskReplyJsons = smAskReplyJson.getSubAskReplyJsons();
                    if (subAskReplyJsons != null) {
                        for (SmAskReplyJson entity : subAskReplyJsons) {
                            if (TextUtils.equals(replyIdNeedToPosition, "" + entity.getSmAskReplyId())) {
                                rvQuestionDetailReplyList.scrollToPosition(replyItemPosition + mAdapter.getHeadViewCount());
                                replyIdNeedToPosition = "";
                                replyItemPosition = -1;
                                return true;
                            }
                        }
                    }
                }
                //加载更多评论
                setNowPage(getNowPage() + 1);
                loadData(getNowPage());
                return false;
            }
        }
        return true;

    }

    @Override
    public void onGetStarsignTarotDetailAndReplysResult(SmAskQuestionJson smAskQuestionJson) {
        // Builds the adapter if the startup path did not, then replaces every row with the fresh
        // first page and question.
        if (mAdapter == null) {
            initRecyclerViewOrListView(adapterListener);
        }
        this.smAskQuestionJson = smAskQuestionJson;
        initUi();
        mAdapter.clearData();
        mAdapter.notifyFooterStateChanged(IBaseAdapterImpl.FOOTER_LOADING);
        mAdapter.setAskQuestion(this.smAskQuestionJson);
        // A null reply list marks loading as finished, so no more pages are requested, and the
        // no-data footer is shown.
        if (this.smAskQuestionJson.getSmAskReplyJsons() == null) {
            getOnScrollListener().setDataHasBeanLoadOver(true);
            mAdapter.showFooterNoData();
        } else {
            mAdapter.addDataList(this.smAskQuestionJson.getSmAskReplyJsons());
        }
        getLoadingViewManager().dismiss();
        positioningToReplyContent();
        // The popup is created once, after the first detail result, because it needs the
        // question's id and author.
        if (replyPopupWindow == null) {
            initReplyPopupWindow();
        }
    }

    @Override
    public void onGetStarsignTarotReplysResult(List<SmAskReplyJson> smAskQuestionJson) {
        // A null or empty page is read as meaning there are no more replies.
        if (smAskQuestionJson == null || smAskQuestionJson.isEmpty()) {
            if (mAdapter != null)
                mAdapter.showFooterLoadCompleted();
        } else {
            getLoadingViewManager().dismiss();
            mAdapter.addDataList(smAskQuestionJson);

            positioningToReplyContent();
        }
    }

    @Override
    public void onAcceptReplyResult(SmAskReplyJson smAskReplyJson, boolean b) {
        if (b) {
            setNowPage(getDefaultPageOne());
            loadData(getNowPage());
            showAdoptDialog(smAskReplyJson);
        }
    }

    @Override
    public void onMoneyNotEnough2Reward(String message, SmAskReplyJson reply, int needAdd) {
        SmToast.showToast(QuestionDetailActivity.this, message);
        // Opens the pay screen for needAdd with request code 101, which onActivityResult matches
        // when it returns.
        ActivityRouter.startPayActivity(QuestionDetailActivity.this, needAdd, needAdd, "打赏服务——" + needAdd + "元", 101);
    }

    @Override
    public void onDsResult(boolean b) {
        BaseConfig.sendUserValueChangeBroadcast(this);
        if (b) {
            final NewCustomDialog customDialog = new NewCustomDialog(this, R.style.dialog);
            customDialog.setDialogTiltle(String.format("成功打赏“%s”大师！", userName));
            customDialog.setGoldenCount(rewardDialog.getSelectMoney() + "");
            customDialog.setmPositiveListener(new NewCustomDialog.NewCustomPostiveBtnListeren() {
                @Override
                public void positiveBtnClick() {
                    customDialog.dismiss();
                }
            });
            customDialog.setCancelable(false);
            customDialog.show();
        }
    }

    @Override
    public void onAddaskczResult(String data) {
        // "0" means already liked. "1" means liked and raises the question's local count, treating
        // null as 0. Any other value does nothing.
        if ("0".equals(data)) {
            SmToast.showToast(this, "已赞!");
        } else if ("1".equals(data)) {
            SmToast.showToast(this, "赞成功!");
            //处理赞显示数目
            Integer czCount = smAskQuestionJson.getCzCount();
            czCount = czCount == null ? 0 : czCount;
            smAskQuestionJson.setIsCz(1);
            smAskQuestionJson.setCzCount(czCount + 1);
        }
    }

    @Override
    public void onCzReplyResult(boolean success, String data, SmAskReplyJson reply, int clickPosition) {
        if (success) {
            // "n0" means a self-like and "-2" or "0" mean already liked; any other value counts as
            // success. A null count starts from 0, and the first-page list is only updated when
            // clickPosition lies inside it.
            if ("n0".equals(data)) {
                SmToast.showToast(this, "不可以称赞自己");
            } else if ("-2".equals(data) || "0".equals(data)) {
                SmToast.showToast(this, "已经称赞过");
            } else {
                try {
                    reply.setIsCz(1);
                    Integer replyCzCount = reply.getCzCount();
                    reply.setCzCount((replyCzCount == null ? 0 : replyCzCount) + 1);
                    List<SmAskReplyJson> firstPageReplies = smAskQuestionJson.getSmAskReplyJsons();
                    if (firstPageReplies != null && clickPosition >= 0 && clickPosition < firstPageReplies.size()) {
                        firstPageReplies.set(clickPosition, reply);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAddStarsignTarotFavoriteResult() {
        // Mirrors the result in the local flag, so the next toolbar tap sends a remove request.
        smAskQuestionJson.setIsMyFavorites(1);
        SmToast.showToast(this, "已收藏");
        setToolBarRight(R.drawable.nav_icon_shoucang_black_press_, rigthListener);
    }

    @Override
    public void onAelStarsignTarotFavoriteResult() {
        // Clears the local flag, so the next toolbar tap sends an add request.
        smAskQuestionJson.setIsMyFavorites(0);
        SmToast.showToast(this, "已取消收藏");
        setToolBarRight(R.drawable.nav_icon_shoucang_black, rigthListener);
    }

    /**
     * Picks the favorite icon. When the server flag is 0, a stored row for this question queried
     * with data type 1 still counts as favorited. Database errors are printed and treated as no
     * row.
     */
    private void initUi() {
        int biMyFavorites = smAskQuestionJson.getIsMyFavorites();
        if (biMyFavorites == 0) {
            SmAskQuestionJson smAskQuestionJson2 = null;
            try {
                AskQuestionJsonDao dao = (AskQuestionJsonDao) DbManager.createDao(SmAskQuestionJson.class);
                List<SmAskQuestionJson> smAskQuestionJsons = dao.queryByDataTypeAndQuestionId(1, smAskQuestionJson.getSmAskQuestionId());
                if (smAskQuestionJsons != null && smAskQuestionJsons.size() > 0) {
                    smAskQuestionJson2 = smAskQuestionJsons.get(0);
                }
                dao.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (smAskQuestionJson2 != null) {
                biMyFavorites = 1;
            }
        }
        if (biMyFavorites == 1) {
            setToolBarRight(R.drawable.nav_icon_shoucang_black_press_, rigthListener);
        } else {
            setToolBarRight(R.drawable.nav_icon_shoucang_black, rigthListener);
        }
    }

    private void showAdoptDialog(final SmAskReplyJson replyJson) {
        // Only replies with userKind 1 get the appraisal dialog. Cancelling still submits an
        // appraisal with level 5, empty content and isDefault -1, while submitting sends the
        // chosen level and text with isDefault 1.
        if (replyJson.getUserKind() == 1) {
            final MasterEvaluation appraisal = new MasterEvaluation();
            appraisal.setSmAskQuestionId(replyJson.getSmAskQuestionId());
            appraisal.setMaster_UserId(replyJson.getAppuserId());
            appraisal.setReply_id(replyJson.getSmAskReplyId());
            appraisal.setReply_userId(loginUser.getUserId());
            new AskCommentDialog(this)
                    .setHeader(replyJson.getUserHeadUrl(), loginUser.getUserHeadUrl())
                    .setName(replyJson.getUserName(), loginUser.getUserName())
                    .setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appraisal.setMa_level(5);
                            appraisal.setMa_content("");
                            appraisal.setIsDefault(-1);
                            getPresenter().submitAppraisal(QuestionDetailActivity.this, appraisal, false);
                        }
                    }).setOnSubmitClickListener(new AskCommentDialog.OnSubmitClickListener() {
                @Override
                public void onSubmit(int level, String content) {
                    appraisal.setMa_level(level);
                    appraisal.setMa_content(content);
                    appraisal.setIsDefault(1);
                    getPresenter().submitAppraisal(QuestionDetailActivity.this, appraisal, true);
                }
            }).show();
        }
    }

    @Override
    protected void onGetPhoto(List<String> data) {
        if (replyPopupWindow != null) {
            replyPopupWindow.onGetPhoto(data);
        }
    }

    @Override
    protected void onModifyPhoto(List<String> photos) {
        // Edited photo lists replace the popup's images only once the popup exists.
        if (replyPopupWindow != null) {
            replyPopupWindow.setImages(photos);
        }
    }

    @Override
    protected void onPause() {
        // Passes the pause on to the reply popup after the base activity handles it.
        super.onPause();
        if (replyPopupWindow != null) {
            replyPopupWindow.onPause();
        }
    }
}
