package com.galbedex.sm.ui.views.home;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseLazyListFragment;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.module.quesnews.listener.QuesPageListener;
import com.galbedex.sm.presenter.TotalRankPresenter;
import com.galbedex.sm.ui.adapter.RankingAdapter;
import com.galbedex.sm.ui.contract.RankDataView;

import java.util.List;

/**
 * The masters' ranking page of the rank tab: week, month, year and all-time lists.
 */
@Presenter(TotalRankPresenter.class)
public class RankingFragment extends BaseLazyListFragment<TotalRankPresenter> implements RankDataView, QuesPageListener {
    private RecyclerView listRv;
    private RankingAdapter mAdapter;
    private int rankType = 0;

    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mAdapter = new RankingAdapter(RankingFragment.this);
            mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    TotalRank rank = mAdapter.getData().get(position);
                    if (!TextUtils.isEmpty(rank.getUrl())) {
                        ActivityRouter.startMasterWebActivity(getContext(), rank.getUrl(), rank.getAppuserId());
                    } else {
                        ActivityRouter.startUserInfoActivity(getContext(), rank.getAppuserId());
                    }
                }
            });
            return mAdapter;
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home_ranking;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        listRv = (RecyclerView) view.findViewById(R.id.home_ranking_rv);
        ((RadioGroup) view.findViewById(R.id.home_ranking_types)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.home_ranking_month) {
                    rankType = 1;
                } else if (checkedId == R.id.home_ranking_year) {
                    rankType = 2;
                } else if (checkedId == R.id.home_ranking_all) {
                    rankType = 3;
                } else {
                    rankType = 0;
                }
                loadData(getDefaultPageOne());
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        loadData(getDefaultPageOne());
    }

    @Override
    public RecyclerView getRecyclerView() {
        return listRv;
    }

    @Override
    protected void loadData(int page) {
        // A ranking is one list.
        if (page == getDefaultPageOne()) {
            getPresenter().loadRankings(rankType);
        } else {
            onLoadDataCompleted(true);
        }
    }

    @Override
    public void onGetDataResult(List<TotalRank> data) {
        if (mAdapter == null)
            initRecyclerViewOrListView(adapterListener);
        mAdapter.clearData();
        mAdapter.addDataList(data);
    }

    @Override
    public void onRefresh() {
        listRv.scrollToPosition(0);
        getPresenter().fetchRankings(rankType);
    }

    @Override
    public void onCurrentItemChanged(int position) {
    }
}
