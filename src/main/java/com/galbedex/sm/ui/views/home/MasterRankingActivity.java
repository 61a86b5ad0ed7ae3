/*
 * Shows a master ranking list for the type given in the intent's "type" extra, which also becomes
 * the toolbar title. Loading page one asks MasterRankingPresenter for the ranking. The presenter
 * answers through onGetMastData, which creates the adapter on the first non-empty result, clears
 * it on page one and appends the rows. Any later page is answered at once with
 * onLoadDataCompleted, so the list holds only the first response. Tapping a row opens a web page
 * when the row has a URL, and otherwise the user's profile.
 */
package com.galbedex.sm.ui.views.home;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.MasterRankingPresenter;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.ui.adapter.MasterRankAdapter;
import com.galbedex.sm.ui.contract.TotalRankView;

import java.util.List;

@Presenter(value = MasterRankingPresenter.class)
public class MasterRankingActivity extends BaseListActivity<MasterRankingPresenter> implements TotalRankView {

    private RecyclerView rvRankingList;
    private MasterRankAdapter mAdapter ;

    String type;

    private AppBarLayout appBarLayout;

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    /**
     * initRecyclerViewOrListView calls this to build the adapter and store it in mAdapter, so
     * mAdapter stays null until the first non-empty data arrives.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mAdapter = new MasterRankAdapter(MasterRankingActivity.this);
            mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    // The position indexes the adapter's data list, whose items are cast to
                    // TotalRank.
                    TotalRank totalRank = (TotalRank) mAdapter.getData().get(position);
                    if(!TextUtils.isEmpty(totalRank.getUrl())){
                        ActivityRouter.startMasterWebActivity(MasterRankingActivity.this,totalRank.getUrl(),totalRank.getAppuserId());
                    } else {
                        ActivityRouter.startUserInfoActivity(MasterRankingActivity.this,totalRank.getAppuserId());
                    }
                }
            });
            return mAdapter;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_master_ranking;
    }

    @Override
    protected void initViewsAndEvents() {
        new MasterRankingActivity().setAppBarLayout(appBarLayout);
        // type is passed unchanged to both the toolbar title and the presenter.
        type = getIntent().getStringExtra("type");
        setToolBarTitle(type);

        loadData(getDefaultPageOne());

        rvRankingList = (RecyclerView) findViewById(R.id.activity_master_ranking_list);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rvRankingList;
    }

    @Override
    protected void loadData(int page) {
        // Only the first page goes to the presenter; any other page completes at once with refresh
        // set to true.
        if(page == getDefaultPageOne()){
            getPresenter().loadMasterRanking(type);
        } else {
            onLoadDataCompleted(true);
        }
    }

    @Override
    public void onGetMastData(List<TotalRank> totalRanks) {
        // An empty result shows the failed-loading view with a retry label instead of an empty
        // list, and the adapter is left untouched.
        if(totalRanks.size() == 0){
            if(getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed("重新加载");
            }
        } else {
            if(mAdapter == null){
                initRecyclerViewOrListView(adapterListener);
            }

            // On the first page the old rows are cleared, so a reload replaces the list instead of
            // appending to it.
            if(getNowPage() == getDefaultPageOne()){
                mAdapter.clearData();
            }

            mAdapter.addDataList(totalRanks);
        }
    }

    @Override
    public void onLoadDataCompleted(boolean refresh) {
        super.onLoadDataCompleted(refresh);
        // After the base class handles completion, the footer switches to its completed state only
        // when rows exist.
        if(mAdapter != null && !mAdapter.getData().isEmpty()){
            mAdapter.showFooterLoadCompleted();
        }
    }
}
