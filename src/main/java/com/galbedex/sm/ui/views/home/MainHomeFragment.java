package com.galbedex.sm.ui.views.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseLazyListFragment;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.MainViewJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.module.quesnews.listener.QuesPageListener;
import com.galbedex.sm.module.quesnews.ques.QuesAskTypeSelectActivity;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.presenter.MainHomePresenter;
import com.galbedex.sm.ui.contract.MainQuestionView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * The home tab (page 2 of MainFragmentActivity): the questions asked to the masters, newest first,
 * page by page from the server (cache first), with the button to ask one.
 */
@Presenter(MainHomePresenter.class)
public class MainHomeFragment extends BaseLazyListFragment<MainHomePresenter> implements MainQuestionView, QuesPageListener {

    private RecyclerView recyclerView;
    private PtrFrameLayout ptrFrameLayout;
    private final QuestionAdapter questionAdapter = new QuestionAdapter();

    private final SimpleOnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter adapter, List<BaseVLayoutAdapter> adapters) {
            questionAdapter.clearData();
            adapters.add(questionAdapter);
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_home;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        ptrFrameLayout = rootView.findViewById(R.id.main_home_ptr);
        recyclerView = rootView.findViewById(R.id.main_home_rv);
        setPtrFrameLayout(ptrFrameLayout);
        questionAdapter.setItemClickListener(new BaseVLayoutAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int dataPosition) {
                SmAskQuestionJson question = questionAdapter.getData().get(dataPosition);
                Bundle bundle = new Bundle();
                bundle.putInt("smAskQuestionIndex", dataPosition);
                bundle.putInt("smAskQuestionId", question.getSmAskQuestionId());
                bundle.putSerializable("SmAskQuestionJson", question);
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("sm_bundle", bundle);
                startActivityForResult(intent, 0);
            }
        });
        rootView.findViewById(R.id.main_home_ask_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asking needs a signed-in user; guests go to the login screen.
                if (getLoginUser() == null) {
                    ActivityRouter.goToLoginActivity(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), QuesAskTypeSelectActivity.class));
                }
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().loading();
        }
        loadData(getDefaultPageOne());
    }

    @Override
    protected void loadData(int page) {
        // 0 stands for a guest; sort type 0 is "latest update".
        getPresenter().getQuestion(getLoginUser() == null ? 0 : getLoginUser().getUserId(), page, 0);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onGetQuestionResult(int page, @NonNull MainViewJson result) {
        // The first page (from the cache, then from the server) rebuilds the list; later pages append.
        if (page == getDefaultPageOne()) {
            initRecyclerViewOrListView(adapterListener);
        }
        List<SmAskQuestionJson> questions = result.getQueslist();
        questionAdapter.addDataList(questions);
        onLoadDataCompleted(questions != null && !questions.isEmpty());
    }

    @Override
    public void onCurrentItemChanged(int type) {
    }

    @Override
    public void onRefresh() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            refreshData();
        }
    }

    /** One row a question: who asks, the question, the reward and the number of replies. */
    private static class QuestionAdapter extends BaseVLayoutAdapter<SmAskQuestionJson> {

        @Override
        protected int getItemLayoutIds(int viewType) {
            return R.layout.item_main_ques_list;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
            SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
            SmAskQuestionJson question = getData().get(dataPosition);
            String userName = question.getUserName();
            viewHolder.setText(R.id.item_home_name_txt, TextUtils.isEmpty(userName) ? "用户" : userName);
            String content = question.getQueDes();
            viewHolder.setText(R.id.item_question_content_txt, TextUtils.isEmpty(content) ? "诚心求解" : content);
            viewHolder.setText(R.id.item_reward_gold_txt, Math.max(question.getPayPoint(), 0) + "金币");
            viewHolder.setText(R.id.item_time_txt, question.getAskTime());
            Integer replies = question.getReplyCount();
            viewHolder.setText(R.id.item_reply_count_txt, String.valueOf(replies == null ? 0 : replies));
        }
    }
}
