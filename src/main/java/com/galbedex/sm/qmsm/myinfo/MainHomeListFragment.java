/*
 * Lists pay-test entries from the home data in one list section whose single row holds a nested
 * list. initViewsAndEvents shows the loading state and asks the presenter for page one.
 * onMainDataResult stores the result and rebuilds the list through listAdapterListener, which adds
 * the section only when the data has entries. Later pages make no request and complete at once.
 * Tapping an entry opens its link in a web view, or PayTestInputActivity when it has no link.
 */
package com.galbedex.sm.qmsm.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseLazyListFragment;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.HomeMainData;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.module.quesnews.test.PayTestInputActivity;
import com.galbedex.sm.ui.views.ys.presenter.MainHomePresenter;
import com.galbedex.sm.ui.views.ys.presenter.impl.IMainHomeView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

@Presenter(MainHomePresenter.class)
public class MainHomeListFragment extends BaseLazyListFragment<MainHomePresenter> implements
		IMainHomeView {
	private RecyclerView recyclerView;
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_test_qm;
	}

	@Override
	protected void onFirstUserVisible() {

	}

	@Override
	protected void initViewsAndEvents(View rootView) {
		setPtrFrameLayout((PtrFrameLayout) rootView.findViewById(R.id.refresh_layout));
		recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_test_rv);
		// The loading manager may be absent; the loading state is shown only when it exists.
		if (getLoadingViewManager() != null) {
			getLoadingViewManager().loading();
		}
		loadData(getDefaultPageOne());
	}


	/**
	 * Latest presenter result; it stays null until the first response, and the adapter listener
	 * reads it.
	 */
	HomeMainData mainData;
	@Override
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	private OnCreateListAdapterListener listAdapterListener = new SimpleOnCreateListAdapterListener() {

		@Override
		public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter adapter,
		                                 List<BaseVLayoutAdapter> adapters) {
			// With no data yet, no section is added and the footer is left as it is.
			if (mainData != null) {
				if (mainData.getFive()!=null) {
					EvaluationAdapter subAdapter = new EvaluationAdapter();
					subAdapter.addDataList(mainData.getFive());
					adapters.add(subAdapter);
				}

				// The whole list comes from a single request, so no load-more footer is shown once
				// data is in.
				adapter.unShowFooterView();
			}
		}
	};
	@Override
	protected void loadData(int page) {
		// Only the first page goes to the presenter. A load-more for page 2 calls
		// onLoadDataCompleted(true) at once without a request.
		if (page == getDefaultPageOne()) {
			getPresenter().getData(page);
		} else {
			onLoadDataCompleted(true);
		}
	}

	@Override
	public void onMainDataResult(HomeMainData mainDataResult) {
		mainData = mainDataResult;
		// Each result rebuilds the adapters through the listener, so a refresh replaces the
		// section instead of appending to it.
		initRecyclerViewOrListView(listAdapterListener);
	}
	/**
	 * One outer row (getItemCount is 1) whose layout holds a nested RecyclerView that shows every
	 * item in this adapter's data list.
	 */
	class  EvaluationAdapter extends BaseVLayoutAdapter<SmPayTest> {

		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			RecyclerView recyclerView = (RecyclerView) ((SparseArrayViewHolder) viewHolder).getView(R.id.home_main_evaluation_qm_rv);
			recyclerView.setHasFixedSize(true);
			// Turning off nested scrolling lets the outer list handle scrolling for the inner one.
			recyclerView.setNestedScrollingEnabled(false);
			// A new layout manager and adapter are set on each bind; with a single row this
			// happens for that one row only.
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setAdapter(new RecyclerView.Adapter() {
				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
							.fragment_home_main_item_info_item_qm,parent,false);
					return new SparseArrayViewHolder(view);
				}

				@Override
				public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
					SparseArrayViewHolder viewHolder1 = (SparseArrayViewHolder) holder;
					// getData() here is the outer EvaluationAdapter's list, filled from
					// mainData.getFive().
					final SmPayTest payTest = getData().get(position);
					ImageLoader.getInstance().load(MainHomeListFragment.this, HttpStringUtil.getImageRealUrl(payTest.getBanner()),(ImageView) viewHolder1.getView(R.id.main_info_bg_iv_qm),R.drawable.icon_default_horizontal);
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A non-empty link opens the web view with the entry's title.
							// Otherwise the pay type id goes under "payid" inside a bundle stored
							// as the "sm_bundle" extra.
							if (!TextUtils.isEmpty(payTest.getLink())) {
								ActivityRouter.startWebViewActivity(getContext(),payTest.getTitle(),payTest.getLink(),null,3);
							} else {
								Intent intent = new Intent(getContext(),PayTestInputActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("payid",payTest.getPaytypeid());
								intent.putExtra("sm_bundle",bundle);
								startActivity(intent);
							}
						}
					});
				}

				@Override
				public int getItemCount() {
					return getData().size();
				}
			});
		}

		@Override
		public LayoutHelper onCreateLayoutHelper() {
			return new LinearLayoutHelper();
		}

		@Override
		public int getItemCount() {
			// Always 1, even for an empty list, which gives one row with an empty nested list.
			return 1;
		}

		@Override
		protected int getItemLayoutIds(int position) {
			return R.layout.fragment_home_main_item_evaluation_qm;
		}
	}
}
