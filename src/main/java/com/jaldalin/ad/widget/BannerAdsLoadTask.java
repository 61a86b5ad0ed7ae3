package com.jaldalin.ad.widget;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldalin.ad.helper.AdLog;
import com.jaldalin.ad.model.Ad;

import java.util.List;

/**
 * Reads an ad space's list (JSON) off the main thread and shows it in the banner from the page given.
 */
class BannerAdsLoadTask extends AsyncTask<String, Void, List<Ad>> {
	private final BannerAdsView view;
	private final int pageIndex;

	BannerAdsLoadTask(BannerAdsView view, int pageIndex, int retry) {
		this.view = view;
		this.pageIndex = pageIndex;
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
		if (ads == null || ads.isEmpty()) {
			return;
		}
		view.ads = ads;
		view.pageIndex = pageIndex;
		view.removeAllViews();
		view.addView(BannerAdsView.createContentView(view));
	}
}
