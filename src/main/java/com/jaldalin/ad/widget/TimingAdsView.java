/*
 * Shows a single image ad for one ad space with a once-per-second countdown, then removes its
 * content and notifies a TimingAdsCloseListener. On attach it loads the ad list from cached JSON
 * or from the server. The callback or load task then calls createContentView, which shows ads[0],
 * starts the countdown and reports the first show. A tap on the image reports a click and opens
 * the ad's Android link. When ads are disabled, the view closes as soon as it is attached or gets
 * a listener. The closed flag keeps that from happening twice.
 */
package com.jaldalin.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldalin.ad.AdConfig;
import com.jaldalin.ad.AdStats;
import com.jaldalin.ad.helper.AdLog;
import com.jaldalin.ad.helper.LinkOpener;
import com.jaldalin.ad.library.adview.AdView;
import com.jaldalin.ad.listener.TimingAdsCloseListener;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.net.AdRequest;
import com.jaldalin.ad.util.ResourceUtils;

import java.util.List;

/**
 * 计时广告视图
 *
 */
public class TimingAdsView extends FrameLayout implements Handler.Callback, View.OnClickListener {
	
	/**上下文**/
	Context context;
	
	/**广告位ID**/
	int adSpaceId;
	
	/**时间文本视图**/
	TextView timeText;
	
	/**广告列表**/
	List<Ad> ads;
	
	/**倒计时**/
	int countdown = 5;
	
	/**是否关闭**/
	boolean closed;
	
	/**关闭监听器**/
	TimingAdsCloseListener closeListener;
	
	/**处理消息器**/
	Handler handler;
	
	/**时间格式**/
	String timeFormat;
	
	/**页索引*/
	int pageIndex;

	public TimingAdsView(Context context) {
		super(context);
		this.context = context;
		this.adSpaceId = 0;
		timeFormat = getResources().getString(ResourceUtils.getStringId(this.context, "ad_times"));
	}
	
	public TimingAdsView(Context context, int adSpaceId) {
		super(context);
		this.context = context;
		this.adSpaceId = adSpaceId;
		timeFormat = getResources().getString(ResourceUtils.getStringId(this.context, "ad_times"));
	}
	
	public TimingAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleable(getContext(), "AdsView"));
        // Index 0 of the AdsView styleable holds the ad space id, with 0 as the default.
        adSpaceId = typedArray.getInt(0, 0);
        typedArray.recycle();
        timeFormat = getResources().getString(ResourceUtils.getStringId(this.context, "ad_times"));
	}

	/**标记为已关闭（参数不参与赋值）**/
	static void markClosed(TimingAdsView view, boolean closed) {
		view.closed = true;
	}

	/**创建广告内容视图，开始倒计时并上报展示**/
	static View createContentView(TimingAdsView view) {
		int layoutId = ResourceUtils.getLayoutId(view.context, "layout_timing_ads_view");
		View contentView = LayoutInflater.from(view.context).inflate(layoutId, view, false);
		AdView adView = (AdView) contentView.findViewById(ResourceUtils.getId(view.context, "ad_view"));
		// Only the first ad in the list is ever displayed.
		Ad ad = view.ads.get(0);
		adView.setImageUrl(ResourceUtils.buildUrl(ad.getAds_content_url(), AdConfig.serverUrl));
		adView.setOnClickListener(view);
		view.timeText = (TextView) contentView.findViewById(ResourceUtils.getId(view.context, "time"));
		view.handler = new Handler(view);
		// The label starts at the full countdown, 5 in the default case, before any tick.
		view.timeText.setText(String.format(view.timeFormat, view.countdown));
		// The first tick comes after 1000 ms. Later ticks are queued again from handleMessage.
		view.handler.sendEmptyMessageDelayed(0, 1000);
		if (ad != null && ad.getHasShowRecord() == 0) {
			ad.setHasShowRecord(1);
			AdStats.prepare();
			AdRequest.report(ad.getGuid(), "show", 
					new TimingAdsCallback(view, 1, 0));
		}
		return contentView;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			// Starting at 5, the ticks at 1 to 5 seconds show 4, 3, 2, 1, 0. At 0 no further tick
			// is queued, the content is removed and the listener is notified.
			countdown--;
			timeText.setText(String.format(timeFormat, countdown));
			if (countdown > 0) {
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				removeAllViews();
				if (closeListener != null) {
					closeListener.timingAdsClose();
				}
			}
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AdLog.debug("TimingAdsView", "TimingAdsView onAttachedToWindow " + AdConfig.enabled);
		if (AdConfig.enabled) {
			String json = ResourceUtils.getCache(ResourceUtils.getCachePrefix() + adSpaceId);
			if (json == null) {
				AdStats.prepare();
				AdRequest.loadAds(adSpaceId, 
						new TimingAdsCallback(this, 0));
			} else {
				new TimingAdsLoadTask(this, 0, 0).execute(json);
			}
		} else {
			// closed is set only when a listener was notified. Without a listener, a later call to
			// setTimingAdsCloseListener can still close the view once.
			if (!closed) {
				removeAllViews();
				if (closeListener != null) {
					closeListener.timingAdsClose();
					closed = true;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getId(context, "ad_view")) {
			try {
				// The click always refers to ads[0], the ad shown by createContentView. Errors in
				// reporting or opening the link are only logged.
				Ad ad = ads.get(0);
				AdStats.prepare();
				AdRequest.report(ad.getGuid(), 
						"click", new TimingAdsCallback(this, 2, 0));
				String url = ad.getAndroid_link();
				LinkOpener.open(context, url);
			} catch (Exception e) {
				AdLog.error(e);
			}
		}
	}
	
	public void setTimingAdsCloseListener(TimingAdsCloseListener closeListener) {
		// This covers a listener set after attach. With ads disabled, the view closes here if it
		// has not closed already.
		this.closeListener = closeListener;
		if (!AdConfig.enabled && !closed) {
			removeAllViews();
			if (closeListener != null) {
				closeListener.timingAdsClose();
				closed = true;
			}
		}
	}
}
