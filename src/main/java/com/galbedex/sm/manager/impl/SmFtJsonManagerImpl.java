/*
 * Handles SmFtJson data in two steps: issue a paged GET for a user, with the response delivered to
 * the caller's handler, then parse a fetched JSON string into a list of SmFtJson.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.json.bean.SmFtJson;
import com.galbedex.sm.manager.SmFtJsonManager;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.util.BearException;

import java.util.List;

public class SmFtJsonManagerImpl implements SmFtJsonManager {

	@SuppressWarnings("unchecked")
	@Override
	public List<SmFtJson> getSmFtJson(Context ctx, String jsonStr)
			throws BearException {
		return (List<SmFtJson>) FactoryManager.getFromJson().fromJson(jsonStr,
				"SmFtJson");
	}

	@Override
	public void getSmFtJson(Context ctx, UserSystem us, int page,
			AsyncHttpResponseHandler async) {
		// The URL is built from the page and user by the shared get-object, and the response goes
		// to async.
		String url = FactoryManager.getGetObject().getSmFtJsons(ctx, page, us);
		HttpUtil.get(ctx, url, async);
	}
}
