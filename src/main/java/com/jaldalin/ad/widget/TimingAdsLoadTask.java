package com.jaldalin.ad.widget;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldalin.ad.helper.AdLog;
import com.jaldalin.ad.model.Ad;

import java.util.List;

/**
 * Reads an ad space's list (JSON) off the main thread and shows its first ad with the countdown;
 * without ads the view closes at once.
 */
class TimingAdsLoadTask extends AsyncTask<String, Void, List<Ad>> {
	private final TimingAdsView view;
	private final int pageIndex;

	TimingAdsLoadTask(TimingAdsView view, int pageIndex, int retry) {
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
		view.removeAllViews();
		if (ads == null || ads.isEmpty()) {
			TimingAdsView.markClosed(view, true);
			if (view.closeListener != null) {
				view.closeListener.timingAdsClose();
			}
			return;
		}
		view.ads = ads;
		view.pageIndex = pageIndex;
		view.addView(TimingAdsView.createContentView(view));
	}
}
