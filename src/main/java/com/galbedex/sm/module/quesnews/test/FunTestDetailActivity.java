/*
 * Shows one question or test entry as a single vertically stacked list built from v-layout
 * sub-adapters: body content, the interactive test, an optional share row, a count tab, and paged
 * replies. Parameters come from router-injected strings and from an "sm_bundle" bundle. Together
 * they pick one of two page-one requests, and both return the entry with its first replies. Later
 * pages fetch replies only. The shared `smAskQuestionJson`, `mReplyBean` and `headerCount` connect
 * the network callbacks, the adapter rebuild and the scroll-to-reply search, which keeps
 * requesting pages until the wanted reply id turns up. The inner test adapter runs either tarot
 * card flips or a branching quiz whose answers are posted to get a result text.
 */
package com.galbedex.sm.module.quesnews.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.google.gson.Gson;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.impl.StarsignTarotManager;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.dialog.DetailMenuPopupWindow;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.reply.ReplyWithJustFaceManager;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.AnswerJson;
import com.galbedex.sm.db.entity.Exam;
import com.galbedex.sm.db.entity.ExamResult;
import com.galbedex.sm.db.entity.ExamTopic;
import com.galbedex.sm.db.entity.ExamTopicOption;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.entity.Tarot;
import com.galbedex.sm.module.quesnews.adapter.ShareAdapter;
import com.galbedex.sm.module.quesnews.adapter.SmReplyAdapter;
import com.galbedex.sm.module.quesnews.adapter.QuestionContentAdapter;
import com.galbedex.sm.module.quesnews.ques.R;
import com.galbedex.sm.module.quesnews.ques.widget.RotateTarotImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Plugs into the base list screen through its hooks: the layout id, the recycler view, one-time
 * setup, page loading, and load completion.
 */
public class FunTestDetailActivity extends BaseListActivity {
    /**
     * String form of the entry id from the router; it is parsed into `stId` only when the bundle
     * gave none.
     */
    @InjectParam(key = "stId")
    String stidStr;
    @InjectParam(key = "kind")
    String kingStr;
    /**
     * -1 means not yet known. It chooses both the request used in `loadData` and the layout and
     * behaviour of the test row.
     */
    int kind = -1;
    int stId = -1;
    /**
     * Both stay -1 unless the bundle supplies them. For kind 8, both must be set before the
     * fortune request is used.
     */
    int fortuneTimeType;
    int fortuneType;

    /**
     * Reply id to scroll to once it is loaded. It is set to "" after a match, which ends the
     * search.
     */
    @InjectParam(key = "replyid")
    String replyIdNeedToPosition;

    /**
     * Stays 0 when nobody is logged in, and is sent as-is with every request.
     */
    private int userId;


    RecyclerView tarotRv;
    QuestionContentAdapter webViewItemAdapter;
    TestItemAdapter testItemAdapter;
    ShareAdapter shareItemAdapter;
    TabAdapter tabAdapter;
    private SmReplyAdapter smReplyAdapter;
    private StarsignTarotManager starsignTarotManager;
    /**
     * May arrive through the bundle for an immediate first render. Each page-one response replaces
     * it.
     */
    private SmAskQuestionJson smAskQuestionJson;
    private DetailMenuPopupWindow menuPopupWindow;
    PtrFrameLayout srlStarsignTarotDetail;
    private ReplyWithJustFaceManager replyWithJustFaceManager;
    /**
     * Default reply target, put back into the reply box after a comment is posted and whenever the
     * list starts being dragged. It is reused rather than recreated, so the identity comparisons
     * against `getReplyData()` keep matching.
     */
    private ReplyTempBean mReplyBean;

    /**
     * Rebuilds the ordered section list each time `initRecyclerViewOrListView` runs. Adapters are
     * created once and only have their data reset on later rebuilds, so fields such as the test
     * adapter's result flag survive a refresh.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {

        @Override
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter vLayoutAdapter, List<BaseVLayoutAdapter>
                adapters) {
            if (webViewItemAdapter == null) {
                webViewItemAdapter = new QuestionContentAdapter(FunTestDetailActivity.this);
            }
            webViewItemAdapter.clearData();
            webViewItemAdapter.addData(smAskQuestionJson);
            adapters.add(webViewItemAdapter);

            if (testItemAdapter == null) {
                // `kind` is read only here, at construction, so the test adapter keeps the kind
                // that was known on the first rebuild.
                testItemAdapter = new TestItemAdapter(FunTestDetailActivity.this, kind);
            }
            testItemAdapter.clearData();
            testItemAdapter.addData(smAskQuestionJson);
            adapters.add(testItemAdapter);

            if (shareItemAdapter == null) {
                shareItemAdapter = new ShareAdapter(FunTestDetailActivity.this, 1);
            }
            // The share row is added only when share content exists. The adapter is still created
            // and handed to the test adapter, which toggles its button and label either way.
            if (!TextUtils.isEmpty(smAskQuestionJson.getSharecontent())) {
                shareItemAdapter.clearData();
                shareItemAdapter.setShareContent("我要分享", null);
                shareItemAdapter.addData(smAskQuestionJson);
                adapters.add(shareItemAdapter);
            }
            testItemAdapter.setShareItemAdapter(shareItemAdapter);

            if (tabAdapter == null) {
                tabAdapter = new TabAdapter(FunTestDetailActivity.this);
            }
            tabAdapter.clearData();
            tabAdapter.addData(smAskQuestionJson);
            adapters.add(tabAdapter);

            if (smReplyAdapter == null) {
                smReplyAdapter = new SmReplyAdapter(FunTestDetailActivity.this, getLoginUser());
            }
            smReplyAdapter.clearData();
            smReplyAdapter.setReplyPopupWindow(replyWithJustFaceManager);
            smReplyAdapter.setSmQuesJson(smAskQuestionJson);
            adapters.add(smReplyAdapter);

            // Counts the rows above the reply list so a reply index can be turned into a list
            // position. Example: if the content, test, share and tab adapters hold one row each,
            // `headerCount` is 4, and reply index 2 maps to position 6.
            int replyAdapterPosition = adapters.indexOf(smReplyAdapter);
            // Reset before summing because this listener runs again on every page-one response.
            headerCount = 0;
            for (int i = 0; i < replyAdapterPosition; i++) {
                BaseVLayoutAdapter adapter = adapters.get(i);
                headerCount += adapter.getItemCount();
            }

            vLayoutAdapter.setNoDataMsg("您是第一个，快来抢楼吧~");

            // 重置mReplyBean
            if (onResetScrollListener == null) {
                // Created only once. A new-state value of 1 is RecyclerView's dragging state, so
                // starting a drag puts the default reply target back into the reply box.
                onResetScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == 1) {
                            if (replyWithJustFaceManager != null) {
                                if (replyWithJustFaceManager.getReplyData() != mReplyBean) {
                                    replyWithJustFaceManager.setReplyData(mReplyBean);
                                }
                            }
                        }
                    }
                };
            }

            if (tarotRv != null) {
                tarotRv.addOnScrollListener(onResetScrollListener);
            }

        }

    };

    private RecyclerView.OnScrollListener onResetScrollListener;

    /**
     * Layout that must contain `tarot_rv` and `srl_starsign_tarot_detail`, both looked up in
     * `initViewsAndEvents`.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_starsign_tarot_detail;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return tarotRv;
    }

    /**
     * Setup order matters here. Params are injected, views found and the reply manager built
     * before anything reads them; then ids are resolved, the user and request manager are fetched,
     * an optional first render happens, and page one is loaded last.
     */
    @Override
    protected void initViewsAndEvents() {
        // Must run before `kingStr`, `stidStr` and `replyIdNeedToPosition` are read further down.
        Router.injectParams(this);
        tarotRv = (RecyclerView) findViewById(R.id.tarot_rv);
        srlStarsignTarotDetail = (PtrFrameLayout) findViewById(R.id.srl_starsign_tarot_detail);
        replyWithJustFaceManager = new ReplyWithJustFaceManager(this, getContentView());
        // After a successful comment: restore the default target, jump back to the top if later
        // pages were loaded, then reload from page one.
        replyWithJustFaceManager.setOnCommentSuccessListener(new ReplyWithJustFaceManager.OnCommentSuccessListener() {
            @Override
            public void onSuccess() {
                if (replyWithJustFaceManager.getReplyData() != mReplyBean) {
                    replyWithJustFaceManager.setReplyData(mReplyBean);
                }
                // The scroll is posted so it runs after work already queued on the UI thread.
                if (getNowPage() != getDefaultPageOne()) {
                    tarotRv.post(new Runnable() {
                        @Override
                        public void run() {
                            tarotRv.scrollToPosition(0);
                        }
                    });
                }

                refreshData();
            }
        });
        menuPopupWindow = new DetailMenuPopupWindow(this);
        setPtrFrameLayout(srlStarsignTarotDetail);

        // 获取intent传来的参数
        Bundle bundle = getIntent().getBundleExtra("sm_bundle");
        if (bundle != null) {
            kind = bundle.getInt("kind", -1);
            stId = bundle.getInt("stId", -1);
            fortuneTimeType = bundle.getInt("fortuneTimeType", -1);
            fortuneType = bundle.getInt("fortuneType", -1);
            // Can be null; the list is then first built only when the page-one response arrives.
            smAskQuestionJson = (SmAskQuestionJson) bundle.getSerializable("data");
            if (TextUtils.isEmpty(replyIdNeedToPosition))
                replyIdNeedToPosition = bundle.getString("replyid");
        }

        // Example: no bundle and `kingStr` "11" gives kind 11. The second argument, -1, is the
        // fallback passed to the parser.
        if (kind == -1) kind = StringUtil.integerValueOf(kingStr, -1);
        if (stId == -1) stId = StringUtil.integerValueOf(stidStr, -1);

        initEvents();
        // The title is set here for every kind except 7, and kind 8 with both fortune types.
        // `setupData` later replaces the title with the entry's own title for all kinds.
        if (kind != 7 && (kind != 8 || fortuneTimeType == -1 || fortuneType == -1)) {
            String title = "";
            if (kind == 10) title = "星座塔罗详情";
            else if (kind == 11) title = "心理测试详情";
            else if (kind == 12) title = "测试详情";
            setToolBarTitle(title);
        }
        if (getLoginUser() != null) userId = getLoginUser().getUserId();
        starsignTarotManager = HttpManager.getStarsignTarotManager();

        // With data already in hand, render now and build share info from it. Otherwise the menu
        // popup fetches share info by share kind 3 on its own.
        if (smAskQuestionJson != null) {
            initRecyclerViewOrListView(adapterListener);

            // Unlike `setupData`, this does not check for empty share fields. `setupData`
            // overwrites it only when all three fields are non-empty.
            SmShare smShare = new SmShare();
            smShare.setContent(smAskQuestionJson.getSharecontent());
            smShare.setUrl(smAskQuestionJson.getShareurl());
            smShare.setImgurl(smAskQuestionJson.getShareimg());
            smShare.setQid(smAskQuestionJson.getSmAskQuestionId());
            smShare.setTitle(smAskQuestionJson.getAskTitle());
            smShare.setShareMode(1);
            menuPopupWindow.setSmShare(smShare);

        } else {
            // 由于不会直接传来SmAskQuestionJson对象，所以这里先获取分享信息
            menuPopupWindow.setShareKind(3);
            menuPopupWindow.getShareInfoByShareKind();
        }

        // Attached once here. `mReplyBean` is still null until the first response reaches
        // `setupData`, so a drag before then hands null to the reply box whenever it holds
        // something else.
        tarotRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == 1) {
                    if (replyWithJustFaceManager.getReplyData() != mReplyBean) {
                        replyWithJustFaceManager.setReplyData(mReplyBean);
                    }
                }
            }
        });

        // Pages start at 1. It is set before `loadData` because that method compares its argument
        // with this value.
        setDefaultPageOne(1);
        loadData(getDefaultPageOne());
    }

    private void initEvents() {
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolBarRight(R.drawable.nav_menu_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is refreshed on every open because page-one responses can replace
                // `smAskQuestionJson`.
                if (smAskQuestionJson != null)
                    menuPopupWindow.setQid(smAskQuestionJson.getSmAskQuestionId());
                menuPopupWindow.showAsDropDown(v);
            }
        });
    }

    /**
     * Page one fetches the entry together with its first replies. Every other page fetches only
     * more replies for `stId`.
     */
    @Override
    protected void loadData(int nowPage) {
        if (nowPage == getDefaultPageOne()) {
            OkHttpUICallBack<SmAskQuestionJson> okHttpUICallBack = new OkHttpUICallBack<SmAskQuestionJson>(this) {
                @Override
                public void _onResponse(Call call, SmAskQuestionJson smAnswerQuesJson) throws IOException {
                    // Share URL, image and content from the object held before are copied over the
                    // response's values. This way, values that came in the bundle survive each
                    // refresh.
                    if (FunTestDetailActivity.this.smAskQuestionJson != null) {
                        smAnswerQuesJson.setShareurl(FunTestDetailActivity.this.smAskQuestionJson.getShareurl());
                        smAnswerQuesJson.setShareimg(FunTestDetailActivity.this.smAskQuestionJson.getShareimg());
                        smAnswerQuesJson.setSharecontent(FunTestDetailActivity.this.smAskQuestionJson.getSharecontent());
                    }

                    FunTestDetailActivity.this.smAskQuestionJson = smAnswerQuesJson;
                    // Order matters. `setupData` updates `stId` and the reply target; the rebuild
                    // clears the reply adapter; only then are the first replies added, or they
                    // would be wiped.
                    setupData();
                    initRecyclerViewOrListView(adapterListener);
                    smReplyAdapter.addDataList(smAnswerQuesJson.getSmAskReplyJsons());
                    getLoadingViewManager().dismiss();

                    // Starts the reply-id search on the freshly loaded first page.
                    positioningToReplyContent();
                }
            };

            // Mirrors the title condition in setup: kind 7 always uses the fortune request, kind 8
            // only with both fortune types, and everything else the detail request by `stId`.
            if (kind == 7) {
                starsignTarotManager.getStarsignTarotFortune(this, userId, 7, fortuneTimeType, fortuneType, 0,
                        okHttpUICallBack);
            } else if (kind == 8 && fortuneTimeType != -1 && fortuneType != -1) {
                starsignTarotManager.getStarsignTarotFortune(this, userId, 8, fortuneTimeType, fortuneType, 0,
                        okHttpUICallBack);
            } else {
                starsignTarotManager.getStarsignTarotDetailAndReplys(this, userId, stId, okHttpUICallBack);
            }
        } else {
            HttpManager.getGetModeImpl().getStarsignTarotReplys(userId, stId, nowPage, new ResultListUICallback<List<SmAskReplyJson>>(this) {

                @Override
                public void onNext(List<SmAskReplyJson> smAnswerQuesJsonList) {
                    super.onNext(smAnswerQuesJsonList);
                    smReplyAdapter.addDataList(smAnswerQuesJsonList);
                    // Each later page continues the search. If it fails again, the search loads
                    // the next page, which lands back here.
                    positioningToReplyContent();
                }

            }.unShowDefaultMessage());
        }
    }

    /**
     * Copies the page-one response into the toolbar title, `stId`, the menu popup state and the
     * default reply target.
     */
    private void setupData() {
        setToolBarTitle(smAskQuestionJson.getAskTitle());
        // From here on, `stId` is the server's id. This matters for kinds 7 and 8, whose page-one
        // request did not use it but whose later reply pages do.
        stId = smAskQuestionJson.getSmAskQuestionId();
        // Share info is replaced only when content, URL and image are all present; otherwise the
        // earlier share object stays in the popup.
        if (!TextUtils.isEmpty(smAskQuestionJson.getSharecontent()) && !TextUtils.isEmpty(smAskQuestionJson.getShareurl()) && !TextUtils.isEmpty(smAskQuestionJson.getShareimg())) {
            SmShare smShare = new SmShare();
            smShare.setShareMode(1);
            smShare.setContent(smAskQuestionJson.getSharecontent());
            smShare.setImgurl(smAskQuestionJson.getShareimg());
            smShare.setUrl(smAskQuestionJson.getShareurl());
            smShare.setQid(smAskQuestionJson.getSmAskQuestionId());
            menuPopupWindow.setSmShare(smShare);
        }

        int iscollect = smAskQuestionJson.getIsMyFavorites();
        menuPopupWindow.setIsCz(smAskQuestionJson.getIsCz());
        // Only the value 1 counts as already favourited.
        menuPopupWindow.setHasBeenShoucang(1 == iscollect);
        menuPopupWindow.setQid(smAskQuestionJson.getSmAskQuestionId());

        if (mReplyBean == null) {
            mReplyBean = new ReplyTempBean();
        }
        mReplyBean.setUserName("(新楼层)");
        if (getLoginUser() != null) {
            mReplyBean.setAppUserId(getLoginUser().getUserId());
            mReplyBean.setAppUserType(getLoginUser().getAppraiseType());
        }
        mReplyBean.setStId(smAskQuestionJson.getSmAskQuestionId());
        mReplyBean.setToappuser(smAskQuestionJson.getAppuserId());
        // The default target is addressed to the entry's author, with parent id 0.
        mReplyBean.setParentsId(0);
        replyWithJustFaceManager.setReplyData(mReplyBean);
    }

    /**
     * Besides the base handling, this ends the pull-to-refresh animation 500 ms later and clears
     * the scroll listener's loading flag so that load-more can trigger again.
     */
    @Override
    public void onLoadDataCompleted(boolean isSuccess) {
        // the agency moves the page number on and ends the list where the footer ended it
        super.onLoadDataCompleted(isSuccess);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Checked because this completion also follows load-more pages, when no refresh is
                // running.
                if (srlStarsignTarotDetail != null && srlStarsignTarotDetail.isRefreshing()) {
                    srlStarsignTarotDetail.refreshComplete();
                }
            }
        }, 500);

        if (tarotRv != null)
            if (getOnScrollListener() != null)
                getOnScrollListener().setLoadingData(false);
    }

    /**
     * Result code 22 resets to page one and reloads everything; all other results change nothing
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 22) {
            setNowPage(getDefaultPageOne());
            loadData(getDefaultPageOne());
        }
    }

    /**
     * Index into the reply list where the search resumes, or -1 once done. It is not reset between
     * pages, and replies accumulate, so the next page is scanned from where the last left off.
     * Example: 10 replies and no match leaves it at 10, and page two's loop starts at index 10.
     */
    private int replyItemPosition = 0;
    private int headerCount = 0;

    /**
     * 查看是否需要定位到评论
     */
    private boolean positioningToReplyContent() {
        // 已经定位过或无需定位
        if (replyItemPosition == -1 || TextUtils.isEmpty(replyIdNeedToPosition)
                || !TextUtils.isDigitsOnly(replyIdNeedToPosition)) return true;

        // The search only runs with a logged-in user. Without one it returns without clearing the
        // id.
        if (getLoginUser() != null) {
            List<SmAskReplyJson> smAskReplyJsons = smReplyAdapter.getData();
            for (; replyItemPosition < smAskReplyJsons.size(); replyItemPosition++) {
                SmAskReplyJson smAskReplyJson = smAskReplyJsons.get(replyItemPosition);
                // The numeric reply id is turned into a string so it can be compared with the
                // string target.
                if (TextUtils.equals(replyIdNeedToPosition, smAskReplyJson.getSmAskReplyId() + "")) {
                    tarotRv.scrollToPosition(replyItemPosition + headerCount);
                    replyIdNeedToPosition = "";
                    replyItemPosition = -1;
                    return true;
                }

                // 查找子评论
                List<SmAskReplyJson> subAskReplyJsons = smAskReplyJson.getSubAskReplyJsons();
                if (subAskReplyJsons != null) {
                    for (SmAskReplyJson subAreplyJson : subAskReplyJsons) {
                        if (TextUtils.equals(replyIdNeedToPosition, subAreplyJson.getSmAskReplyId() + "")) {
                            // A match in a sub-reply scrolls to the row of the top-level reply
                            // that contains it.
                            tarotRv.scrollToPosition(replyItemPosition + headerCount);
                            replyIdNeedToPosition = "";
                            replyItemPosition = -1;
                            return true;
                        }
                    }
                }
            }

            // 此页没有查找到，就去下一页找 (none after the page that ended the list)
            if (getAdapter().getFooterStatus() != IBaseAdapterImpl.FOOTER_LOADING) return true;
            // Advances the page and loads it. The reply callback re-enters this method, so pages
            // keep loading until a match or the end.
            setNowPage(getNowPage() + 1);
            loadData(getNowPage());
            return false;
        }

        return true;
    }

    /**
     * One row that runs the test for the current kind. `isShowResult` is shared between binding,
     * card clicks, flip callbacks, the quiz callback and the share row's retest button.
     */
    private class TestItemAdapter extends BaseVLayoutAdapter<SmAskQuestionJson> {
        private Activity activity;
        private SmProgressDialog loadingDialog;
        /**
         * Id of the last checked radio button across topic views. A change event carrying the same
         * id is ignored.
         */
        private int preCheckedId = -1;
        private List<ExamTopic> examTopics;
        private int kind;
        private boolean isShowResult;
        private SmAskQuestionJson mAskJson;
        private ShareAdapter shareItemAdapter;
        /**
         * Answers collected in order. The list is reset whenever the quiz starts over, then sent
         * as JSON when the quiz ends.
         */
        private List<AnswerJson> answerJsons;
        /** The exam's result, set again each time its row is bound (a refresh rebuilds the row). */
        private String examResultContent;

        public TestItemAdapter(Activity activity, int kind) {
            this.activity = activity;
            this.kind = kind;
        }

        /**
         * Kinds 10 and 12 share the tarot layout and 11 uses the exam layout; any other kind
         * returns 0.
         */
        @Override
        protected int getItemLayoutIds(int viewType) {
            if (kind == 10 || kind == 12) {
                return R.layout.activity_tarot_header2_tarot;
            } else if (kind == 11) {
                return R.layout.activity_tarot_header2_exam;
            }
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
            final SmAskQuestionJson smAskQuestionJson = getData().get(position);
            mAskJson = smAskQuestionJson;
            if (smAskQuestionJson != null) {
                // The share button is hidden first and re-shown by each kind's branch. Other
                // kinds, and missing tarots or exam data, leave it hidden.
                if (shareItemAdapter != null) shareItemAdapter.setShareButtonVisibility(View.GONE);

                switch (kind) {
                    case 10:
                        /**塔罗测试*/
                        List<Tarot> tarots = smAskQuestionJson.getTarots();
                        if (tarots == null) return;

                        // Follows the flag, so a retest rebind hides the result panel.
                        viewHolder.getView(R.id.ll_tarot_result).setVisibility(isShowResult ? View.VISIBLE : View.GONE);
                        viewHolder.getView(R.id.ll_tarot_test).setVisibility(View.VISIBLE);
                        viewHolder.getView(R.id.ll_tarot_new_rv).setVisibility(View.GONE);

                        RotateTarotImageView rtiv1 = viewHolder.getView(R.id.rtiv_first);
                        rtiv1.setVisibility(View.VISIBLE);
                        // Every bind turns all three cards face down again.
                        rtiv1.setImageResource(R.drawable.ic_tarot);
                        RotateTarotImageView rtiv2 = viewHolder.getView(R.id.rtiv_second);
                        rtiv2.setVisibility(View.VISIBLE);
                        rtiv2.setImageResource(R.drawable.ic_tarot);
                        RotateTarotImageView rtiv3 = viewHolder.getView(R.id.rtiv_third);
                        rtiv3.setVisibility(View.VISIBLE);
                        rtiv3.setImageResource(R.drawable.ic_tarot);

                        // One listener serves all three cards and tells them apart by view id.
                        TarotCardClickListener clickListener = new TarotCardClickListener();
                        clickListener.setTarotView(rtiv1, rtiv2, rtiv3);
                        rtiv1.setOnClickListener(clickListener);
                        rtiv2.setOnClickListener(clickListener);
                        rtiv3.setOnClickListener(clickListener);

                        // The 0, 1 and 2 indices come back as `item` in `onRotateEnd` and pick the
                        // matching tarot.
                        rtiv1.setRotateCallback(new DefaultScaleAnimationEndCallback(viewHolder), 0);
                        rtiv2.setRotateCallback(new DefaultScaleAnimationEndCallback(viewHolder), 1);
                        rtiv3.setRotateCallback(new DefaultScaleAnimationEndCallback(viewHolder), 2);

                        if (shareItemAdapter != null) {
                            shareItemAdapter.setShareButtonVisibility(View.VISIBLE);
                            // Retest clears the flag and rebinds this row, which resets the cards.
                            shareItemAdapter.setShareContent("重新测试", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isShowResult = false;
                                    notifyItemChanged(position);
                                }
                            });
                        }
                        break;
                    case 11:
                        /**心理测试*/
                        Exam exam = smAskQuestionJson.getExam();
                        if (exam == null)
                            return;
                        // The quiz always starts at the first topic, so the exam needs at least
                        // one topic.
                        examTopics = exam.getExamTopics();
                        String topicCountStr = String.format(activity.getResources().getString(R.string
                                .str_mental_exam_topic_count), "" + examTopics.size());
                        viewHolder.setText(R.id.tv_topic_count, topicCountStr);
                        if (!isShowResult) {
                            viewHolder.getView(R.id.ll_exam_result).setVisibility(View.GONE);
                            viewHolder.getView(R.id.ll_exam_topic).setVisibility(View.VISIBLE);
                            answerJsons = new ArrayList<>();
                            LinearLayout llTopic = viewHolder.getView(R.id.ll_topic);
                            llTopic.removeAllViews();
                            llTopic.addView(createExamTopicView(viewHolder, examTopics.get(0)));
                        } else {
                            viewHolder.getView(R.id.ll_exam_topic).setVisibility(View.GONE);
                            viewHolder.getView(R.id.ll_exam_result).setVisibility(View.VISIBLE);
                            viewHolder.setText(R.id.tv_exam_result_content, examResultContent);
                        }

                        if (shareItemAdapter != null) {
                            shareItemAdapter.setShareContent("重新测试", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isShowResult = false;
                                    // Item 0 is this adapter's only row.
                                    notifyItemChanged(0);
                                }
                            });
                            shareItemAdapter.setShareButtonVisibility(View.VISIBLE);
                        }
                        break;
                    case 12:
                        // Kind 12 shows every card in a grid; tapping one collapses the grid to
                        // that card and shows its meaning.
                        viewHolder.getView(R.id.ll_tarot_test).setVisibility(View.GONE);
                        viewHolder.getView(R.id.ll_tarot_result).setVisibility(isShowResult ? View.VISIBLE :
                                View.GONE);
                        final RecyclerView recyclerView = viewHolder.getView(R.id.ll_tarot_new_rv);
                        recyclerView.setVisibility(View.VISIBLE);

                        // A new inner adapter on every bind, so a retest brings back the full
                        // grid.
                        final TarotTestOnlineAdapter adapter = new TarotTestOnlineAdapter(activity);
                        adapter.addDataList(smAskQuestionJson.getTarots());
                        adapter.unShowFooterView();

                        // Two columns at first; a pick switches to one column holding the chosen
                        // card.
                        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setAdapter(adapter);
                        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                            @Override
                            public void onClick(RecyclerView.ViewHolder holder, int pos) {
                                // Once one card remains, further taps do nothing.
                                if (adapter.getData().size() == 1) return;

                                Tarot tarot = adapter.getData().get(pos);
                                recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
                                adapter.clearData();
                                adapter.addData(tarot);
                                adapter.notifyDataSetChanged();

                                // Kind 12 shows only the card's meaning and hides the name,
                                // related-words and horoscope lines.
                                viewHolder.getView(R.id.tv_tarot_name).setVisibility(View.GONE);
                                viewHolder.getView(R.id.tv_tarot_related_word).setVisibility(View.GONE);
                                viewHolder.getView(R.id.tv_tarot_horoscope).setVisibility(View.GONE);
                                viewHolder.setText(R.id.tv_tarot_des, tarot.getMoral());

                                viewHolder.getView(R.id.ll_tarot_result).setVisibility(View.VISIBLE);
                                isShowResult = true;
                                if (shareItemAdapter != null) shareItemAdapter.setShareButtonVisibility(View
                                        .VISIBLE);

                            }
                        });

                        if (shareItemAdapter != null) {
                            shareItemAdapter.setShareButtonVisibility(View.VISIBLE);
                            shareItemAdapter.setShareContent("重新测试", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isShowResult = false;
                                    notifyItemChanged(position);
                                }
                            });
                        }
                        break;
                }
            }
        }

        /**
         * Flips the tapped card to its tarot image and scales the other two to zero. This only
         * happens while no result is showing.
         */
        private class TarotCardClickListener implements View.OnClickListener {
            RotateTarotImageView firstView;
            RotateTarotImageView secondView;
            RotateTarotImageView thirdView;

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.rtiv_first) {
                    if (!isShowResult) {
                        // Cards map to fixed tarot positions 0, 1 and 2, so the list needs at
                        // least three entries.
                        Tarot tarot = mAskJson.getTarots().get(0);
                        firstView.setRotated(false);
                        firstView.startRotate(tarot.getTarotimage());
                        secondView.startScale(0);
                        thirdView.startScale(0);
                    }
                } else if (id == R.id.rtiv_second) {
                    if (!isShowResult) {
                        Tarot tarot = mAskJson.getTarots().get(1);
                        secondView.setRotated(false);
                        secondView.startRotate(tarot.getTarotimage());
                        thirdView.startScale(0);
                        firstView.startScale(0);
                    }
                } else if (id == R.id.rtiv_third) {
                    if (!isShowResult) {
                        Tarot tarot = mAskJson.getTarots().get(2);
                        thirdView.setRotated(false);
                        thirdView.startRotate(tarot.getTarotimage());
                        secondView.startScale(0);
                        firstView.startScale(0);
                    }
                }
            }

            public void setTarotView(RotateTarotImageView rtiv_first, RotateTarotImageView rtiv_second,
                                     RotateTarotImageView rtiv_third) {
                this.firstView = rtiv_first;
                this.secondView = rtiv_second;
                this.thirdView = rtiv_third;
            }
        }

        /**
         * Runs when a card finishes rotating. A finished flip to the face shows the card's details
         * (kind 10 only) and sets the result flag; a flip back hides the panel.
         */
        private class DefaultScaleAnimationEndCallback implements RotateTarotImageView.RotateAnimationEndCallback {

            SparseArrayViewHolder holder;

            public DefaultScaleAnimationEndCallback(SparseArrayViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void onRotateEnd(boolean isRotated, int item) {
                // The first completed flip sets `isShowResult`, and the click handler then refuses
                // to flip another card.
                if (isRotated) {
                    if (!isShowResult) {
                        Tarot tarot = mAskJson.getTarots().get(item);
                        if (kind == 10) {
                            if (tarot != null) {
                                holder.getView(R.id.tv_tarot_name).setVisibility(View.VISIBLE);
                                holder.getView(R.id.tv_tarot_related_word).setVisibility(View.VISIBLE);
                                holder.getView(R.id.tv_tarot_horoscope).setVisibility(View.VISIBLE);

                                // A kind value of 1 picks the first orientation label; any other
                                // value picks the second.
                                String tarotNameKind = String.format(activity.getResources().getString(R.string
                                                .str_tarot_name_kind), tarot.getTarotname(), tarot.getKind() == 1 ?
                                        "正位" : "逆位");
                                holder.setText(R.id.tv_tarot_name, tarotNameKind);
                                String relatedwords = String.format(activity.getResources().getString(R.string
                                        .str_tarot_relatedwords), tarot.getRelatedwords());
                                holder.setText(R.id.tv_tarot_related_word, relatedwords);
                                String tarotHoroscope = String.format(activity.getResources().getString(R.string
                                        .str_tarot_horoscope), tarot.getHoroscope());
                                holder.setText(R.id.tv_tarot_horoscope, tarotHoroscope);

                                holder.setText(R.id.tv_tarot_des, tarot.getMoral());

                                holder.getView(R.id.ll_tarot_result).setVisibility(View.VISIBLE);
                            }
                        }
                        isShowResult = true;
                    }
                } else {
                    // The flag is cleared only if the panel was actually showing.
                    if (holder.getView(R.id.ll_tarot_result).getVisibility() == View.VISIBLE) {
                        holder.getView(R.id.ll_tarot_result).setVisibility(View.GONE);
                        isShowResult = false;
                    }
                }
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        }

        public void setShareItemAdapter(ShareAdapter shareItemAdapter) {
            this.shareItemAdapter = shareItemAdapter;
        }

        /**
         * Builds the view for one topic: its number, its text, and one radio button per option.
         * Picking an option hands the answer on 300 ms later.
         */
        private View createExamTopicView(final SparseArrayViewHolder holder, ExamTopic examTopic) {
            View examTopicView = LayoutInflater.from(activity).inflate(R.layout
                    .layout_starsign_tarot_mental_exam_topic, null, false);
            TextView tvTopicNum = (TextView) examTopicView.findViewById(R.id.tv_topic_num);
            tvTopicNum.setText(String.format(activity.getResources().getString(R.string.str_mental_exam_topic_num),
                    "" + examTopic.getNumber()));
            int lineCount = tvTopicNum.getLineCount();
            com.orhanobut.logger.Logger.d((Object) ("lineCount " + lineCount));
            com.orhanobut.logger.Logger.d((Object) ("dfd " + tvTopicNum.getLineHeight() * lineCount));
            TextView tvTopicContent = (TextView) examTopicView.findViewById(R.id.tv_topic_content);
            tvTopicContent.setText("" + examTopic.getContent());

            final RadioGroup radioGroup = (RadioGroup) examTopicView.findViewById(R.id.rg_topic_option);
            // The topic is kept as the group's tag so the listener can find it and its index.
            radioGroup.setTag(examTopic);
            List<ExamTopicOption> examTopicOptions = examTopic.getExamTopicOptions();
            // Options are 5 × padding tall, i.e. 40 dp, with an 8 dp top margin. Example: at
            // density 2 that is 16 px of padding and an 80 px height.
            int padding = ScreenUtils.dip2px(activity, 8);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    padding * 5);
            layoutParams.setMargins(0, padding, 0, 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            for (ExamTopicOption examTopicOption : examTopicOptions) {
                RadioButton rbTopicOption = new RadioButton(activity);
                rbTopicOption.setLayoutParams(layoutParams);
                rbTopicOption.setBackgroundResource(R.drawable.shape_starsign_tarot_mental_exam_topic_option_bg);
                rbTopicOption.setButtonDrawable(android.R.color.transparent);
                rbTopicOption.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable
                        .account_type_check), null, null, null);
                rbTopicOption.setPadding(padding, 0, 0, 0);
                rbTopicOption.setCompoundDrawablePadding(padding);
                // The option is stored as the tag and read back from the checked button in the
                // listener.
                rbTopicOption.setTag(examTopicOption);
                rbTopicOption.setText(examTopicOption.getByname() + examTopicOption.getContent());
                rbTopicOption.setTextColor(Color.parseColor("#686868"));
                rbTopicOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                radioGroup.addView(rbTopicOption);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, final int checkedId) {
                    if (checkedId != preCheckedId) {
                        final ExamTopic examTopic = (ExamTopic) group.getTag();
                        // 当前所处题目的位置
                        final int topicPosition = examTopics.indexOf(examTopic);
                        View checkedRadioButtonView = group.findViewById(checkedId);
                        if (checkedRadioButtonView == null) return;

                        final ExamTopicOption examTopicOption = (ExamTopicOption) checkedRadioButtonView.getTag();
                        if (examTopicOption == null) return;

                        com.orhanobut.logger.Logger.d((Object) ("examTopicOption " + examTopicOption.getByname() + examTopicOption.getContent()));
                        final Message msg = new Message();
                        // Only `arg1` and the bundle are read by `onTopicOptionChecked`.
                        msg.what = 8;
                        msg.arg1 = topicPosition;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("examTopic", examTopic);
                        bundle.putSerializable("examTopicOption", examTopicOption);
                        msg.setData(bundle);

                        // The delay lets the checked state show before the topic view is replaced.
                        group.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onTopicOptionChecked(holder, msg);
                            }
                        }, 300);
                        preCheckedId = checkedId;
                    }
                }

            });

            return examTopicView;
        }

        /**
         * Records the answer, then picks what comes next. With no jump it is the next topic in
         * order. With a jump it is the 1-based topic number. A jump that is not a number, or a
         * position out of range, submits the answers instead.
         */
        private void onTopicOptionChecked(SparseArrayViewHolder holder, Message msg) {
            Bundle data = msg.getData();
            final ExamTopic examTopic = (ExamTopic) data.getSerializable("examTopic");
            final ExamTopicOption examTopicOption = (ExamTopicOption) data.getSerializable("examTopicOption");
            final int topicPosition = msg.arg1;

            AnswerJson answerJson = new AnswerJson(examTopic.getExamtopicid(), examTopic.getNumber(),
                    examTopicOption.getNumber(), examTopicOption.getExamtopicoptionid());
            answerJsons.add(answerJson);

            // 通过条件分为有Jump和无Jump
            String jump = examTopicOption.getJump();
            if (TextUtils.isEmpty(jump)) { // 无Jump跳转时直接加载下一道题目
                // Example: with 5 topics, answering index 4 makes 5, which is not below 5, so the
                // quiz is submitted.
                if (topicPosition + 1 >= 0 && topicPosition + 1 < examTopics.size()) {
                    LinearLayout llTopic = holder.getView(R.id.ll_topic);
                    llTopic.removeAllViews();
                    llTopic.addView(createExamTopicView(holder, examTopics.get(topicPosition + 1)));
                } else { // 下一道题目的位置无效(结束答题)
                    loadingDialog = new SmProgressDialog.Builder(activity).setCancelable(false).show();
                    // Sends the exam id and the JSON answer list. The dialog cannot be cancelled
                    // and is dismissed in the callback's finish step.
                    starsignTarotManager.getStarsignTarotMentalExamResult(activity, userId, mAskJson.getExam()
                            .getExamid(), new Gson().toJson(answerJsons), 1, new ExamHttpCallBack(holder));
                }
            } else { // 有Jump跳转时
                int newTopicPosition = -1;
                try {
                    // Example: jump "3" becomes index 2 after the decrement below; "0" becomes -1,
                    // which submits.
                    newTopicPosition = Integer.parseInt(jump);
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                    loadingDialog = new SmProgressDialog.Builder(activity).setCancelable(false).show();
                    starsignTarotManager.getStarsignTarotMentalExamResult(activity, userId, mAskJson.getExam()
                            .getExamid(), new Gson().toJson(answerJsons), 1, new ExamHttpCallBack(holder));
                    return;
                }
                newTopicPosition -= 1;
                if (newTopicPosition >= 0 && newTopicPosition < examTopics.size()) {
                    LinearLayout llTopic = holder.getView(R.id.ll_topic);
                    llTopic.removeAllViews();
                    llTopic.addView(createExamTopicView(holder, examTopics.get(newTopicPosition)));
                } else { // 下一道题目的位置无效(结束答题)
                    loadingDialog = new SmProgressDialog.Builder(activity).setCancelable(false).show();
                    starsignTarotManager.getStarsignTarotMentalExamResult(activity, userId, mAskJson.getExam()
                            .getExamid(), new Gson().toJson(answerJsons), 1, new ExamHttpCallBack(holder));
                }
            }
        }

        /**
         * Keeps the row's holder from submit time so the result can be written into it.
         */
        private class ExamHttpCallBack extends OkHttpUICallBack<ExamResult> {

            private SparseArrayViewHolder holder;

            public ExamHttpCallBack(SparseArrayViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void _onResponse(Call call, ExamResult examResult) throws IOException {
                if (examResult != null) {
                    // Cached so a later rebind with the result flag set shows the same text.
                    examResultContent = examResult.getContent();
                    holder.setText(R.id.tv_exam_result_content, examResultContent);
                    holder.getView(R.id.ll_exam_result).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_exam_topic).setVisibility(View.GONE);

                    // A null result leaves the quiz view and the flag as they were.
                    isShowResult = true;
                }

            }

            @Override
            public void _onFailure(Call call, Throwable e) {
                super._onFailure(call, e);
                Toast.makeText(activity, "答案获取失败了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void _onFinished() {
                super._onFinished();
                // Closes the dialog that was opened before the request.
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        }
    }

    /**
     * Grid of tarot card images for kind 12.
     */
    private class TarotTestOnlineAdapter extends BaseRVAdapter<Tarot> {

        private Activity activity;

        public TarotTestOnlineAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tarot, parent, false);
            return new SparseArrayViewHolder(view);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
            SparseArrayViewHolder vh = (SparseArrayViewHolder) holder;
            ImageView iv = vh.getView(R.id.item_tarot_iv);
            Tarot bean = getData().get(position);

            // Example: "media/a.png" gets the fixed test host, "img/a.png" gets the media base,
            // and an empty path is passed to the loader unchanged.
            String tarotimage = bean.getTarotimage();
            // Relative image paths get a host prefix: paths containing "media" use a fixed test
            // host, and all others use the media base URL. Paths already starting with "http:" or
            // "https:" are left unchanged.
            if (!TextUtils.isEmpty(tarotimage) && !tarotimage.startsWith("http:") && !tarotimage.startsWith("https:")) { // 拼默认的前缀
                if (tarotimage.contains("media"))
                    tarotimage = "http://test.images.example/sm/" + tarotimage;
                else
                    tarotimage = NetConfig.GET_URL_BASC_MEDIA + tarotimage;
            }
            // The default vertical icon is given as the placeholder image.
            ImageLoader.getInstance().load(activity, tarotimage,
                    R.drawable.icon_default_vertical, iv);
        }
    }

    /**
     * One row showing the reply and view counts; a null count is shown as 0.
     */
    class TabAdapter extends BaseVLayoutAdapter<SmAskQuestionJson> {

        private Activity activity;

        public TabAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected int getItemLayoutIds(int viewType) {
            return R.layout.activity_information_item_tab;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
            SmAskQuestionJson data = getData().get(position);
            String commentStr = String.format(activity.getResources().getString(R.string
                            .information_detail_comments),
                    data.getReplyCount() == null ? 0 : data.getReplyCount());
            String viewsStr = String.format(activity.getResources().getString(R.string
                            .information_detail_views),
                    data.getLookCount() == null ? 0 : data.getLookCount());
            viewHolder.setText(R.id.tv_comments, commentStr).setText(R.id.tv_views, viewsStr);
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        }
    }

}
