/*
 * Shows one quiz-style question with its replies as a single RecyclerView list built from stacked
 * section adapters: the question body in a WebView, the exam quiz or its results, an optional
 * share row, a sticky reply-count row, then paged replies. initViewsAndEvents works out the
 * question id, wires the reply box, and asks SmDataProvider for the question; that callback's
 * onComplete then calls loadData for page one. Every page-one response replaces mMainQuesJson and
 * rebuilds all sections through adapterListener, which also recomputes headerCount. After each
 * load, positioningToReplyContent scans for a requested reply and keeps paging until it is found.
 * ExamAdapter steps through the topics one at a time, posts the collected answers, and then
 * switches to showing per-topic results.
 */
package com.galbedex.sm.module.quesnews.test;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.google.gson.reflect.TypeToken;
import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.SMTextUtils;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.base.views.widget.reply.ReplyWithJustFaceManager;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.AnswerJson;
import com.galbedex.sm.db.entity.Exam;
import com.galbedex.sm.db.entity.ExamTopic;
import com.galbedex.sm.db.entity.ExamTopicOption;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.SmRingReturnJson;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.module.quesnews.adapter.ShareAdapter;
import com.galbedex.sm.module.quesnews.adapter.SmReplyAdapter;
import com.galbedex.sm.module.quesnews.ques.R;
import com.tencent.smtt.sdk.WebView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The list, paging and pull-to-refresh behaviour come from BaseListActivity: loadData is called
 * with page numbers, and initRecyclerViewOrListView builds the adapter from adapterListener.
 */
public class RingDetailActivity extends BaseListActivity {

    ImageButton ibBack;
    ImageButton ibSearch;
    TextView tvTopbarTitle;
    RecyclerView recyclerView;
    PtrFrameLayout refreshLayout;

    /**
     * The question being shown. It may arrive in the launch bundle and is replaced by each
     * page-one response, but the share fields from the earlier object are carried over.
     */
    private SmAskQuestionJson mMainQuesJson;
    /**
     * Resolved once in initViewsAndEvents; 0 means no usable id, and then nothing is loaded.
     */
    private int qid;
    private ReplyWithJustFaceManager replyWithJustFaceManager;
    /**
     * The top-level reply target built in setupData. It is put back into the reply box after a
     * successful comment and when the list is dragged, so a reply aimed at one floor does not
     * stick.
     */
    private ReplyTempBean mDefaultReplyData;
    /**
     * The last measured height of the question WebView, reapplied on rebind so the row starts at
     * that size while the content loads again; 0 means not yet measured.
     */
    private int webViewHeight;

    private SmReplyAdapter replyAdapter;
    /**
     * Filled by Router.injectParams; it is parsed only when the launch bundle gives no int id.
     */
    @InjectParam(key = "smAskQuestionId")
    String qidStr;
    /**
     * Id of a reply to scroll to once it is loaded; set to "" after the scroll so later loads do
     * nothing.
     */
    @InjectParam(key = "replyid")
    String replyIdNeedToPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ring_detail;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void initViewsAndEvents() {
        // Must run before the injected fields are read below, or qidStr and replyIdNeedToPosition
        // would still be null.
        Router.injectParams(this);
        ibBack = (ImageButton) findViewById(R.id.toolbar_left_ib);
        ibSearch = (ImageButton) findViewById(R.id.toolbar_right_ib);
        tvTopbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
        recyclerView = (RecyclerView) findViewById(R.id.ring_detail_rv);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ring_detail_ptr);

        // A second way to pass parameters: a nested bundle under "sm_bundle", which may also carry
        // the whole question object.
        Bundle bundle = getIntent().getBundleExtra("sm_bundle");
        if (bundle != null) {
            mMainQuesJson = (SmAskQuestionJson) bundle.getSerializable("data");
            qid = bundle.getInt("smAskQuestionId", 0);
            // An injected reply id takes priority; the bundle value only fills an empty one.
            if (TextUtils.isEmpty(replyIdNeedToPosition)) {
                replyIdNeedToPosition = bundle.getString("replyid");
            }
        }

        // Id precedence: the bundle int, then the parsed injected string (0 when it is not a
        // number), and finally the id of any passed question object, which overrides both. For
        // example, a bundle id of 5 with a data object whose id is 7 gives qid 7.
        if (qid == 0) {
            qid = StringUtil.integerValueOf(qidStr, 0);
        }
        if (mMainQuesJson != null) {
            qid = mMainQuesJson.getSmAskQuestionId();
        }

        // With no id there is nothing to request, so the empty state is shown and no listeners or
        // loads are set up.
        if (qid == 0) {
            getLoadingViewManager().loading_empty("资讯加载错误");
            return;
        }
        setPtrFrameLayout(refreshLayout);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ibSearch serves as the favourite icon; it shows the unfilled state until setupData reads
        // the favourite flag.
        ibSearch.setImageResource(R.drawable.nav_icon_shoucang_black);
        replyWithJustFaceManager = new ReplyWithJustFaceManager(this, getContentView());
        // After a comment posts, the reply target returns to the new-floor default before
        // refreshData is called.
        replyWithJustFaceManager.setOnCommentSuccessListener(new ReplyWithJustFaceManager.OnCommentSuccessListener() {
            @Override
            public void onSuccess() {
                if (mDefaultReplyData != null) {
                    replyWithJustFaceManager.setReplyData(mDefaultReplyData);
                }
                refreshData();
            }


        });
        // Starting a drag closes the reply box and resets its target to the default.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (mDefaultReplyData != null)
                        replyWithJustFaceManager.setReplyData(mDefaultReplyData);
                    replyWithJustFaceManager.dismiss();
                }
            }
        });
        // The user id is 0 when no one is logged in. onNext builds the whole list from this result
        // and calls onLoadCacheSuccess; onComplete then starts the network load of page one
        // through loadData.
        SmDataProvider.getInstance().getStarsignTarotDetailAndReplys(null, (getLoginUser() != null) ? getLoginUser().getUserId() : 0, qid, getDefaultPageOne(), new ResultUICallback<SmAskQuestionJson>() {
            @Override
            public void onNext(SmAskQuestionJson smAskQuestionJson) {
                super.onNext(smAskQuestionJson);
                // Responses replace mMainQuesJson as a whole, so the share content, image and URL
                // already held are copied onto the new object to keep them.
                if (mMainQuesJson != null) {
                    smAskQuestionJson.setSharecontent(mMainQuesJson.getSharecontent());
                    smAskQuestionJson.setShareimg(mMainQuesJson.getShareimg());
                    smAskQuestionJson.setShareurl(mMainQuesJson.getShareurl());
                }
                // The order matters: adapterListener reads mMainQuesJson and creates a new
                // replyAdapter, so the field must be set before the rebuild, and addDataList must
                // come after it.
                mMainQuesJson = smAskQuestionJson;
                setupData();
                initRecyclerViewOrListView(adapterListener);
                replyAdapter.addDataList(smAskQuestionJson.getSmAskReplyJsons());
                onLoadCacheSuccess();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadData(getDefaultPageOne());
            }

        }.unShowDefaultMessage());
    }

    /**
     * Sets the title and favourite icon, then builds the default reply: a new top-level floor
     * (parent 0) on this question, addressed to its author, with user id and type 0 when logged
     * out.
     */
    private void setupData() {
        setToolBarTitle(mMainQuesJson.getAskTitle());
        ibSearch.setImageResource(mMainQuesJson.getIsMyFavorites() == 1 ? R.drawable.nav_icon_shoucang_black_press_ : R.drawable.nav_icon_shoucang_black);
        ReplyTempBean replyTempBean = new ReplyTempBean();
        replyTempBean.setUserName("(新楼层)");
        replyTempBean.setAppUserId((getLoginUser() == null) ? 0 : getLoginUser().getUserId());
        replyTempBean.setAppUserType((getLoginUser() == null) ? 0 : getLoginUser().getAppraiseType());
        replyTempBean.setParentsId(0);
        replyTempBean.setStId(mMainQuesJson.getSmAskQuestionId());
        replyTempBean.setToappuser(mMainQuesJson.getAppuserId());
        replyWithJustFaceManager.setReplyData(replyTempBean);
        mDefaultReplyData = replyTempBean;
    }


    /**
     * Page one refetches the question together with its first replies and rebuilds every section;
     * later pages only append replies. Both paths then try to position on the requested reply.
     */
    @Override
    protected void loadData(int nowPage) {
        int appUserId = getLoginUser() == null ? 0 : getLoginUser().getUserId();
        if (nowPage == getDefaultPageOne()) {
            HttpManager.getGetModeImpl().getStarsignTarotDetailAndReply(appUserId, qid, new ResultUICallback<SmAskQuestionJson>(this) {
                @Override
                public void onNext(SmAskQuestionJson smAskQuestionJson) {
                    super.onNext(smAskQuestionJson);
                    if (mMainQuesJson != null) {
                        smAskQuestionJson.setSharecontent(mMainQuesJson.getSharecontent());
                        smAskQuestionJson.setShareimg(mMainQuesJson.getShareimg());
                        smAskQuestionJson.setShareurl(mMainQuesJson.getShareurl());
                    }
                    mMainQuesJson = smAskQuestionJson;
                    setupData();
                    initRecyclerViewOrListView(adapterListener);
                    replyAdapter.addDataList(smAskQuestionJson.getSmAskReplyJsons());
                    // This may itself call loadData for the next page when the target reply is not
                    // yet loaded.
                    positioningToReplyContent();
                }
            }.unShowDefaultMessage());
        } else {
            HttpManager.getGetModeImpl().getStarsignTarotReplys(appUserId, qid, nowPage, new ResultUICallback<List<SmAskReplyJson>>(this) {
                @Override
                public void onNext(List<SmAskReplyJson> smAskReplyJsons) {
                    super.onNext(smAskReplyJsons);
                    replyAdapter.addDataList(smAskReplyJsons);
                    positioningToReplyContent();
                }
            }.unShowDefaultMessage());
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // Functions
    ///////////////////////////////////////////////////////////////////////////
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        // Builds the sections in display order: question, exam, share (only when share content is
        // non-empty), reply count, replies. headerCount becomes the number of rows above the first
        // reply. For example, if each of the four sections before the replies shows one row,
        // headerCount is 4 and reply i sits at list position i + 4.
        @Override
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter adapter, List<BaseVLayoutAdapter> adapters) {
            RingDetailAdapter ringDetailAdapter = new RingDetailAdapter();
            ringDetailAdapter.addData(mMainQuesJson);
            adapters.add(ringDetailAdapter);
            // The exam section is always added, even when there is no exam; with no data and no
            // results it shows whatever item count the base adapter gives for empty data.
            ExamAdapter examAdapter = new ExamAdapter();
            Exam exam = mMainQuesJson.getExam();
            if (exam != null) {
                examAdapter.addData(exam);
            }
            if (mMainQuesJson.getArenalist() != null) {
                examAdapter.setRightAnswers(mMainQuesJson.getArenalist());
            }
            adapters.add(examAdapter);
            if (!TextUtils.isEmpty(mMainQuesJson.getSharecontent())) {
                ShareAdapter shareAdapter = new ShareAdapter(RingDetailActivity.this, 1);
                shareAdapter.setShareContent("分享查看答案", null);
                shareAdapter.addData(mMainQuesJson);
                adapters.add(shareAdapter);
            }
            CommentCountItemAdapter commentCountItemAdapter = new CommentCountItemAdapter();
            commentCountItemAdapter.addData(mMainQuesJson);
            adapters.add(commentCountItemAdapter);

            // A new replyAdapter is made on every rebuild, which is why callers add the reply data
            // only after initRecyclerViewOrListView.
            replyAdapter = new SmReplyAdapter(RingDetailActivity.this, getLoginUser());
            replyAdapter.setReplyPopupWindow(replyWithJustFaceManager);
            adapters.add(replyAdapter);
            // Reset before summing, because the list is rebuilt on every page-one load.
            headerCount = 0;
            int replyAdapterIndex = adapters.indexOf(replyAdapter);
            for (int i = 0; i < replyAdapterIndex; i++) {
                headerCount += adapters.get(i).getItemCount();
            }
        }
    };

    /**
     * Shares the current question in mode 1, using its share content, image, URL and id.
     */
    private void shareToSocial() {
        SmShare share = new SmShare();
        share.setShareMode(1);
        share.setContent(mMainQuesJson.getSharecontent());
        share.setImgurl(mMainQuesJson.getShareimg());
        share.setUrl(mMainQuesJson.getShareurl());
        share.setQid(mMainQuesJson.getSmAskQuestionId());
        new SocialShareDialog(this).setSmShare(share).show();
    }

    /**
     * 定位到目标回复内容，{@see #replyIdNeedToPosition}
     */
    private int replyItemPosition = 0;
    /**
     * Rows above the first reply. It is set when the sections are built and raised when the exam
     * results add rows, and it is added to a reply's index to get its list position.
     */
    private int headerCount = 0;

    /**
     * Runs only for a logged-in user and an all-digit reply id, and only while the cursor
     * replyItemPosition is not -1. The cursor persists across pages, so replies already checked
     * are not scanned again. A match on a top-level reply, or on any of its sub-replies, scrolls
     * to that top-level reply's row. Returns false only when it has requested another page.
     */
    private boolean positioningToReplyContent() {
        if (replyItemPosition != -1 && !TextUtils.isEmpty(replyIdNeedToPosition) && TextUtils.isDigitsOnly(replyIdNeedToPosition)) {
            if (getLoginUser() != null) {
                List<SmAskReplyJson> smAskReplyJsons = replyAdapter.getData();
                // Example: the target is "42" and the replies have ids 10 and 20, where 20 has a
                // sub-reply 42. The cursor stops at 1 and the list scrolls to 1 + headerCount.
                while (replyItemPosition < smAskReplyJsons.size()) {
                    SmAskReplyJson replyJson = smAskReplyJsons.get(replyItemPosition);
                    if (TextUtils.equals(replyIdNeedToPosition, "" + replyJson.getSmAskReplyId())) {
                        recyclerView.scrollToPosition(replyItemPosition + headerCount);
                        // Clearing the id and setting the cursor to -1 stop any further attempts
                        // on later loads.
                        replyIdNeedToPosition = "";
                        replyItemPosition = -1;
                        return true;
                    } else {
                        List<SmAskReplyJson> temps = replyJson.getSubAskReplyJsons();
                        if (temps != null) {
                            boolean b = false;
                            for (SmAskReplyJson json : temps) {
                                if (TextUtils.equals(replyIdNeedToPosition, "" + json.getSmAskReplyId())) {
                                    b = true;
                                    break;
                                }
                            }
                            if (b) {
                                recyclerView.scrollToPosition(replyItemPosition + headerCount);
                                replyIdNeedToPosition = "";
                                replyItemPosition = -1;
                                return true;
                            }
                        }
                    }
                    replyItemPosition++;
                }
                // When no reply matched, the next page is loaded, and that load calls back into
                // this method. The chain stops on a match, or after the page that ended the list.
                if (getAdapter().getFooterStatus() != IBaseAdapterImpl.FOOTER_LOADING) return true;
                // Moves the shared page counter forward before loading, so the base list's paging
                // carries on from that page.
                setNowPage(getNowPage() + 1);
                loadData(getNowPage());
                return false;
            }
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inner Adapters
    ///////////////////////////////////////////////////////////////////////////
    private class CommentCountItemAdapter extends BaseVLayoutAdapter<SmAskQuestionJson> {

        /**
         * Shows the label with the question's reply count; position indexes the one question held
         * in the data.
         */
        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
            viewHolder.setText(R.id.ring_ques_item_comment_count, "评论·" + getData().get(position).getReplyCount());
        }

        /**
         * The count row sticks to the top as the replies scroll under it.
         */
        @Override
        public LayoutHelper onCreateLayoutHelper() {
            StickyLayoutHelper linearLayoutHelper = new StickyLayoutHelper();
            linearLayoutHelper.setStickyStart(true);
            return linearLayoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ring_item_comment_count, parent, false);
            return new SparseArrayViewHolder(itemView);
        }
    }

    /**
     * Two modes. With no results, each row shows the current topic of an exam as radio options.
     * Once rightAnswers is non-empty, there is one row per returned result, and the row count and
     * view type follow that list.
     */
    private class ExamAdapter extends BaseVLayoutAdapter<Exam> {

        /**
         * Answers gathered during the current attempt, in topic order; the same list is resent if
         * the user retries a failed submission.
         */
        private List<AnswerJson> answerJsons;
        private List<SmRingReturnJson> rightAnswers;
        /**
         * Records the mode last reported by getItemViewType or set on a successful submission.
         */
        private int viewType = 0;

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
            if (getItemViewType(position) == 0)
                answerTheQues(position, viewHolder);
            else {
                // In result mode, position indexes rightAnswers, not the exam data.
                SmRingReturnJson returnJson = rightAnswers.get(position);
                viewHolder.setText(R.id.ring_ques_item_num, "擂题" + (position + 1) + ":")
                        .setText(R.id.ring_ques_item_ques, returnJson.getTitle())
                        .setText(R.id.ring_ques_item_ques_user_answer, returnJson.getResult());
                TextView rightAnswerTv = (TextView) viewHolder.getView(R.id.ring_ques_item_ques_right_answer);
                ImageView iv = (ImageView) viewHolder.getView(R.id.ring_ques_item_ques_right_or_wrong);
                // Share flag 1 shows the answer area. An empty rightresult means the answers are
                // not yet published, so a placeholder is shown without the right or wrong icon.
                // Otherwise status 1 picks the right icon and any other value the wrong one.
                if (returnJson.getShare() == 1) {
                    viewHolder.getView(R.id.ring_ques_item_ques_right_answer_layout).setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(returnJson.getRightresult())) {
                        iv.setVisibility(View.GONE);
                        rightAnswerTv.setText("擂台结束后公布答案");
                    } else {
                        iv.setVisibility(View.VISIBLE);
                        rightAnswerTv.setText(returnJson.getRightresult());
                        iv.setImageResource(returnJson.getStatus() == 1 ? R.drawable.icon_choice_ring_right : R.drawable.icon_choice_ring_wrong);
                    }
                } else {
                    iv.setVisibility(View.GONE);
                    viewHolder.getView(R.id.ring_ques_item_ques_right_answer_layout).setVisibility(View.GONE);
                }
            }
        }

        /**
         * Index of the topic on screen, shared by every exam row. Each answer moves it forward,
         * and it goes back to 0 when a submission completes.
         */
        private int examTopicPosition = 0;

        /**
         * Shows only the topic at examTopicPosition and rebuilds its radio buttons on every bind.
         * Each button carries its ExamTopicOption as a tag for the listener to read.
         */
        private void answerTheQues(final int dataPosition, SparseArrayViewHolder viewHolder) {
            List<ExamTopic> list = getData().get(dataPosition).getExamTopics();
            if (list != null && !list.isEmpty()) {
                final List<ExamTopic> list1 = list;
                ExamTopic sub = list1.get(examTopicPosition);
                final RadioGroup radioGroup = (RadioGroup) viewHolder.getView(R.id.ring_ques_item_selectors);
                viewHolder.setText(R.id.ring_ques_item_num, "擂题" + (examTopicPosition + 1) + ":")
                        .setText(R.id.ring_ques_item_ques, sub.getContent());
                List<ExamTopicOption> list2 = sub.getExamTopicOptions();
                if (list2 != null) {
                    // Without clearing, rebinding for the next topic would stack its options under
                    // those of the previous topic.
                    radioGroup.removeAllViews();
                    for (ExamTopicOption option : list2) {
                        RadioButton button = (RadioButton) LayoutInflater.from(RingDetailActivity.this).inflate(R.layout.activity_ring_ques_item_selector, radioGroup, false).findViewById(R.id.ring_ques_item_ques_selector);
                        button.setText(option.getContent());
                        button.setTag(option);
                        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    // Answering the first topic starts a new list, so an attempt
                                    // after a reset does not keep earlier answers.
                                    if (examTopicPosition == 0)
                                        answerJsons = new ArrayList<>();
                                    // Every topic except the last records the answer and moves on,
                                    // with the redraw delayed 500 ms so the checked option stays
                                    // visible for a moment. Example with 3 topics: at indexes 0
                                    // and 1, 2 > index holds and the quiz advances; at index 2 it
                                    // fails, so the answer is added and everything is submitted.
                                    // Each answer's sequence number is index + 1.
                                    if (list1.size() - 1 > examTopicPosition) {
                                        ExamTopicOption option = (ExamTopicOption) buttonView.getTag();
                                        AnswerJson answerJson = new AnswerJson(option.getExamtopicid(), examTopicPosition + 1, option.getNumber(), option.getExamtopicoptionid());
                                        answerJsons.add(answerJson);
                                        examTopicPosition++;
                                        buttonView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyItemChanged(dataPosition);//局部重绘，节约成本
                                            }
                                        }, 500);
                                    } else {
                                        ExamTopicOption option = (ExamTopicOption) buttonView.getTag();
                                        AnswerJson answerJson = new AnswerJson(option.getExamtopicid(), examTopicPosition + 1, option.getNumber(), option.getExamtopicoptionid());
                                        answerJsons.add(answerJson);
                                        sendAnswersToServer(dataPosition);
                                    }
                                }
                            }
                        });
                        radioGroup.addView(button);
                    }
                }
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is the quiz row; any other type is a result row.
            View itemView = (viewType == 0)
                    ? LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ring_ques_item, parent, false)
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ring_ques_answer_item, parent, false);
            return new SparseArrayViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // Also stores the computed type in viewType as a side effect.
            return viewType = (rightAnswers == null || rightAnswers.isEmpty()) ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // In result mode the count comes from the results rather than the exam data.
            return (rightAnswers == null || rightAnswers.isEmpty()) ? super.getItemCount() : rightAnswers.size();
        }

        public void setRightAnswers(List<SmRingReturnJson> rightAnswers) {
            this.rightAnswers = rightAnswers;
        }

        /**
         * 向服务端发送用户的提交的答案
         */
        private void sendAnswersToServer(final int dataPosition) {
            // Posts the user id (0 when logged out), the question id and the collected answers.
            HttpManager.getPostModelImpl().sendRingAnswer((getLoginUser() == null) ? 0 : getLoginUser().getUserId(), mMainQuesJson.getSmAskQuestionId(), answerJsons, new ResultUICallback<ReturnJson>(RingDetailActivity.this, true) {
                @Override
                public void onNext(ReturnJson returnJson) {
                    super.onNext(returnJson);
                    // The reply content is a JSON list of per-topic results. A null parse goes
                    // through onError, which offers to resubmit.
                    List<SmRingReturnJson> returnJsons = GsonSingleton.getInstance().fromJson(returnJson.getContent(), new TypeToken<List<SmRingReturnJson>>() {
                    }.getType());
                    if (returnJsons != null) {
                        // Setting the results switches the adapter to result mode on the redraw in
                        // onComplete.
                        viewType = 1;
                        rightAnswers = returnJsons;
                        // The one quiz row gives way to a row per result, so the rows above the
                        // replies change by that many.
                        headerCount += getItemCount() - getData().size();
                        // The dialog cannot be dismissed by tapping outside it; its positive
                        // button closes it and opens the share dialog.
                        new SmDefaultDialog.Builder(RingDetailActivity.this)
                                .setTitle("分享查看答案")
                                .setMessage("您的答案已经提交，分享擂台即可在擂台赛结束后查看正确答案。")
                                .setNegativeButton("以后再说", null)
                                .setPositiveButton("分享", new SmDefaultDialog.OnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which) {
                                        dialog.dismiss();
                                        shareToSocial();
                                    }
                                })
                                .cancelOutside(false)
                                .show();
                        Toast.makeText(RingDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    } else onError(new ReturnJsonCodeException("提交错误"));

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // An IOException gets a message about the network; any other failure gets the
                    // general message. Retrying resends the same answers for the same row.
                    String str = "您的回答提交失败，小知好像出了点小差错。";
                    if (e instanceof IOException) {
                        str = "您的回答提交失败，请检查您的网络。";
                    }
                    new SmDefaultDialog.Builder(RingDetailActivity.this)
                            .setMessage(str)
                            .cancelOutside(false)
                            .setNegativeButton("下回再测", null)
                            .setPositiveButton("重新提交", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    sendAnswersToServer(dataPosition);
                                }
                            })
                            .show();
                }

                @Override
                public void onComplete() {
                    // onComplete runs on success and failure alike. It rewinds to the first topic,
                    // and the redraw shows the results or the quiz again. The whole list is
                    // redrawn, since the results may add rows.
                    super.onComplete();
                    examTopicPosition = 0;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Always shows exactly one row: the asker's name, avatar, time and title, with the description
     * loaded as HTML into a WebView.
     */
    private class RingDetailAdapter extends BaseVLayoutAdapter<SmAskQuestionJson> {

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
            SmAskQuestionJson json = getData().get(position);

            viewHolder.setText(R.id.tv_title, json.getAskTitle())
                    .setText(R.id.tv_user_name, json.getUserName())
                    .setText(R.id.tv_notice_time, json.getAskTime());
            ImageLoader.getInstance().loadCircleHead(RingDetailActivity.this,
                    HttpStringUtil.getImageRealUrl(json.getUserHeadUrl()), (ImageView) viewHolder.getView(R
                            .id.riv_user_head), 0, 0);
            final WebView webView = (WebView) viewHolder.getView(R.id.wv_content);
            initWebView(webView);

            // Applied before loading, so the row keeps its last known size rather than starting at
            // the layout's default.
            if (webViewHeight > 0) {
                webView.getLayoutParams().height = webViewHeight;
            }
            // Measured 500 ms after binding, so the next bind can reuse the height; the first bind
            // has no stored value.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webViewHeight = webView.getMeasuredHeight();
                }
            }, 500);
            String content = json.getQueDes();
            // With no description, the loading label is hidden and nothing is loaded.
            if (TextUtils.isEmpty(content)) {
                viewHolder.getView(R.id.web_loading_tv).setVisibility(View.GONE);
            } else {
                // A plain-text description (isShowImg 0) that contains newlines is trimmed, each
                // newline becomes <br/> so the breaks show in HTML, and the text is passed through
                // SMTextUtils.ToDBC.
                if (json.getIsShowImg() == 0 && content.contains("\n")) {
                    content = SMTextUtils.ToDBC(content.trim().replace("\n", "<br/>"));
                }
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        }

        private void initWebView(WebView webView) {
            // Takes focus and then applies the shared WebView setup before any content is loaded.
            webView.requestFocus();
            CommentUISetUtil.setupWebView(RingDetailActivity.this, webView, null);
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            SingleLayoutHelper helper = new SingleLayoutHelper();
            return helper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ring_header_exam, parent, false);
            return new SparseArrayViewHolder(itemView);
        }

        /**
         * Fixed at one, whatever the data list holds.
         */
        @Override
        public int getItemCount() {
            return 1;
        }

        /**
         * The WebView stops loading when its row is recycled. It is not destroyed, since the
         * recycled row is bound again with the same view, and the next bind loads it again.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            WebView webView = (WebView) ((SparseArrayViewHolder) holder).getView(R.id.wv_content);
            webView.stopLoading();
            super.onViewRecycled(holder);
        }
    }


}
