package com.jaldalin.ad.net;

import com.jaldalin.ad.AdConfig;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Calls of the ad server: the ads of an ad space (a JSON list of Ad), and the "show"/"click"
 * reports of one ad.
 */
public class AdRequest {
	private static final OkHttpClient client = new OkHttpClient();

	public static void loadAds(int adSpaceId, Callback callback) {
		Request request = new Request.Builder()
				.url(AdConfig.serverUrl + "ads/list?space=" + adSpaceId)
				.build();
		client.newCall(request).enqueue(callback);
	}

	public static void report(String guid, String action, Callback callback) {
		Request request = new Request.Builder()
				.url(AdConfig.serverUrl + "ads/report")
				.post(new FormBody.Builder().add("guid", String.valueOf(guid)).add("action", action).build())
				.build();
		client.newCall(request).enqueue(callback);
	}
}
