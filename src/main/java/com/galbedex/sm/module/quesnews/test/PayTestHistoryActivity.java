/*
 * Shows the logged-in user's paid test history as a paged, pull-to-refresh list. Setup registers
 * the refresh layout with the base list activity and loads the first page. Each page request needs
 * a logged-in user and otherwise opens login. The adapter is created on the first reply through
 * `adapterListener`. A first-page reply replaces the list, and other pages append to it.
 */
package com.galbedex.sm.module.quesnews.test;

import android.support.v7.widget.RecyclerView;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.sm.db.entity.SmPayTestUserValue;
import com.galbedex.sm.module.quesnews.adapter.PayTestHistoryAdapter;
import com.galbedex.sm.module.quesnews.ques.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class PayTestHistoryActivity extends BaseListActivity{
    private PayTestHistoryAdapter mAdatper;

    RecyclerView recyclerView;
    PtrFrameLayout refreshLayout;

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    protected void initViewsAndEvents() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        setToolBarTitle("历史测算");
        setPtrFrameLayout(refreshLayout);
        loadData(getDefaultPageOne());

        // The empty message is set after the first request is sent; it is shown when no records
        // come back.
        if(getLoadingViewManager()!=null) getLoadingViewManager().setEmptyMessage("没有付费的智能测算记录",null);
    }

    @Override
    protected void loadData(final int page) {
        // Without a logged-in user, no request is made and the login screen opens instead.
        if(getLoginUser()==null){
            ActivityRouter.goToLoginActivity(PayTestHistoryActivity.this);
        }else{
            HttpManager.getGetModeImpl().getPayTestHistory(getLoginUser().getUserId(), page, new ResultUICallback<List<SmPayTestUserValue>>(this){
                @Override
                public void onNext(List<SmPayTestUserValue> t) {
                    super.onNext(t);
                    // The adapter is only assigned inside `adapterListener`, so this call must
                    // invoke it before `mAdatper` is used on the next line.
                    if(mAdatper==null) initRecyclerViewOrListView(adapterListener);
                    // Loading the default first page, as on refresh, clears old rows so pages are
                    // not duplicated.
                    if(page==getDefaultPageOne()) mAdatper.clearData();
                    mAdatper.addDataList(t);
                }
            });
        }
    }

    private OnCreateListAdapterListener adapterListener=new SimpleOnCreateListAdapterListener(){
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mAdatper=new PayTestHistoryAdapter(PayTestHistoryActivity.this);
            return mAdatper;
        }
    };
}
