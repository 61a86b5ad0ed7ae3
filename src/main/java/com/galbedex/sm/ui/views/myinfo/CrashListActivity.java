/*
 * Lists stored crash logs from a GenericDao in pages of ten. Tapping an entry opens
 * CrashDetailActivity, and a long press offers to delete it. The DAO is opened in
 * initViewsAndEvents and closed in onDestroy. loadData does nothing while the DAO is null,
 * including when it could not be opened.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.os.Parcelable;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.base.views.base.SimpleBaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewItemDecoration;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.sm.R;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.entity.CrashBean;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CrashListActivity extends SimpleBaseListActivity {

	private DataAdapter mAdapter;


	private GenericDao<CrashBean> dbCommonSession;
	/**
	 * onCreateRecyclerViewAdapter is where mAdapter gets assigned. It also adds a divider in
	 * R.color.line_f2, sized 10dp converted to pixels.
	 */
	private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {

		@Override
		public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
			mAdapter = new DataAdapter();
			listRv.addItemDecoration(new RecyclerViewItemDecoration(CrashListActivity.this, 0, R.color.line_f2,
					ScreenUtils.dip2px(CrashListActivity.this,10)));
			return mAdapter;
		}
	};

	@Override
	protected void initViewsAndEvents() {
		setToolBarTitle("崩溃日志");
		try {
			dbCommonSession = new GenericDao<CrashBean>(CrashBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Runs after the DAO is created, so the base setup and the first loadData(0) can reach it.
		super.initViewsAndEvents();
		loadData(0);
	}

	@Override
	protected void loadData(int pageNumber) {
		if (dbCommonSession != null) {
			try {
				// Page n passes n*10 and n*10+9. For example, page 2 asks for 20 and 29.
				List<CrashBean> datas = dbCommonSession.queryRange(pageNumber * 10, pageNumber * 10 + 9);
				if (datas != null && !datas.isEmpty()) {
					// The first page creates the adapter if needed and clears old rows, so a
					// refresh replaces the list instead of appending to it.
					if (pageNumber == 0) {
						if(mAdapter==null)
							initRecyclerViewOrListView(adapterListener);
						mAdapter.clearData();
					}
					mAdapter.addDataList(datas);
					onLoadDataCompleted(true);
				} else {
					// An empty page is reported through onGetDataListFailed.
					// onLoadDataCompleted(true) still follows, so the refresh state is ended.
					onGetDataListFailed(new ReturnJsonCodeException("没有数据"));
					// 停止刷新
					onLoadDataCompleted(true);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				onLoadDataFailed(e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbCommonSession != null) {
			dbCommonSession.close();
			dbCommonSession = null;
		}
	}

	class DataAdapter extends BaseRVAdapter<CrashBean> {
		@Override
		protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_crash_item, viewGroup,
					false);
			return new SparseArrayViewHolder(view);
		}

		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewPosition) {
			SparseArrayViewHolder holder = (SparseArrayViewHolder) viewHolder;
			final CrashBean data = getData().get(position);
			// A new formatter is built on every bind, using the same pattern as the detail screen.
			SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
			simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
			holder.setText(R.id.crash_item_phone, "机型" + data.getMode())
					.setText(R.id.crash_item_version_code,data.getScode())
					.setText(R.id.crash_item_content, data.getContent());
			holder.setText(R.id.crash_item_time, simpleDateFormat.format(new Date(data.getTime())));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CrashListActivity.this.mContext, CrashDetailActivity.class);
					// The cast selects the Parcelable overload of putExtra, which
					// CrashDetailActivity reads back with getParcelableExtra.
					intent.putExtra("data", (Parcelable) data);
					startActivity(intent);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(v.getContext())
							.setMessage("是否删除这条日志？")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							}).setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The entry is removed from the in-memory list first. A failed
							// database delete is only printed, and the row stays hidden.
							getData().remove(data);
							if (dbCommonSession != null) {
								try {
									dbCommonSession.delete(data);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
							notifyDataSetChanged();

						}
					}).show();
					// Returning true consumes the long press, so the tap listener does not also
					// open the detail screen.
					return true;//拦截掉OnClick
				}
			});
		}

	}
}
