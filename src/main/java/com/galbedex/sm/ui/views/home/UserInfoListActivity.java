/*
 * Shows a paged list of user appraisals loaded through UserInfoListPresenter, which the Presenter
 * annotation binds to this activity. loadData only forwards the page number to the presenter.
 * Results arrive through onGetMoreGoodData from GoodAppraiseView, which creates the adapter on
 * first data and either replaces or extends the list.
 */
package com.galbedex.sm.ui.views.home;

import android.support.v7.widget.RecyclerView;

import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.UserInfoListPresenter;
import com.galbedex.sm.db.entity.UserAppraiseJson;
import com.galbedex.sm.ui.contract.GoodAppraiseView;
import com.galbedex.sm.ui.adapter.UserAppraiseAdapter;

import java.util.List;

@Presenter(UserInfoListPresenter.class)
public class UserInfoListActivity extends BaseListActivity<UserInfoListPresenter> implements GoodAppraiseView {

    private RecyclerView rvUserInfo;
    private UserAppraiseAdapter mInfoAdapter;
    private List<UserAppraiseJson> mData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info_list;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("晒单列表");

        rvUserInfo = (RecyclerView) findViewById(R.id.activity_user_info_rv);

        // Starts loading the first page as soon as the views are bound.
        loadData(getDefaultPageOne());
    }


    @Override
    protected RecyclerView getRecyclerView() {
        return rvUserInfo;
    }

    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mInfoAdapter = new UserAppraiseAdapter(UserInfoListActivity.this);
            return mInfoAdapter;
        }
    };

    @Override
    protected void loadData(int nowPage) {
        // The reply does not come back here; it arrives later in onGetMoreGoodData.
        getPresenter().loadAppraiseList(nowPage);
    }

    @Override
    public void onGetMoreGoodData(List<UserAppraiseJson> mData) {

        this.mData = mData;
        // An empty list shows the failure view with a reload prompt, and the adapter is left
        // untouched.
        if (this.mData.size() == 0) {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed("重新加载");
            }
        } else {
            if (mInfoAdapter == null) {
                // Creates mInfoAdapter lazily through adapterListener, since addDataList below
                // needs it.
                initRecyclerViewOrListView(adapterListener);
            }
            // The callback receives no page number, so getNowPage decides: page one replaces the
            // list, later pages append.
            if (getNowPage() == getDefaultPageOne()) {
                mInfoAdapter.clearData();
            }
            mInfoAdapter.addDataList(this.mData);
        }
    }
}
