package com.jaldalin.ad.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks the ad views' resources up by name in the host app, keeps the loaded ad lists by ad space,
 * and builds absolute image addresses.
 */
public class ResourceUtils {
	private static final Map<String, String> cache = new HashMap<>();

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int[] getStyleable(Context context, String name) {
		try {
			Field field = Class.forName(context.getPackageName() + ".R$styleable").getField(name);
			return (int[]) field.get(null);
		} catch (Exception e) {
			return new int[0];
		}
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	public static String getCachePrefix() {
		return "ads_";
	}

	public static synchronized String getCache(String key) {
		return cache.get(key);
	}

	public static synchronized void putCache(String key, String json) {
		cache.put(key, json);
	}

	public static String buildUrl(String url, String serverUrl) {
		if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return serverUrl + url;
	}
}
