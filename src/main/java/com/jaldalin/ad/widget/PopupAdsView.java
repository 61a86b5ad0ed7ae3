/*
 * Shows ads for one ad space in a full-screen dialog, built in the constructor. The same
 * constructor starts loading the ad list, either from cached JSON through a load task or through a
 * server request. PopupAdsCallback and PopupAdsLoadTask receive this object. The dialog's
 * background, the close button, any handler message and finalization all dismiss it. Page switches
 * in the view flow report each ad's first display.
 */
package com.jaldalin.ad.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.jaldalin.ad.AdConfig;
import com.jaldalin.ad.AdStats;
import com.jaldalin.ad.helper.AdLog;
import com.jaldalin.ad.library.viewflow.AutoScrollViewFlow;
import com.jaldalin.ad.library.viewflow.OnViewSwitchListener;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.net.AdRequest;
import com.jaldalin.ad.util.ResourceUtils;

import java.util.List;

/**
 * 弹出广告视图
 *
 */
public class PopupAdsView implements Handler.Callback, View.OnClickListener, OnViewSwitchListener {

	/**上下文**/
	Context context;
	
	/**广告位ID**/
	int adSpaceId;
	
	/**窗口视图**/
	Dialog dialog;
	
	/**处理消息器**/
	Handler handler;
	
	/**显示时长**/
	int displayDuration = 5000;
	
	/**是否可取消**/
	boolean cancelable;
	
	int retryCount;
	
	/**适配器**/
	PopupAdsAdapter adapter;
	
	/**视图翻转工具**/
	AutoScrollViewFlow viewFlow;
	
	/**广告列表**/
	List<Ad> ads;
	
	/**视图索引**/
	int viewIndex;
	
	/**边框视图**/
	View strokeView;
	
	/**弹窗宽度**/
	int popupWidth;
	
	public PopupAdsView(Context context, int adSpaceId, boolean cancelable) {
		AdLog.debug("PopupAdsView", "PopupAdsView " + AdConfig.enabled);
		if (!AdConfig.enabled) {
			// When ads are disabled, every field stays null. close then does nothing because
			// dialog is null.
			return;
		}
		this.context = context;
		this.adSpaceId = adSpaceId;
		this.cancelable = cancelable;
		handler = new Handler(this);
		
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = context.getResources().getDisplayMetrics();
		// The width is the screen width minus 96 dp. At density 3 on a 1080 px wide screen, that
		// is 1080 - 288 = 792 px.
		popupWidth = metrics.widthPixels - ResourceUtils.dip2px(context, 96.0F);
		
		//申请数据
		String json = ResourceUtils.getCache(ResourceUtils.getCachePrefix() + adSpaceId);
		// The load starts before the dialog and view flow are created below.
		if (json == null) {
			AdStats.prepare();
			AdRequest.loadAds(adSpaceId, 
					new PopupAdsCallback(this, 0));
		} else {
			new PopupAdsLoadTask(this, 0, 0).execute(json);
		}
		
		//创建弹出框
		int style = context.getResources().getIdentifier("fullscreen_transparent_dialog_style", "style", context.getPackageName());
		dialog = new Dialog(context, style);
		dialog.setContentView(ResourceUtils.getLayoutId(context, "layout_popup_ads_view"));
		dialog.findViewById(ResourceUtils.getId(context, "parent")).setOnClickListener(this);
		viewFlow = (AutoScrollViewFlow)dialog.findViewById(ResourceUtils.getId(context, "view_flow"));
		viewFlow.setOnViewSwitchListener(this);
		dialog.findViewById(ResourceUtils.getId(context, "close_btn")).setOnClickListener(this);
		strokeView = dialog.findViewById(ResourceUtils.getId(context, "stroke"));
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
		// Dismisses the dialog if the object is collected while it is still showing.
		close();
	}
	
	public void close() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message to this handler closes the popup, whatever its what value.
		close();
		return true;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// A tap on the background and a tap on the close button both dismiss the dialog.
		if (ResourceUtils.getId(context, "parent") == id) {
			close();
		} else if (ResourceUtils.getId(context, "close_btn") == id) {
			close();
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		// The position is wrapped into the list range, so with 4 ads, position 6 selects ad 2.
		position = position % ads.size();
		Ad ad = ads.get(position);
		if (ad == null || ad.getHasShowRecord() != 0) {
			return;
		}
		// Setting the flag first keeps later switches back to this ad from reporting again.
		ad.setHasShowRecord(1);
		AdStats.prepare();
		AdRequest.report(ad.getGuid(), "show", 
				new PopupAdsCallback(this, 1, position));
	}
}
