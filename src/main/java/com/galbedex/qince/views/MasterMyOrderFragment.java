/*
 * Lists the user's master orders for one question type, taken from the "type" argument, in a paged
 * pull-to-refresh RecyclerView. loadData requests a page for the logged-in user. The first
 * response creates MyOrderAdapter through adapterListener, and the first page clears old rows
 * before appending. Order actions and a 1011 result from the detail screen reload from the start.
 * A receiver registered on the activity re-reads the user when the "com.myinfo.fragment" broadcast
 * arrives.
 */
package com.galbedex.qince.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.model.net.callback.OkHttpListUICallBack;
import com.galbedex.base.views.base.BaseLazyListFragment;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.qince.Qince;
import com.galbedex.qince.R;
import com.galbedex.qince.adapter.MyOrderAdapter;
import com.galbedex.qince.api.ManagerRegistry;
import com.galbedex.sm.db.entity.MasterQuestion;
import com.galbedex.sm.db.entity.UserSystem;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class MasterMyOrderFragment extends BaseLazyListFragment {

    RecyclerView recyclerView;
    PtrFrameLayout refreshLayout;

    private UserSystem me;
    /**
     * Type id from the fragment arguments, sent to the server to filter the orders.
     */
    private int questionType;
    /**
     * Created on the first successful response, not in initViewsAndEvents.
     */
    MyOrderAdapter mAdapter;
    private MyReceiver myReceiver;

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // Registered once per fragment instance against the activity, and unregistered in
        // onDestroy.
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.myinfo.fragment");
            getActivity().registerReceiver(myReceiver, filter);
        }
        // Arguments must hold "type"; MasterMyOrderListActivity sets it for each page.
        questionType = getArguments().getInt("type");
        me = getLoginUser();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.refresh_layout);
        setPtrFrameLayout(refreshLayout);
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setEmptyMessage("没有相关的亲测订单", null);
        }
    }

    @Override
    protected void onFirstUserVisible() {
        refreshData();
    }

    @Override
    protected void loadData(final int page) {
        // With no logged-in user, no request is made and the list stays as it is.
        if (me != null) {
            ManagerRegistry.getQinceManager()
                    .getMasterTypeData(me.getAppraiseType(), questionType,
                            page, me.getUserId(),
                            new OkHttpListUICallBack<MasterQuestion>(
                                    this,
                                    new TypeToken<List<MasterQuestion>>() {
                                    }.getType()) {
                                private List<MasterQuestion> mData;

                                @Override
                                public void _onResponse(Call call, List<MasterQuestion> list) throws IOException {
                                    mData = list;
                                    // mAdapter is assigned by adapterListener's
                                    // onCreateRecyclerViewAdapter, which is handed over here.
                                    if (mAdapter == null) {
                                        initRecyclerViewOrListView(adapterListener);
                                    }
                                    // A page at or below the base's first page replaces the rows,
                                    // and later pages append. Example: if the first page is 1,
                                    // page 1 clears the list and page 2 adds to it.
                                    if (page <= getDefaultPageOne()) {
                                        mAdapter.clearData();
                                    }
                                    mAdapter.addDataList(mData);
                                }

                                @Override
                                public void _onFailure(Call call, Throwable e) {
                                    super._onFailure(call, e);
                                }
                            }.unShowDefaultMessage()
                    );
        }
    }

    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mAdapter = new MyOrderAdapter(MasterMyOrderFragment.this, getLoginUser());
            mAdapter.setOrderActionListener(new MyOrderAdapter.OnOrderActionListener() {
                @Override
                public void onAction() {
                    refreshData();
                }
            });
            mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int pos) {
                    // Ignores taps past the last row; with 3 rows, only positions 0 to 2 open a
                    // detail.
                    if ((mAdapter.getData().size() - 1) >= pos) {
                        Integer orderId = mAdapter.getData().get(pos).getId();
                        // A null order id is passed as -1; the detail screen's result is handled
                        // in onActivityResult.
                        Qince.openMyOrderDetailActivity(getActivity(), orderId == null ? -1 : orderId, 10540);
                    }
                }
            });
            mAdapter.unShowFooterView();
            return mAdapter;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: 1011 from any request reloads the list.
        if (resultCode == 1011) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the cached user is refreshed; the list itself is not reloaded.
            if ("com.myinfo.fragment".equals(intent.getAction())) {
                me = getLoginUser();
            }
        }
    }
}
