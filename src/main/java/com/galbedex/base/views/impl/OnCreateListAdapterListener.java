/*
 * Callback a list screen uses to get its adapter: either it builds one for a ListView or a
 * RecyclerView, or it fills a list of VLayout adapters attached to one composite adapter.
 */
package com.galbedex.base.views.impl;

import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;

import java.util.List;

/**
 * 包装 {@link android.widget.Adapter} {@link android.support.v7.widget.RecyclerView.Adapter}
 * {@link RecyclerViewVLayoutAdapter}<br>
 */
public interface OnCreateListAdapterListener {
    void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter adapter, List<BaseVLayoutAdapter> adapterList);

    IBaseAdapterImpl onCreateListViewAdapter();

    IBaseAdapterImpl onCreateRecyclerViewAdapter();
}
