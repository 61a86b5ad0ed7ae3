/*
 * Displays the logged-in user's service items in a pull-to-refresh list and lets the user add,
 * edit, publish, unpublish and delete them, with results returned by the presenter through the
 * IMyMasterService callbacks. On start it posts a cache load. The cache callback fills the list
 * and then requests page one from the network, and that result replaces the data. A toolbar toggle
 * drives an edit mode held both in the activity flag isEdting and in the adapter's isEditing; it
 * shows row checkboxes and slides up a bottom panel with select-all and delete. Selected rows are
 * kept as position strings in the adapter and turned back into items when delete is pressed.
 */
package com.galbedex.qince.views;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.BaseRVAdapter.OnRvItemClickListener;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.view.SmToast;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.R;
import com.galbedex.qince.presenter.MyMasterServicePresenter;
import com.galbedex.qince.views.dialog.AddServiceDialog;
import com.galbedex.qince.views.dialog.EditServiceDialog;
import com.galbedex.qince.views.impl.IMyMasterService;
import com.galbedex.sm.db.entity.SmMasterType;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务项目
 * 
 */
@Presenter(MyMasterServicePresenter.class)
public class MyMasterChatServiceActivity extends BaseListActivity<MyMasterServicePresenter> implements OnClickListener, IMyMasterService {

	private RecyclerView listRv;


	private FrameLayout editLayout;

	private TextView allTv;
	private TextView deleteTv;
	private Button addBtn;
	/**
	 * Only one panel animation runs at a time: open and close cancel this one before replacing it,
	 * so toggling during a slide reverses from the current offset instead of jumping.
	 */
	private ValueAnimator valueAnimator;

	/**
	 * 是否处于编辑状态
	 */
	private boolean isEdting;
	/**
	 * 是否是全选状态
	 */
	private boolean isSelectAll;

	/**
	 * Toggles edit mode; with no adapter yet it only clears the flag. Callers also invoke it with
	 * a null view after setting isEdting to true, which forces the closing branch: label back to
	 * 编辑, checkboxes hidden, panel slid away.
	 */
	OnClickListener toolBarRightListener = new OnClickListener() {

		@SuppressWarnings("unchecked")
		public void onClick(View v) {
			if (getAdapter() == null) {
				isEdting = false;
				return;
			}
			if (isEdting) {
				// 关闭
				isEdting = false;
				// The listener passes itself, so the same toolbar button keeps toggling between
				// the two states.
				setToolBarRight("编辑", false, this);
				((DataAdapter) getAdapter()).setEditing(false);
				closeEditLayout();
			} else {
				// 打开
				isEdting = true;
				setToolBarRight("取消", false, this);
				((DataAdapter) getAdapter()).setEditing(true);
				((DataAdapter) getAdapter()).unSelectAll();
				// Opening always starts from an empty selection, so the select-all label is reset
				// to match.
				allTv.setText("全选");
				
				openEditLayout();
			}
		}
	};

	@Override
	protected void initViewsAndEvents() {
		setToolBarTitle("我的服务项目");
		if (getLoadingViewManager() != null) {
			// The empty-state action reuses the add button's click, so both paths end in onClick's
			// add case.
			getLoadingViewManager().setEmptyMessage("您没有开通服务", "立即添加");
			getLoadingViewManager().setOnEmptyClickListener(new OnClickListener() {

				public void onClick(View v) {
					addBtn.callOnClick();
				}
			});
		}
		// Until a list arrives, the toolbar's right action adds services; it becomes the 编辑 toggle
		// once data is shown.
		setToolBarRight("添加", false, new OnClickListener() {

			public void onClick(View v) {
				getPresenter().loadAddServices();
			}
		});
		setPtrFrameLayout((PtrFrameLayout) findViewById(R.id.my_master_service_ptr));
		listRv = (RecyclerView) findViewById(R.id.my_master_service_rv);
		
		editLayout = (FrameLayout) findViewById(R.id.my_master_service_edit_layout);
		// Runs after layout so getMeasuredHeight is known; shifting the panel down by its own
		// height hides it until openEditLayout.
		editLayout.post(new Runnable() {
			
			@Override
			public void run() {
				editLayout.setTranslationY(editLayout.getMeasuredHeight());
			}
		});
		allTv = (TextView) findViewById(R.id.my_master_service_edit_all);
		allTv.setOnClickListener(this);
		deleteTv = (TextView) findViewById(R.id.my_master_service_edit_delete);
		deleteTv.setOnClickListener(this);
		addBtn = (Button) findViewById(R.id.my_master_service_add);
		addBtn.setOnClickListener(this);
		
		// Posting defers the cache load until the views are laid out; the cache callback then
		// triggers the network load.
		addBtn.post(new Runnable() {

			public void run() {
				loadCache();
			}
		});
	}
	
	/**
	 * Slides the edit panel from its current offset up to translation 0 over 500 ms with
	 * deceleration.
	 */
	private void openEditLayout(){
		if (valueAnimator != null) {
			valueAnimator.cancel();
		}
		valueAnimator = ValueAnimator.ofFloat(editLayout.getTranslationY(), 0);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.setDuration(500);
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float y = (Float) animation.getAnimatedValue();
				editLayout.setTranslationY(y);
			}
		});
		valueAnimator.start();
	}
	
	/**
	 * Mirror of openEditLayout, sliding down by the panel's measured height. For example, with a
	 * 120 px panel half open at 60, it animates from 60 to 120.
	 */
	private void closeEditLayout(){
		if (valueAnimator != null) {
			valueAnimator.cancel();
		}
		valueAnimator = ValueAnimator.ofFloat(editLayout.getTranslationY(), editLayout.getMeasuredHeight());
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.setDuration(500);
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float y = (Float) animation.getAnimatedValue();
				editLayout.setTranslationY(y);
			}
		});
		valueAnimator.start();
	}

	/**
	 * Binds SmMasterType rows in two layouts and keeps the edit-mode selection that the activity
	 * reads when deleting.
	 */
	class DataAdapter extends BaseRVAdapter<SmMasterType> {

		/**
		 * Positions in getData(), stored as decimal strings (3 as "3"). contains and remove
		 * compare strings, and the delete handler parses them back with Integer.valueOf.
		 */
		private List<String> selectItem = new ArrayList<String>();
		private boolean isEditing;

		private final static int TYPE_ONE_TIME = 1;
		private final static int TYPE_ONE_NORMAL = 2;

		@Override
		protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View itemView = null;
			if (viewType == TYPE_ONE_NORMAL) {
				itemView = getLayoutInflater().inflate(R.layout.item_master_my_service_item, parent, false);
			} else {
				itemView = getLayoutInflater().inflate(R.layout.item_master_info_service_item_image, parent, false);
			}
			SparseArrayViewHolder holder = new SparseArrayViewHolder(itemView);
			
			return holder;
		}

		@Override
		protected void onBindItemViewHolder(ViewHolder viewHolder, final int dataPosition, int viewType) {
			SparseArrayViewHolder holder = (SparseArrayViewHolder) viewHolder;
			final SmMasterType data = getData().get(dataPosition);
			if (viewType == TYPE_ONE_NORMAL) {
				String title = data.getTitle();
				String price = data.getPristr();
				String content = data.getContent();
				// Built from the count, e.g. count 12 gives 已有12人咨询过.
				String tips = "已有" + data.getCount() + "人咨询过";
				holder.setText(R.id.item_master_service_type_tv, title)
				.setText(R.id.item_master_service_price_tv, price)
				.setText(R.id.item_master_service_introduce_tv, content)
				.setText(R.id.item_master_service_tips_tv, tips);
				ImageView icon = (ImageView) holder.getView(R.id.item_master_service_icon_iv);
				String url = HttpStringUtil.getRealUrl(data.getImgurl());
				ImageLoader.getInstance().load(MyMasterChatServiceActivity.this, url, icon);
				CheckBox checkBox = (CheckBox) holder.getView(R.id.item_master_service_icon_check);
				if (isEditing) {
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setOnCheckedChangeListener(null);
					checkBox.setChecked(selectItem.contains("" + dataPosition));
					// The old listener is cleared before setChecked and the new one attached after,
					// so binding a recycled row does not fire a listener with a stale position and change the selection.
					checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
							// Checking adds the position once. Unchecking removes it and, if
							// select-all was on, drops that state and resets its label. Either way
							// the delete label shows the new count, e.g. 删除(2).
							if (b) {
								if (!selectItem.contains("" + dataPosition)) {
									selectItem.add("" + dataPosition);
								}
							} else {
								if (isSelectAll) {
									isSelectAll = false;
									allTv.setText("全选");
								}
								selectItem.remove("" + dataPosition);
							}
							deleteTv.setText("删除(" + selectItem.size() + ")");
						}
					});
				} else {
					checkBox.setVisibility(View.GONE);
				}
				TextView status = (TextView) holder.getView(R.id.item_master_service_status);
				// kind 1 is shown as published; any other value as unpublished.
				if (data.getKind() == 1) {
					status.setText("已发布");
					status.setBackgroundResource(R.drawable.club_right_half_bg);
				} else {
					status.setText("未发布");
					status.setBackgroundResource(R.drawable.club_right_half_gray_bg);
				}
			} else {
				// Image-only rows show the large image, with a default drawable passed to the
				// loader.
				ImageView imageView = (ImageView) holder.getView(R.id.item_bg_layout);
				String imgUrl = HttpStringUtil.getRealUrl(data.getBigimg());
				ImageLoader.getInstance().load(MyMasterChatServiceActivity.this, imgUrl, imageView,
						R.drawable.icon_default_horizontal);
			}
		}

		/**
		 * Rows whose stid is -1 use the image layout; every other row uses the normal layout with
		 * text, status and checkbox.
		 */
		@Override
		public int getRealItemType(int position) {
			return (getData().get(position).getStid() == -1) ? TYPE_ONE_TIME : TYPE_ONE_NORMAL;
		}

		/**
		 * Entering or leaving edit mode always clears the selection and rebinds every row so the
		 * checkboxes appear or hide.
		 */
		public void setEditing(boolean isEditing) {
			this.isEditing = isEditing;
			unSelectAll();
		}

		/**
		 * Adds each index from 0 to getItemCount()-1 not already present, then rebinds so onBind
		 * shows those checkboxes as checked.
		 */
		public void selectAll() {
			int c = getItemCount();
			for (int i = 0; i < c; ++i) {
				if (!selectItem.contains("" + i)) {
					selectItem.add("" +i);
				}
			}
			notifyDataSetChanged();
		}

		public void unSelectAll() {
			selectItem.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_master_service;
	}

	@Override
	protected RecyclerView getRecyclerView() {
		return listRv;
	}

	/**
	 * Only page one triggers a request; for other pages it reports completion with true at once.
	 * Before fetching page one it closes any open edit mode and clears its selection, because the
	 * stored positions refer to the old list.
	 */
	@Override
	protected void loadData(int page) {
		if (page == getDefaultPageOne()) {
			isEdting = true;
			toolBarRightListener.onClick(null);
			getPresenter().loadMyServices(getLoginUser().getUserId());
		} else {
			onLoadDataCompleted(true);
		}
	}

	private void loadCache() {
		getPresenter().loadCachedMyServices(getLoginUser().getUserId());
	}

	/**
	 * Null results are ignored. The adapter is created on first data and the list made visible,
	 * then its contents are replaced wholesale and the toolbar switches to the 编辑 toggle.
	 */
	public void onGetMyMasterServiceResult(List<SmMasterType> data) {
		if (data != null) {
			if (getAdapter() == null) {
				initRecyclerViewOrListView(adapterListener);
				getRecyclerView().setVisibility(View.VISIBLE);
			}
			getAdapter().clearData();
			getAdapter().addDataList(data);
			setToolBarRight("编辑", false, toolBarRightListener);
		} 
	}

	/**
	 * Fills the list like onGetMyMasterServiceResult and also reports cache success. Whether or
	 * not the cache held data, it then requests page one, so cached rows show first and network
	 * rows replace them.
	 */
	public void onGetMyMasterServiceCache(List<SmMasterType> data) {
		if (data != null) {
			if (getAdapter() == null) {
				initRecyclerViewOrListView(adapterListener);
			}
			getAdapter().clearData();
			((DataAdapter) getAdapter()).addDataList(data);
			onLoadCacheSuccess();
			setToolBarRight("编辑", false, toolBarRightListener);
		}
		loadData(getDefaultPageOne());
	}

	/**
	 * Opens the add dialog only for a non-empty list of addable services and refreshes after a
	 * successful submit; otherwise it toasts that nothing more can be added.
	 */
	public void onGetAddService(List<SmMasterType> data) {
		if (data != null && !data.isEmpty()) {
			new AddServiceDialog(this).setServices(data).setUserId(getLoginUser().getUserId())
					.setOnSubmitSuccessListener(new AddServiceDialog.OnSubmitSuccessListener() {

						public void onSubmit() {
							refreshData();
						}
					}).show();
		} else {
			SmToast.showToast(this, "无更多可添加服务");
		}
	}

	/**
	 * Removes each deleted item from the adapter data by equals; if the list becomes empty it
	 * shows the loading view and hides the list. It then leaves edit mode, drops the adapter and
	 * refreshes, so the list is rebuilt from a fresh load.
	 */
	public void onDeleteMyServiceSuccess(String msg, List<SmMasterType> data) {
		SmToast.showToast(mContext, msg);
		if (getAdapter() != null) {
			for (SmMasterType type : data) {
				getAdapter().getData().remove(type);
			}
			((RecyclerView.Adapter) getAdapter()).notifyDataSetChanged();
			if (getAdapter().getData().isEmpty() && getLoadingViewManager() != null) {
				getLoadingViewManager().loading();
				getRecyclerView().setVisibility(View.GONE);
			}
		}
		
		isEdting = true;
		toolBarRightListener.onClick(null);
		deleteTv.callOnClick();
		releaseAdapter();
		refreshData();
	}

	/**
	 * Supplies the DataAdapter when the base class first creates the list, wiring row taps and
	 * hiding the footer.
	 */
	private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
		public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
			DataAdapter adapter = new DataAdapter();
			adapter.setItemClickListener(new OnRvItemClickListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(ViewHolder viewHolder, int position) {
					// In edit mode a tap toggles the row's checkbox, which fires the listener set
					// in onBind and updates the selection; the null check skips rows without that
					// checkbox.
					if (isEdting) {
						CheckBox check = (CheckBox) ((SparseArrayViewHolder)viewHolder).getView(R.id.item_master_service_icon_check);
						if (check != null) {
							check.setChecked(!check.isChecked());
						}
					} else {
						final SmMasterType data = ((DataAdapter) getAdapter()).getData().get(position);
						String[] items = new String[4];
						// The first action follows publish state: kind 1 offers 设为未发布, otherwise
						// 发布.
						if (data.getKind() == 1) {
							items = new String[] { "设为未发布", "编辑", "删除", "取消" };
						} else {
							items = new String[] { "发布", "编辑", "删除", "取消" };
						}
						new AlertDialog.Builder(MyMasterChatServiceActivity.this)
								.setTitle(data.getTitle())
								.setItems(items, new DialogInterface.OnClickListener() {

									// which indexes the items array: 0 toggles publishing, 1
									// edits, 2 deletes, and 3 (取消) falls to default and only
									// dismisses.
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										switch (which) {
											case 0: {
												// The status sent is the opposite state: 2 when the
												// item is currently kind 1, otherwise 1.
												if (data.getKind() == 1) {
													getPresenter().setServiceStatus(data, getLoginUser().getUserId(), 2);
												} else {
													getPresenter().setServiceStatus(data, getLoginUser().getUserId(), 1);
												}
												break;
											}
											case 1: {

												new EditServiceDialog(MyMasterChatServiceActivity.this).setSmMasterType(data)
														.setUserId(getLoginUser().getUserId())
														.setOnSubmitSuccessListener(new EditServiceDialog.OnSubmitSuccessListener() {

															public void onSubmit(SmMasterType type) {
																// indexOf relies on SmMasterType equality to find
																// the edited row; -1 means it is no longer listed,
																// so nothing is refreshed.
																int pos = getAdapter().getData().indexOf(type);
																if (pos != -1) {
																	((DataAdapter) getAdapter()).notifyItemChanged(pos);
																}
															}
														}).show();

												break;
											}
											case 2: {
												// A single delete goes through the same presenter
												// call as a batch, so onDeleteMyServiceSuccess
												// handles both.
												List<SmMasterType> list = new ArrayList<SmMasterType>();
												list.add(data);
												getPresenter().deleteMyServices(list,
														getLoginUser().getUserId());
												break;
											}

											default:
												break;
										}
									}
								}).show();
					}
				}
			});
			adapter.unShowFooterView();
			
			return adapter;
		}
	};

	/**
	 * Refreshes only the row equal to the returned item; it requires an existing adapter.
	 */
	public void onSetServiceStatusResult(SmMasterType type) {
		int pos = getAdapter().getData().indexOf(type);
		if (pos != -1) {
			((RecyclerView.Adapter) getAdapter()).notifyItemChanged(pos);
		}
	}

	/**
	 * After the base failure handling, if nothing is shown the toolbar reverts from 编辑 to 添加 so
	 * services can still be added.
	 */
	public void onGetDataListFailed(Throwable failedCase) {
		super.onGetDataListFailed(failedCase);
		if (getAdapter() == null || getAdapter().getData().isEmpty()) {
			setToolBarRight("添加", false, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getPresenter().loadAddServices();
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_master_service_edit_all: {
				// Flips select-all, applies it to the adapter and sets the label to the next
				// available action.
				isSelectAll = !isSelectAll;
				if (isSelectAll) {
					((DataAdapter) getAdapter()).selectAll();
					allTv.setText("取消全选");
				} else {
					((DataAdapter) getAdapter()).unSelectAll();
					allTv.setText("全选");
				}
				break;
			}
			case R.id.my_master_service_edit_delete: {
				// Does nothing when there is no adapter or nothing is selected; a missing login
				// user shows a toast instead.
				if (getAdapter() == null || ((DataAdapter) getAdapter()).selectItem.size() == 0) {
					break;
				}
				if (getLoginUser() == null) {
					SmToast.showToast(mContext, "数据异常");
					break;
				}
				List<SmMasterType> list = new ArrayList<SmMasterType>();
				// Maps each stored position string back to its item in selection order, e.g.
				// selection ["2","0"] sends item 2 then item 0.
				for (int i = 0; i < ((DataAdapter) getAdapter()).selectItem.size(); i++) {
					String posStr = ((DataAdapter) getAdapter()).selectItem.get(i);
					list.add(((DataAdapter) getAdapter()).getData().get(Integer.valueOf(posStr)));
				}
				getPresenter().deleteMyServices(list, getLoginUser().getUserId());
				break;
			}
			case R.id.my_master_service_add:{
				getPresenter().loadAddServices();
				break;
			}
		}
	}
}
