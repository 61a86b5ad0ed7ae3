/*
 * Shows an auto-scrolling carousel of banner ads for one ad space and reports each ad's first
 * display. On attach it loads the ad list from a cache keyed by ad space, or else requests it from
 * the server. The callback or load task then fills ads and builds the content through
 * createContentView. After that, each page switch reports a show event through onSwitched, at most
 * once per ad. The close button clears the carousel's child views.
 */
package com.jaldalin.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.jaldalin.ad.AdConfig;
import com.jaldalin.ad.AdStats;
import com.jaldalin.ad.library.viewflow.AutoScrollCircleFlowIndicator;
import com.jaldalin.ad.library.viewflow.AutoScrollViewFlow;
import com.jaldalin.ad.library.viewflow.OnViewSwitchListener;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.net.AdRequest;
import com.jaldalin.ad.util.ResourceUtils;

import java.util.List;

/**
 * 横幅广告视图
 *
 */
public class BannerAdsView extends FrameLayout implements View.OnClickListener, OnViewSwitchListener {
	
	public static int LIFE_CYCLE = 0;
	
	/**广告位ID**/
	int adSpaceId;
	
	/**上下文**/
	Context context;
	
	/**广告适配器**/
	BannerAdsAdapter adapter;
	
	/**关闭按钮**/
	ImageButton closeButton;

	/**广告列表**/
	List<Ad> ads;
	
	/**页索引*/
	int pageIndex;
	
	public BannerAdsView(Context context) {
		super(context);
		this.context = context;
		this.adSpaceId = 0;
	}
	
	public BannerAdsView(Context context, int adSpaceId) {
		super(context);
		this.context = context;
		this.adSpaceId = adSpaceId;
	}
	
	public BannerAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The ad space id is read from index 0 of the AdsView styleable, with 0 as the default
		// when the attribute is absent.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleable(getContext(), "AdsView"));
		adSpaceId = typedArray.getInt(0, 0);
		typedArray.recycle();
	}
	
	/**创建广告内容视图，并上报首条广告的展示**/
	static View createContentView(BannerAdsView view) {
		// Needs ads to be set and non-empty before the call, because both the page count and the
		// first show report read from it.
		int layoutId = ResourceUtils.getLayoutId(view.context, "layout_banner_ads_view");
		View contentView = LayoutInflater.from(view.context).inflate(layoutId, view, false);
		view.closeButton = (ImageButton) contentView.findViewById(ResourceUtils.getId(view.context, "close_img_btn"));
		view.closeButton.setOnClickListener(view);
		int size = view.ads.size();
		AutoScrollViewFlow viewFlow = (AutoScrollViewFlow) contentView.findViewById(ResourceUtils.getId(view.context, "view_flow"));
		view.adapter = new BannerAdsAdapter(view, view.context);
		viewFlow.setAdapter(view.adapter);
		viewFlow.setCount(size);
		viewFlow.setOnViewSwitchListener(view);
		viewFlow.setFlowIndicator((AutoScrollCircleFlowIndicator) contentView.findViewById(ResourceUtils.getId(view.context,
				"indicator")));
		// Pages advance every 4500 ms once auto scroll starts.
		viewFlow.setTimeSpan(4500L);
		viewFlow.setSelection(size);
		viewFlow.startAutoScroll();
		view.adapter.notifyDataSetChanged();
		Ad ad = view.ads.get(0);
		// The hasShowRecord flag makes each ad report "show" only once, even when the carousel
		// loops back to it.
		if (ad != null && ad.getHasShowRecord() == 0) {
			ad.setHasShowRecord(1);
			AdStats.prepare();
			AdRequest.report(ad.getGuid(), "show", 
					new BannerAdsCallback(view, 1, 0));
		}
		return contentView;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!AdConfig.enabled) {
			return;
		}
		// Clearing ads makes onSwitched ignore switches until the reload fills the list again.
		ads = null;
		// The cache key is the shared prefix followed by the ad space id. With no cached JSON, the
		// list comes from the network instead.
		String json = ResourceUtils.getCache(ResourceUtils.getCachePrefix() + adSpaceId);
		if (json == null) {
			AdStats.prepare();
			AdRequest.loadAds(adSpaceId, 
					new BannerAdsCallback(this, 0));
		} else {
			new BannerAdsLoadTask(this, 0, 0).execute(json);
		}
	}

	@Override
	public void onClick(View v) {
		int closeId = ResourceUtils.getId(context, "close_img_btn");
		if (closeId == v.getId()) {
			// Only the child views are removed. The banner view stays attached, and a later
			// onAttachedToWindow loads it again.
			removeAllViews();
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		// Positions can exceed the list size because the flow starts at index size; returns early
		// while ads is null during a pending reload, and throws if ads is empty.
		if (ads == null) {
			return;
		}
		// For example, with 3 ads and position 3, this maps to ad 0.
		position = position % ads.size();
		Ad ad = ads.get(position);
		if (ad == null || ad.getHasShowRecord() != 0) {
			return;
		}
		ad.setHasShowRecord(1);
		AdStats.prepare();
		AdRequest.report(ad.getGuid(), "show", 
				new BannerAdsCallback(this, 1, position));
	}
}
