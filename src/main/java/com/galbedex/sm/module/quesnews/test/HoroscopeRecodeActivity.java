package com.galbedex.sm.module.quesnews.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.base.SimpleBaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.module.quesnews.listener.HoroscopeRecodeView;
import com.galbedex.sm.module.quesnews.presenter.HoroscopeRecordPresenter;
import com.galbedex.sm.module.quesnews.ques.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 吉凶纪录: the birth records the user saved for BaZi matches. Tapping one hands it back to the
 * caller (result 10110, "sm_bundle" with "data" and "data_list", see UserDataClickListener).
 * The list comes in the "sm_bundle" extra's "data" when the caller has it, else from the server.
 */
@Presenter(HoroscopeRecordPresenter.class)
public class HoroscopeRecodeActivity extends SimpleBaseListActivity<HoroscopeRecordPresenter>
        implements HoroscopeRecodeView {

    private DataAdapter dataAdapter;

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("吉凶纪录");
        super.initViewsAndEvents();
    }

    @Override
    protected void loadDataFromCacheAndNet() {
        initRecyclerViewOrListView(adapterListener);
        Bundle bundle = getIntent().getBundleExtra("sm_bundle");
        List<SmUserData> passed = bundle == null ? null : bundle.<SmUserData>getParcelableArrayList("data");
        if (passed != null) {
            onHoroscopeRecodeListResult(passed, getDefaultPageOne());
        } else {
            super.loadDataFromCacheAndNet();
            getPresenter().loadCachedRecordList(loginUserId(), getDefaultPageOne());
        }
    }

    @Override
    protected void loadData(int nowPage) {
        getPresenter().loadRecordList(loginUserId(), nowPage);
    }

    private int loginUserId() {
        return getLoginUser() == null ? 0 : getLoginUser().getUserId();
    }

    public IBaseAdapterImpl getMAdapter() {
        return getAdapter();
    }

    @Override
    public void onHoroscopeRecodeListResult(List<SmUserData> result, int page) {
        if (page == getDefaultPageOne()) {
            dataAdapter.clearData();
        }
        dataAdapter.addDataList(result);
        onLoadDataCompleted(false);
    }

    @Override
    public void onDeleteHoroscopeRecodeResult(int position) {
        if (position >= 0 && position < dataAdapter.getData().size()) {
            dataAdapter.getData().remove(position);
            dataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSetDefaultRecodeResult(int position) {
        List<SmUserData> data = dataAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setStatus(i == position ? 1 : 0);
        }
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Leaving with no record left tells the caller to forget the one it showed.
     */
    @Override
    public void onBackPressed() {
        if (dataAdapter != null && dataAdapter.getData().isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_empty_recode", true);
            setResult(10110, new Intent().putExtra("sm_bundle", bundle));
        }
        super.onBackPressed();
    }

    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter adapter, List<BaseVLayoutAdapter> adapterList) {
            if (dataAdapter == null) {
                dataAdapter = new DataAdapter(HoroscopeRecodeActivity.this);
            }
            adapterList.add(dataAdapter);
        }
    };

    /**
     * One row a record: name, sex and birthday; the default record is marked.
     */
    public static class DataAdapter extends BaseVLayoutAdapter<SmUserData> {
        public final HoroscopeRecodeActivity activity;

        public DataAdapter(HoroscopeRecodeActivity activity) {
            this.activity = activity;
        }

        @Override
        protected int getItemLayoutIds(int viewType) {
            return R.layout.item_horoscope_recode;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
            SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
            SmUserData userData = getData().get(dataPosition);
            viewHolder.setText(R.id.horoscope_recode_name, userData.getUsername()
                    + (userData.getStatus() == 1 ? "（默认）" : ""));
            viewHolder.setText(R.id.horoscope_recode_info, (userData.getSex() == 1 ? "男 " : "女 ")
                    + userData.getBirthday1());
            viewHolder.itemView.setOnClickListener(new UserDataClickListener(this, userData));
        }
    }
}
