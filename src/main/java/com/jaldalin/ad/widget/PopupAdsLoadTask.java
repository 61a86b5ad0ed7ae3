package com.jaldalin.ad.widget;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldalin.ad.helper.AdLog;
import com.jaldalin.ad.model.Ad;

import java.util.List;

/**
 * Reads an ad space's list (JSON) off the main thread, then shows the popup with its ads turning
 * and closes it after the display time.
 */
class PopupAdsLoadTask extends AsyncTask<String, Void, List<Ad>> {
	private final PopupAdsView view;
	private final int viewIndex;
	private final int retry;

	PopupAdsLoadTask(PopupAdsView view, int viewIndex, int retry) {
		this.view = view;
		this.viewIndex = viewIndex;
		this.retry = retry;
	}

	@Override
	protected List<Ad> doInBackground(String... json) {
		try {
			return new Gson().fromJson(json[0], new TypeToken<List<Ad>>() {
			}.getType());
		} catch (Exception e) {
			AdLog.error(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<Ad> ads) {
		if (ads == null || ads.isEmpty() || view.dialog == null) {
			return;
		}
		view.ads = ads;
		view.viewIndex = viewIndex;
		view.retryCount = retry;
		view.adapter = new PopupAdsAdapter(view, view.context);
		view.viewFlow.setAdapter(view.adapter);
		view.viewFlow.setCount(ads.size());
		view.viewFlow.getLayoutParams().width = view.popupWidth;
		view.viewFlow.setSelection(viewIndex);
		view.viewFlow.startAutoScroll();
		view.dialog.setCancelable(view.cancelable);
		view.dialog.show();
		view.handler.sendEmptyMessageDelayed(0, view.displayDuration);
	}
}
