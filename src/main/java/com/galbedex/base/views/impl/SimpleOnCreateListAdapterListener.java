/*
 * Default implementation of the adapter callback in which both factory methods return null and the
 * VLayout bind does nothing, so a subclass overrides only the callback its list screen uses.
 */
package com.galbedex.base.views.impl;

import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;

import java.util.List;

public  abstract class SimpleOnCreateListAdapterListener implements OnCreateListAdapterListener {
    @Override
    public IBaseAdapterImpl onCreateListViewAdapter() {
        return null;
    }

    @Override
    public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
        return null;
    }

    @Override
    public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter adapter, List<BaseVLayoutAdapter> adapterList) {

    }
}
