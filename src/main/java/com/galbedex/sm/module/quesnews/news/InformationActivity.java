/*
 * Shows one question's detail and its replies in a single RecyclerView built from vlayout
 * sub-adapters, in this order: content, an optional share row, a tab row with counts, then the
 * replies. Startup works out the question id from the "sm_bundle" extras or the injected string,
 * sets up the toolbar and menu, and draws the list at once if the caller passed a detail with a
 * description. loadCacheAndNet then asks the cache provider, and its onComplete starts loadData
 * for page one over the network. Page one replaces the detail and replies, and later pages append
 * replies. After each network load, positioningToReplyContent looks for the "replyid" reply and
 * scrolls to it, fetching further pages until it finds it or the footer stops loading.
 */
package com.galbedex.sm.module.quesnews.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.dialog.DetailMenuPopupWindow;
import com.galbedex.base.views.widget.reply.ReplyWithJustFaceManager;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.module.quesnews.adapter.ShareAdapter;
import com.galbedex.sm.module.quesnews.adapter.SmReplyAdapter;
import com.galbedex.sm.module.quesnews.adapter.QuestionContentAdapter;
import com.galbedex.sm.module.quesnews.ques.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Iterator;
import java.util.List;

/***
 * 资讯详情界面
 *
 */
public class InformationActivity extends BaseListActivity {
    /**
     * Only assigned in initViewsAndEvents, after the toolbar setup, so getRecyclerView returns
     * null before that point.
     */
    private RecyclerView rvInformationDetailReplyList;
    private SmReplyAdapter mMainAdapter;
    private DetailMenuPopupWindow menuPopupWindow;
    private ReplyWithJustFaceManager replyWithJustFaceManager;
    /**
     * Taken from the nested bundle, where the serialized detail's id wins over the int, and
     * otherwise parsed from smAskQuestionIdStr; 0 means no id was found.
     */
    private int smAskQuestionId;

    //资讯详情实体
    private SmAskQuestionJson smAskQuestionJson;
    private OnRecyclerViewSrcollListener onRecyclerViewSrollListener;
    // 普通回复内容
    private ReplyTempBean mDefaultReplyBean;

    /**
     * The sum of the item counts of the sub-adapters placed before mMainAdapter. It turns a reply
     * index into an adapter position: with content 1, share 1 and tab 1 it is 3, so reply index 4
     * sits at position 7.
     */
    private int headerCount;// 资讯详情部分item数量
    /**
     * The index into mMainAdapter's data where the reply search resumes, so replies already
     * checked on earlier pages are not scanned again; -1 stops all further searching.
     */
    private int replyItemPosition = 0;

    /**
     * Holds the id as a string; it is parsed only when the bundle left smAskQuestionId at 0.
     */
    @InjectParam(key = "smAskQuestionId")
    String smAskQuestionIdStr;
    /**
     * The reply to scroll to; it is cleared to "" once found.
     */
    @InjectParam(key = "replyid")
    String replyIdNeedToPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_information_detail;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rvInformationDetailReplyList;
    }

    @Override
    protected void initViewsAndEvents() {
        // Must run first so the injected fields are set before replyIdNeedToPosition is checked
        // and smAskQuestionIdStr is parsed below.
        Router.injectParams(this);

        menuPopupWindow = new DetailMenuPopupWindow(this);
        replyWithJustFaceManager = new ReplyWithJustFaceManager(this, getContentView());

        replyWithJustFaceManager.setOnCommentSuccessListener(new ReplyWithJustFaceManager.OnCommentSuccessListener() {
            @Override
            public void onSuccess() {
                // After a comment is posted, the target goes back to a new floor, the list
                // reloads, and the scroll to the top is posted to the view's queue when the
                // current page is not page one.
                replyWithJustFaceManager.setReplyData(mDefaultReplyBean);
                refreshData();
                if (getNowPage() != getDefaultPageOne()) {
                    rvInformationDetailReplyList.post(new Runnable() {
                        @Override
                        public void run() {
                            rvInformationDetailReplyList.scrollToPosition(0);
                        }
                    });
                }
            }
        });
        onRecyclerViewSrollListener = new OnRecyclerViewSrcollListener();

        // A detail passed in "data" overrides the int id. The top-level "replyid" extra is read
        // only when injection left replyIdNeedToPosition empty.
        Bundle bundle = getIntent().getBundleExtra("sm_bundle");
        if (bundle != null) {
            smAskQuestionId = bundle.getInt("smAskQuestionId", 0);
            smAskQuestionJson = (SmAskQuestionJson) bundle.getSerializable("data");
            if (smAskQuestionJson != null) {
                smAskQuestionId = smAskQuestionJson.getSmAskQuestionId();
            }
            if (TextUtils.isEmpty(replyIdNeedToPosition)) {
                replyIdNeedToPosition = getIntent().getStringExtra("replyid");
            }
        }

        if (smAskQuestionId == 0){
            smAskQuestionId = StringUtil.integerValueOf(smAskQuestionIdStr, 0);
        }

        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolBarRight(R.drawable.nav_menu_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is set each time the menu opens, so it always reflects the resolved
                // smAskQuestionId.
                menuPopupWindow.setQid(smAskQuestionId);
                menuPopupWindow.showAsDropDown(v);
            }
        });

        setPtrFrameLayout((PtrFrameLayout) findViewById(R.id.srl_information_detail));
        // The list must be assigned before initRecyclerViewOrListView runs, because
        // adapterListener adds the scroll listener to this field.
        rvInformationDetailReplyList = (RecyclerView) findViewById(R.id.rv_information_detail_reply_list);

        // With a passed detail that has a description, the list and the share data are built
        // locally. Otherwise the menu fetches its share info by kind 2 and the list waits for
        // loaded data.
        if (smAskQuestionJson != null && !TextUtils.isEmpty(smAskQuestionJson.getQueDes())) {
            initReplyData();
            initRecyclerViewOrListView(adapterListener);

            SmShare smShare = new SmShare();
            smShare.setShareMode(1);
            smShare.setContent(smAskQuestionJson.getSharecontent());
            smShare.setImgurl(smAskQuestionJson.getShareimg());
            smShare.setUrl(smAskQuestionJson.getShareurl());
            smShare.setQid(smAskQuestionJson.getSmAskQuestionId());
            smShare.setTitle(smAskQuestionJson.getAskTitle());
            menuPopupWindow.setSmShare(smShare);
        } else {
            menuPopupWindow.setShareKind(2);
            menuPopupWindow.getShareInfoByShareKind();
        }

        loadCacheAndNet();
    }

    /**
     * Requires smAskQuestionJson to be non-null. It builds a fresh default bean on every call,
     * which is filled only for a logged-in user; otherwise an empty bean is handed to the reply
     * manager.
     */
    private void initReplyData() {
        setToolBarTitle(smAskQuestionJson.getAskTitle());
        mDefaultReplyBean = new ReplyTempBean();
        if (getLoginUser() != null) {
            mDefaultReplyBean.setUserName("(新楼层)");
            mDefaultReplyBean.setToappuser(smAskQuestionJson.getAppuserId());
            mDefaultReplyBean.setStId(smAskQuestionId);
            mDefaultReplyBean.setAppUserId(getLoginUser().getUserId());
            mDefaultReplyBean.setAppUserType(getLoginUser().getAppraiseType());
            mDefaultReplyBean.setParentsId(0);
        }
        replyWithJustFaceManager.setReplyData(mDefaultReplyBean);
    }

    private void loadCacheAndNet() {
        int userId = getLoginUser() == null ? 0 : getLoginUser().getUserId();
        // Loads page one through the cache provider (first argument null). Each result rebuilds
        // the sub-adapters and fills the replies before onLoadCacheSuccess.
        SmDataProvider.getInstance().getStarsignTarotDetailAndReplys(null, userId, smAskQuestionId, getDefaultPageOne(),
                new ResultUICallback<SmAskQuestionJson>(this) {
                    @Override
                    public void onNext(SmAskQuestionJson json) {
                        super.onNext(json);
                        smAskQuestionJson = json;
                        initReplyData();
                        initRecyclerViewOrListView(adapterListener);
                        //这里列表开始显示在界面上
                        InformationActivity.this.mMainAdapter.clearData();
                        InformationActivity.this.mMainAdapter.addDataList(json.getSmAskReplyJsons());

                        onLoadCacheSuccess();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Once the cache request completes, the network load of page one always
                        // follows.
                        loadData(getDefaultPageOne());
                    }
                }.unShowDefaultMessage());
    }

    @Override
    protected void loadData(final int page) {
        int userId = getLoginUser() == null ? 0 : getLoginUser().getUserId();
        if (page == getDefaultPageOne()) {
            HttpManager.getGetModeImpl().getStarsignTarotDetailAndReply(userId, smAskQuestionId,
                    new ResultUICallback<SmAskQuestionJson>(this) {
                        @Override
                        public void onNext(SmAskQuestionJson json) {
                            super.onNext(json);
                            smAskQuestionJson = json;
                            initReplyData();
                            initRecyclerViewOrListView(adapterListener);
                            //这里列表开始显示在界面上
                            InformationActivity.this.mMainAdapter.clearData();
                            InformationActivity.this.mMainAdapter.addDataList(json.getSmAskReplyJsons());

                            // Hides the loading view only on the network page-one path; the cache
                            // path calls onLoadCacheSuccess instead.
                            getLoadingViewManager().dismiss();
                            positioningToReplyContent();
                        }
                    }.unShowDefaultMessage());
        } else {
            HttpManager.getGetModeImpl().getStarsignTarotReplys(userId, smAskQuestionId, page,
                    new ResultListUICallback<List<SmAskReplyJson>>(this) {
                        @Override
                        public void onNext(List<SmAskReplyJson> data) {
                            super.onNext(data);
                            mMainAdapter.addDataList(data);
                            positioningToReplyContent();
                        }
                    }.unShowDefaultMessage());
        }
    }

    /**
     * Rebuilds the ordered sub-adapter list on each bind. Adapters are created once and then
     * reused, with their data cleared. The share row is added only when the detail has share
     * content, so headerCount is recomputed at the end.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {

        @Override
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter adapter, List<BaseVLayoutAdapter> vLayoutSubAdapters) {
            if (contentAdapter == null) {
                contentAdapter = new QuestionContentAdapter(InformationActivity.this);
            }
            contentAdapter.clearData();
            contentAdapter.addData(smAskQuestionJson);
            vLayoutSubAdapters.add(contentAdapter);

            if (shareItemAdapter == null) {
                shareItemAdapter = new ShareAdapter(InformationActivity.this, 1);
            }
            if (!TextUtils.isEmpty(smAskQuestionJson.getSharecontent())) {
                shareItemAdapter.clearData();
                shareItemAdapter.setShareContent("我要分享", null);
                shareItemAdapter.addData(smAskQuestionJson);
                vLayoutSubAdapters.add(shareItemAdapter);
            }

            if (tabAdapter == null) {
                tabAdapter = new TabAdapter(InformationActivity.this);
            }
            tabAdapter.clearData();
            tabAdapter.addData(smAskQuestionJson);
            vLayoutSubAdapters.add(tabAdapter);

            if (mMainAdapter == null) {
                mMainAdapter = new SmReplyAdapter(InformationActivity.this, getLoginUser());
            }
            mMainAdapter.clearData();
            mMainAdapter.setSmQuesJson(smAskQuestionJson);
            mMainAdapter.setReplyPopupWindow(replyWithJustFaceManager);
            vLayoutSubAdapters.add(mMainAdapter);

            adapter.setNoDataMsg("您是第一个，快来抢楼吧~");
            rvInformationDetailReplyList.addOnScrollListener(onRecyclerViewSrollListener);

            InformationActivity.this.vLayoutSubAdapters = vLayoutSubAdapters;
            headerCount = 0;
            // Counts the items of every sub-adapter before the replies. Without a share row,
            // content 1 and tab 1 give a headerCount of 2.
            int ml = vLayoutSubAdapters.indexOf(mMainAdapter);
            for (int i = 0; i < ml; i++) {
                headerCount += vLayoutSubAdapters.get(i).getItemCount();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any open reply panel whenever the screen returns to the foreground.
        replyWithJustFaceManager.dismiss();
    }

    /**
     * These fields persist across rebinds so that adapterListener can reuse the same adapters.
     */
    QuestionContentAdapter contentAdapter;
    ShareAdapter shareItemAdapter;
    TabAdapter tabAdapter;
    List<BaseVLayoutAdapter> vLayoutSubAdapters;

    /**
     * Returns true when there is nothing more to do and false after requesting another page. It
     * acts only when the search is active, the id is all digits, and a user is logged in. A match
     * on a reply or on one of its sub-replies scrolls to that reply's row; for example, with
     * headerCount 3, a sub-reply of index 2 scrolls to position 5.
     */
    private boolean positioningToReplyContent() {
        if (replyItemPosition != -1 && !TextUtils.isEmpty(replyIdNeedToPosition) && TextUtils.isDigitsOnly(replyIdNeedToPosition)) {
            if (getLoginUser() != null) {
                List<SmAskReplyJson> replyJsons = mMainAdapter.getData();
                while (replyItemPosition < replyJsons.size()) {
                    SmAskReplyJson replyJson = replyJsons.get(replyItemPosition);
                    // The id is compared as text against the numeric reply id concatenated to a
                    // string.
                    if (TextUtils.equals(replyIdNeedToPosition, "" + replyJson.getSmAskReplyId())) {
                        rvInformationDetailReplyList.scrollToPosition(replyItemPosition + headerCount);
                        replyIdNeedToPosition = "";
                        replyItemPosition = -1;
                        return true;
                    }

                    // A match among the sub-replies uses the parent's position, since only
                    // top-level replies have their own rows here.
                    List<SmAskReplyJson> subList = replyJson.getSubAskReplyJsons();
                    if (subList != null) {
                        for (SmAskReplyJson subJson : subList) {
                            if (TextUtils.equals(replyIdNeedToPosition, "" + subJson.getSmAskReplyId())) {
                                rvInformationDetailReplyList.scrollToPosition(replyItemPosition + headerCount);
                                replyIdNeedToPosition = "";
                                replyItemPosition = -1;
                                return true;
                            }
                        }
                    }
                    // The position persists across pages, so the next page's callback resumes the
                    // scan at the first newly appended reply.
                    replyItemPosition++;
                }
                // The id was not found in the loaded replies, so the next page is fetched and its
                // callback resumes the search from replyItemPosition; none after the page that
                // ended the list.
                if (getAdapter().getFooterStatus() != IBaseAdapterImpl.FOOTER_LOADING) return true;
                // Advances the page counter before loading, so the paging base class stays on the
                // page that was fetched.
                setNowPage(getNowPage() + 1);
                loadData(getNowPage());
                return false;
            }
        }
        return true;
    }

    /**
     * Once the user starts dragging, any reply aimed at a specific floor is reset to the default
     * new-floor bean; the check compares by reference.
     */
    class OnRecyclerViewSrcollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                if (replyWithJustFaceManager.getReplyData() != mDefaultReplyBean){
                    replyWithJustFaceManager.setReplyData(mDefaultReplyBean);
                }
            }
        }
    }

    /**
     * One item per question shows the formatted comment and view counts in a linear layout; a null
     * count is shown as 0.
     */
    class TabAdapter extends BaseVLayoutAdapter<SmAskQuestionJson> {
        private Activity activity;

        public TabAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            SparseArrayViewHolder holder = (SparseArrayViewHolder) viewHolder;
            SmAskQuestionJson questionJson = getData().get(position);
            String tvCom = String.format(activity.getResources().getString(R.string.information_detail_comments),
                    questionJson.getReplyCount() == null ? 0 : questionJson.getReplyCount());
            String tvViw = String.format(activity.getResources().getString(R.string.information_detail_views),
                    questionJson.getLookCount() == null ? 0 : questionJson.getLookCount());
            holder.setText(R.id.tv_comments, tvCom)
                    .setText(R.id.tv_views, tvViw);
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        }

        @Override
        protected int getItemLayoutIds(int itemType) {
            return R.layout.activity_information_item_tab;
        }
    }

}
