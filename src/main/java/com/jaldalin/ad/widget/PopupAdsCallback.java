package com.jaldalin.ad.widget;

import android.os.Handler;
import android.os.Looper;

import com.jaldalin.ad.helper.AdLog;
import com.jaldalin.ad.util.ResourceUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer of an ad server call for a PopupAdsView: type 0 is the ad space's list, which is kept
 * and shown; 1 ("show") and 2 ("click") are reports of the ad at position.
 */
class PopupAdsCallback implements Callback {
	private final PopupAdsView view;
	private final int type;
	private final int position;

	PopupAdsCallback(PopupAdsView view, int type) {
		this(view, type, 0);
	}

	PopupAdsCallback(PopupAdsView view, int type, int position) {
		this.view = view;
		this.type = type;
		this.position = position;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		AdLog.error(e);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		final String json = response.body().string();
		AdLog.debug("PopupAdsCallback", "type " + type + " position " + position + ": " + json);
		if (type != 0 || !response.isSuccessful()) {
			return;
		}
		ResourceUtils.putCache(ResourceUtils.getCachePrefix() + view.adSpaceId, json);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new PopupAdsLoadTask(view, 0, 0).execute(json);
			}
		});
	}
}
