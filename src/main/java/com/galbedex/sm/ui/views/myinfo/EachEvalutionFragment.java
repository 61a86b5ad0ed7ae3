/*
 * Lazily loaded page of evaluations for one user, filtered by the "key" argument. Its arguments
 * supply uid and key, and EvaluationActivity passes the tab position as key. Loading starts only
 * on first visibility. Pages are numbered from 0 and fetched through HttpManager, and each
 * response either replaces or extends the adapter's list.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.views.base.BaseLazyListFragment;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.ui.adapter.MasterEvaluationAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class EachEvalutionFragment extends BaseLazyListFragment {

	private MasterEvaluationAdapter mAdapter;
	private int type;
	private int uid;
	RecyclerView recyclerView;
	PtrFrameLayout refreshLayout;




	private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
		@Override
		public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
			mAdapter = new MasterEvaluationAdapter(EachEvalutionFragment.this);
			mAdapter.setNoDataMsg("没有评价");
			mAdapter.unShowFooterView();
			return mAdapter;
		}
	};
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
		refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.refresh_layout);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		// type is sent unchanged as the filter to getMasterAppraise.
		type = getArguments().getInt("key");
		uid = getArguments().getInt("uid");
		if (getLoadingViewManager() != null) {
			getLoadingViewManager().setEmptyMessage("没有相关的评价信息", null);
		}
		// Paging starts at 0, which getDefaultPageOne is expected to return for the first page.
		setStartingPageNum(0);
		setPtrFrameLayout(refreshLayout);
	}

	@Override
	protected void onFirstUserVisible() {
		// Defers the first request until the user first sees this tab, instead of loading at
		// creation.
		loadData(getDefaultPageOne());
	}

	@Override
	protected void loadData(final int page) {
		HttpManager.getGetModeImpl().getMasterAppraise(page, uid, type,
				new ResultListUICallback<List<MasterEvaluation>>(this) {
					@Override
					public void onNext(List<MasterEvaluation> data) {
						// The adapter is created on the first response, through adapterListener.
						if(mAdapter==null)
							initRecyclerViewOrListView(adapterListener);
						// A response for the first page, or an earlier one, clears old rows so a
						// pull-to-refresh replaces the list. Later pages append.
						if (page <= getDefaultPageOne()) {
							mAdapter.clearData();
						}
						mAdapter.addDataList(data);
					}
				}.unShowDefaultMessage());
	}

}
