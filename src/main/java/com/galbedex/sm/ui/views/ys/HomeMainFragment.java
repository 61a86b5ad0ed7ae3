/*
 * Builds the home screen as one vertical list made of stacked section adapters, all filled from a
 * single HomeMainData result. The list comes into view, loadData asks MainHomePresenter for the
 * first page, and the presenter calls back onMainDataResult. That callback stores the model in
 * mData and rebuilds the list through adapterListener. The listener adds one adapter per non-null
 * section, in a fixed order: banner, test pager, master grid, user reviews and popular tests. Most
 * sections render as a single list item that holds its own nested RecyclerView, ViewPager or
 * Banner.
 */
package com.galbedex.sm.ui.views.ys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseLazyListFragment;
import com.galbedex.base.views.impl.BannerClickListener;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.HomeMainData;
import com.galbedex.sm.db.entity.SmMasterType;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.db.entity.Smmaintip;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.db.entity.UserAppraiseJson;
import com.galbedex.sm.module.quesnews.test.PayTestInputActivity;
import com.galbedex.sm.ui.util.customwidget.GridSpacingDecoration;
import com.galbedex.sm.ui.views.home.CommentDetailsActivity;
import com.galbedex.sm.ui.views.home.UserInfoListActivity;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.galbedex.sm.ui.views.ys.presenter.MainHomePresenter;
import com.galbedex.sm.ui.views.ys.presenter.impl.IMainHomeView;
import com.galbedex.ysb.views.MainActivity;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 首页
 */
@Presenter(MainHomePresenter.class)
public class HomeMainFragment extends BaseLazyListFragment<MainHomePresenter>
	implements IMainHomeView{
	/**
	 * Key for the pay type id inside the "sm_bundle" extra sent to PayTestInputActivity.
	 */
	public static final String PAY_ID = "payid";
	/**
	 * Columns per test page; with TestAdapter.row of 2 this gives 10 items per pager page.
	 */
	public static final int COUNT_CUL = 5;// 列数
	/**
	 * Set only by onMainDataResult and read by adapterListener; while it is null the listener adds
	 * no sections.
	 */
	private HomeMainData mData;
	/**
	 * Assigned in initViewsAndEvents, so getRecyclerView returns null before the view has been set
	 * up.
	 */
	private RecyclerView listRv;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_home_main;
	}

	@Override
	public RecyclerView getRecyclerView() {
		return listRv;
	}

	@Override
	protected void initViewsAndEvents(View view) {
		// Hands the pull-to-refresh container to the base class before the list is looked up.
		setPtrFrameLayout((PtrFrameLayout) view.findViewById(R.id.refresh_layout));
		listRv = (RecyclerView)view.findViewById(R.id.main_home_rv);
		ImageView rightTip = (ImageView)view.findViewById(R.id.main_tip_right);
		TextView searchView = (TextView)view.findViewById(R.id.fragment_search);
		rightTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sign-in screen opens only for a logged-in user; otherwise the tap does
				// nothing.
				if(getLoginUser() != null) {
					ActivityRouter.startActivity(getContext(), ActivityRouterConfig.SIGN_IN_ACTIVITY, 0);
				}
			}
		});
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search screen receives type "2" as a routed parameter.
				Map<String, String> map = new HashMap<>();
				map.put("type", "2");
				ActivityRouter.startActivity(getContext(), ActivityRouterConfig.ACTIVITY_SEARCH,
					map, false, 0);
				// Applied right after the start call so the search screen fades in and out instead
				// of using the default transition.
				getActivity().overridePendingTransition(R.anim.ask_fade_in, R.anim.ask_fade_out);
			}
		});
		// The loading state is shown only when the base class supplies a manager, hence the null
		// check.
		if (getLoadingViewManager() != null) {
			getLoadingViewManager().loading();
		}
	}

	@Override
	protected void onFirstUserVisible() {
		// Lazy loading: nothing is fetched until the fragment is first visible, and then only page
		// one.
		loadData(getDefaultPageOne());
	}

	@Override
	protected void loadData(int page) {
		// The whole home screen comes from one response, so only the first page goes to the
		// presenter. Any later page reports completion at once without a request.
		if (page == getDefaultPageOne()) {
			getPresenter().getData(page);
		} else {
			onLoadDataCompleted(true);
		}
	}

	@Override
	public void onMainDataResult(HomeMainData model) {
		// The model is stored before the rebuild because adapterListener reads mData, not the
		// argument.
		this.mData = model;
		initRecyclerViewOrListView(adapterListener);
	}

	/**
	 * Each section is added only when its list is non-null, and the order of the adds is the order
	 * on screen. A non-null but empty list still adds the adapter: the banner and test adapters
	 * then report 0 items, while the master and review adapters still report 1.
	 */
	private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener(){
		@Override
		public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter adapter, List<BaseVLayoutAdapter> adapters) {
			if(mData != null) {
				if(mData.getFirst() != null){
					ADBannerAdapter bannerAdapter = new ADBannerAdapter(HomeMainFragment.this);
					bannerAdapter.addDataList(mData.getFirst());
					adapters.add(bannerAdapter);
				}
				if(mData.getSecond() != null){
					TestAdapter testAdapter = new TestAdapter();
					testAdapter.addDataList(mData.getSecond());
					adapters.add(testAdapter);
				}
				if(mData.getThrid() != null){
					MasterListAdapter masterListAdapter = new MasterListAdapter();
					masterListAdapter.addDataList(mData.getThrid());
					adapters.add(masterListAdapter);
				}
				if(mData.getFour() != null){
					MasterEvaluationAdapter masterEvaluationAdapter = new MasterEvaluationAdapter();
					masterEvaluationAdapter.addDataList(mData.getFour());
					adapters.add(masterEvaluationAdapter);
				}
				if(mData.getFive() != null){
					InformationAdapter informationAdapter = new InformationAdapter();
					informationAdapter.addDataList(mData.getFive());
					adapters.add(informationAdapter);
				}
				// There is only one page of home data, so the load-more footer is hidden.
				adapter.unShowFooterView();
				// A new pool is made on every rebuild. Setting its limit for TestAdapter.VIEWTYPE
				// to 0 means the holder that carries the test ViewPager is never kept for reuse,
				// so it is recreated rather than handed to another position.
				RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
				listRv.setRecycledViewPool(recycledViewPool);// 设置Item复用池
				recycledViewPool.setMaxRecycledViews(TestAdapter.VIEWTYPE, 0);// 设置Item最大复用数
			}
		}
	};

	/*轮播广告*/
	class ADBannerAdapter extends BaseVLayoutAdapter<Smmaintip> {
		/**
		 * Used both as the context source and as the lifecycle owner passed to the image loader.
		 */
		private Fragment fragment;

		public ADBannerAdapter(Fragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder parentHolder, int position) {
			SparseArrayViewHolder holder = (SparseArrayViewHolder)parentHolder;
			Banner bannerView = (Banner)holder.getView(R.id.all);
			bannerView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);// 设置BANNER样式
			// 设置图片加载器
			bannerView.setImageLoader(new com.youth.banner.loader.ImageLoader() {

				@Override
				public void displayImage(Context context, Object path, ImageView imageView) {
					// Banner hands each element given to setImages back as path. The cast holds
					// because setImages receives getData(), a list of Smmaintip.
					Smmaintip banner = (Smmaintip) path;
					ImageLoader.getInstance().load(ADBannerAdapter.this.fragment, banner.getImgurl(), imageView);
				}
			});
			bannerView.setImages(getData()); // 设置组件数据
			// 设置待点击列表
			bannerView.setOnBannerListener(new BannerClickListener(fragment.getContext(), getData()));
			//预设动画样式
			bannerView.setBannerAnimation(Transformer.Default);
			// 设置是否自动播放
			bannerView.isAutoPlay(true);
			// 设置自动播放的间隔时间，单位毫秒
			bannerView.setDelayTime(3000);
			// 设置指示器位置
			bannerView.setIndicatorGravity(BannerConfig.CENTER);
			// Called last so the style, loader, images and timing set above take effect when the
			// banner starts.
			bannerView.start();// 启动
		}

		@Override
		public LayoutHelper onCreateLayoutHelper() {
			return new LinearLayoutHelper();
		}

		@Override
		public int getItemCount() {
			// The whole banner is one list item, shown only when there is at least one entry.
			return getData().isEmpty()? 0: 1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Built in code at full width and 175dp tall, converted to pixels. Setting the id to
			// R.id.all lets onBindItemViewHolder find it through holder.getView.
			Banner banner = new Banner(fragment.getContext());
			banner.setLayoutParams(new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT,
				ScreenUtils.dip2px(fragment.getContext(), 175)));
			banner.setId(R.id.all);
			return new SparseArrayViewHolder(banner);
		}
	}

	/*测算*/
	class TestAdapter extends BaseVLayoutAdapter<SmMasterType> {
		/**
		 * Rows per pager page; it is multiplied by COUNT_CUL to get the page capacity passed to
		 * addDataIntoList.
		 */
		private int row = 2;    // 行数
		/**
		 * One list per pager page, rebuilt on every bind and also handed to MainActivity.
		 */
		private ArrayList[] data4Page;   // 按页分组的数据
		private IndicatorAdapter indicatorAdapter;
		/**
		 * Fixed view type that the pool limit in adapterListener targets, so the two values must
		 * stay the same.
		 */
		private static final int VIEWTYPE = 10110;    // ItemViewType
		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder parentHolder, int position) {
			SparseArrayViewHolder holder = (SparseArrayViewHolder)parentHolder;
			// 算页数
			int dataCount = getData().size();
			// Each page holds row * COUNT_CUL = 10 items, and the count is rounded up. For
			// example, 7 items give 1 page, 10 items give 1 page and 23 items give 3 pages.
			int page = (dataCount + row * COUNT_CUL - 1) / (row * COUNT_CUL);   // 页数
			// Slots start out null and are created on demand by addDataIntoList. With no data the
			// adapter reports 0 items, so this code is not reached with a page count of 0.
			data4Page = new ArrayList[page];
			// Carries the last page filled, so each item starts at the current page instead of
			// scanning from page 0.
			int tempPage = 0;
			// 这个模块的数据全部分装到子页数据中去
			for (SmMasterType item : getData()){
				tempPage = addDataIntoList(row * COUNT_CUL, tempPage, item);
			}
			// 设置给homeActivity
			Activity activity = getActivity();
			// The paged lists reach the host only when it is MainActivity. The pager pages below
			// get just their position index.
			if(activity instanceof MainActivity) {
				((MainActivity) activity).setTestMasterTypeList(data4Page);
			}
			ViewPager testVP = (ViewPager) holder.getView(R.id.item_main_test_vp);
			// 给ViewPager赋值页面
			if(testVP.getAdapter() == null) {
				testVP.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
					@Override
					public Fragment getItem(int position) {
						return MainTestFragment.getInstance(position);
					}

					@Override
					public int getCount() {
						return data4Page.length;
					}

					@Override
					public long getItemId(int position) {
						// FragmentPagerAdapter looks up an existing fragment by a tag built from
						// this id. A random id never matches, so getItem builds a new fragment
						// each time a page is created.
						return new Random().nextLong();// 完全对应页面,不能复用
					}

					@Override
					public void destroyItem(ViewGroup container, int position, Object object) {
						// The fragment is removed instead of detached, which fits the ids never
						// repeating. commitAllowingStateLoss avoids a failure if the state has
						// already been saved.
						getChildFragmentManager().beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
					}
				});
			} else {
				testVP.getAdapter().notifyDataSetChanged();
			}
			// 10 is row * COUNT_CUL, so the dot indicator appears only when there are at least two
			// pages. For example, 11 items give 2 pages and 2 dots.
			if(dataCount > 10) { // 相关数据超过了一页时候
				RecyclerView indicatorRv = (RecyclerView) holder.getView(R.id.item_main_test_indicator);
				indicatorRv.setLayoutManager(new LinearLayoutManager(getContext(),
					LinearLayoutManager.HORIZONTAL, false));
				indicatorAdapter = new IndicatorAdapter(data4Page.length);
				indicatorRv.setAdapter(indicatorAdapter);
				indicatorRv.setNestedScrollingEnabled(false);
				indicatorRv.setHasFixedSize(true);

				// Keeps the indicator's selected dot in step with the page being shown.
				testVP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
					@Override
					public void onPageSelected(int position) {
						indicatorAdapter.setSelectedItem(position);
					}
				});
			}
		}

		// 数据从dataIndex开始填充，返回当前index
		private int addDataIntoList(int row, int dataIndex,  SmMasterType value){
			ArrayList list = data4Page[dataIndex];
			if(list == null){
				list = new ArrayList();
			}
			if(list.size() < (row)){
				list.add(value);
				data4Page[dataIndex] = list;
			} else {
				dataIndex = addDataIntoList(row, ++dataIndex, value);
			}
			return dataIndex;
		}

		@Override
		protected int getItemLayoutIds(int position) {
			return R.layout.item_fragment_home_test;
		}

		@Override
		public LayoutHelper onCreateLayoutHelper() {
			return new LinearLayoutHelper();
		}

		@Override
		public int getItemViewType(int position) {
			return VIEWTYPE;
		}

		@Override
		public int getItemCount() {
			return getData().isEmpty() ? 0 : 1;
		}

		/**
		 * Draws one dot per pager page; selectedItem starts at 0, matching the pager's first page.
		 */
		private class IndicatorAdapter extends RecyclerView.Adapter{
			int selectedItem;
			int count;

			public IndicatorAdapter(int count) {
				this.count = count;
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				FrameLayout frameLayout = new FrameLayout(parent.getContext());
				frameLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
					RecyclerView.LayoutParams.WRAP_CONTENT));
				ImageView indicatorItem = new ImageView(parent.getContext());
				// The dot is 50 pixels wide, a raw pixel value rather than dp.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				indicatorItem.setLayoutParams(params);
				indicatorItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// The ImageView itself becomes the item view. findViewById checks the view it is
				// called on first, so the lookup of id 0 in onBindViewHolder returns this
				// ImageView.
				indicatorItem.setId(0);
				indicatorItem.setLayoutParams(params);
				return new SparseArrayViewHolder(indicatorItem);
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				ImageView indicatorItem = (ImageView) holder.itemView.findViewById(0);
				if(position == selectedItem){
					indicatorItem.setImageResource(R.drawable.ic_page_indicator_focused);
				} else {
					indicatorItem.setImageResource(R.drawable.ic_page_indicator);
				}
			}

			@Override
			public int getItemCount() {
				return count;
			}

			/**
			 * Rebinds every dot so that only the new position shows the focused image.
			 */
			public void setSelectedItem(int selectedItem){
				this.selectedItem = selectedItem;
				notifyDataSetChanged();
			}
		}
	}

	/*大师列表*/
	class MasterListAdapter extends BaseVLayoutAdapter<TotalRank> {

		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder parentHolder, int position) {
			SparseArrayViewHolder holder = (SparseArrayViewHolder)parentHolder;
			RecyclerView rvList = (RecyclerView)holder.getView(R.id.home_main_list_rv);
			rvList.setHasFixedSize(true);
			rvList.setNestedScrollingEnabled(false);
			// Four-column grid of masters, rebuilt on every bind.
			rvList.setLayoutManager(new GridLayoutManager(getContext(), 4));
			// The value read from R.dimen.item_7 is passed as the grid spacing, despite the
			// variable name.
			int spanCount = getResources().getDimensionPixelSize(R.dimen.item_7);//列边距
			// The decoration is added only on the first bind of this RecyclerView.
			if (rvList.getItemDecorationCount() == 0) {
				rvList.addItemDecoration(new GridSpacingDecoration(spanCount));
			}
			// A new inner adapter on each bind reads the outer adapter's current getData().
			rvList.setAdapter(new RecyclerView.Adapter() {
				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_main_master_list_item,
						parent, false);
					return new SparseArrayViewHolder(view);
				}

				@Override
				public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
					SparseArrayViewHolder viewHolder = (SparseArrayViewHolder)holder;
					final TotalRank data = (TotalRank) getData().get(position);
					viewHolder.setText(R.id.main_master_list_name, data.getFirstname());
					ImageView headView = (ImageView)viewHolder.getView(R.id.main_master_list_head);
					ImageLoader.getInstance().loadCircleHead(HomeMainFragment.this,
						HttpStringUtil.getImageRealUrl(data.getUserHeadUrl()), headView, 0, 65);
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 进入个人详情界面
							Intent intent = new Intent(getContext(), UserInfoActivity.class);
							// The profile screen reads the other user's id from the "otherUserId"
							// extra.
							intent.putExtra("otherUserId", data.getAppuserId());
							startActivity(intent);
						}
					});
				}

				@Override
				public int getItemCount() {
					// At most 8 masters are shown, two full rows of four; fewer data items show
					// fewer cells.
					return getData().size() <= 8 ? getData().size(): 8;
				}
			});
		}

		@Override
		protected int getItemLayoutIds(int position) {
			return R.layout.fragment_home_main_item_master_list;
		}

		@Override
		public LayoutHelper onCreateLayoutHelper() {
			return new LinearLayoutHelper();
		}

		@Override
		public int getItemCount() {
			// Always one item, even when the data list is empty; the inner grid then shows
			// nothing.
			return 1;
		}
	}

	/*大师评价*/
	class MasterEvaluationAdapter extends BaseVLayoutAdapter<UserAppraiseJson> {

		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder parentHolder, int position) {
			SparseArrayViewHolder holder = (SparseArrayViewHolder)parentHolder;
			holder.getView(R.id.home_main_evaluation_more).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "more" button opens the full list of user reviews.
					startActivity(new Intent(getContext(),UserInfoListActivity.class));
				}
			});
			holder.setText(R.id.home_main_master_tip, "用户晒单");
			RecyclerView rvList = (RecyclerView)holder.getView(R.id.home_main_evaluation_rv);
			rvList.setHasFixedSize(true);
			rvList.setNestedScrollingEnabled(false);
			rvList.setLayoutManager(new LinearLayoutManager(getContext()));
			rvList.setAdapter(new RecyclerView.Adapter() {

				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.fragment_home_main_item_evaluation_item, parent, false);
					return new SparseArrayViewHolder(view);
				}

				@Override
				public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
					SparseArrayViewHolder viewHolder = (SparseArrayViewHolder)holder;
					final UserAppraiseJson data = (UserAppraiseJson)getData().get(position);
					// createtime is expected to be epoch milliseconds in a string. Long.valueOf
					// throws NumberFormatException on null or non-numeric text, so a bad value
					// stops the bind. A value of "0" formats as 1970-01-01 in the device time
					// zone.
					String time = data.getCreatetime();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					time =  format.format(new Date(Long.valueOf(time)));
					// A null username falls back to "用户" and a null type falls back to an empty
					// string; content is set as given.
					viewHolder
						.setText(R.id.main_evaluation_name, data.getUsername() == null ? "用户":data.getUsername())
						.setText(R.id.main_evaluation_time, time)
						.setText(R.id.main_evaluation_content, data.getContent())
						.setText(R.id.main_evaluation_type, data.getType() == null ? "" :data.getType());
					ImageLoader.getInstance().load(HomeMainFragment.this,
						HttpStringUtil.getImageRealUrl(data.getUserhead()),
						(ImageView)viewHolder.getView(R.id.main_evaluation_header), R.drawable.userinfo);
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The detail screen gets the review text, its mid and the username as
							// separate extras.
							Intent intent = new Intent(getContext(), CommentDetailsActivity.class);
							intent.putExtra("content",data.getContent());
							intent.putExtra("mid",data.getMid());
							intent.putExtra("name",data.getUsername());
							startActivity(intent);
						}
					});
				}

				@Override
				public int getItemCount() {
					// At most 3 reviews are shown here; the "more" button leads to the rest.
					return getData().size() <= 3 ? getData().size(): 3;
				}
			});
		}

		@Override
		protected int getItemLayoutIds(int position) {
			return R.layout.fragment_home_main_item_evaluation;
		}

		@Override
		public LayoutHelper onCreateLayoutHelper() {
			return new LinearLayoutHelper();
		}

		@Override
		public int getItemCount() {
			return 1;
		}
	}

	/*热门测算*/
	class InformationAdapter extends BaseVLayoutAdapter<SmPayTest> {

		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder parentHolder, int position) {
			SparseArrayViewHolder holder = (SparseArrayViewHolder)parentHolder;
			// Reuses the review section layout, so the "more" button it contains is hidden for
			// this section.
			holder.getView(R.id.home_main_evaluation_more).setVisibility(View.GONE);
			holder.setText(R.id.home_main_master_tip, "热门测算");
			RecyclerView rvList = (RecyclerView)holder.getView(R.id.home_main_evaluation_rv);
			rvList.setHasFixedSize(true);
			rvList.setNestedScrollingEnabled(false);
			rvList.setLayoutManager(new LinearLayoutManager(getContext()));
			rvList.setAdapter(new RecyclerView.Adapter() {
				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.fragment_home_main_item_info_item, parent, false);
					return new SparseArrayViewHolder(view);
				}

				@Override
				public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {// 资讯列表
					SparseArrayViewHolder viewHolder = (SparseArrayViewHolder)holder;
					final SmPayTest data = (SmPayTest) getData().get(position);

					final ImageView mainInfoIv = (ImageView)viewHolder.getView(R.id.main_info_bg_iv);
					ImageLoader.getInstance().load(HomeMainFragment.this,
						HttpStringUtil.getImageRealUrl(data.getBanner()), mainInfoIv, R.drawable.icon_default_horizontal);
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//跳转到详情
							if(!TextUtils.isEmpty(data.getLink())) {
								ActivityRouter.startWebViewActivity(getContext(), data.getTitle(), data.getLink(), null,
									3);
							} else {
								Intent intent = new Intent(getContext(), PayTestInputActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt(PAY_ID, data.getPaytypeid());
								intent.putExtra("sm_bundle", bundle);
								startActivity(intent);
							}
						}
					});
				}

				@Override
				public int getItemCount() {
					// Unlike the master and review sections, every popular test is listed with no
					// cap.
					return getData().size();
				}
			});
		}

		@Override
		protected int getItemLayoutIds(int position) {
			return R.layout.fragment_home_main_item_evaluation;
		}

		@Override
		public LayoutHelper onCreateLayoutHelper() {
			return new LinearLayoutHelper();
		}

		@Override
		public int getItemCount() {
			// Always one item holding the inner list, even when there are no tests.
			return 1;
		}
	}
}
