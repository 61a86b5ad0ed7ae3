/*
 * Forwards requests for all-time and weekly rankings to the shared get-object, with responses
 * delivered to the caller's handler.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.manager.TotalRankManager;

public class TotalRankManagerImpl implements TotalRankManager {

	@Override
	public void getTotalRankings(Context ctx, AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getTotalRankings(ctx, async);
	}

	@Override
	public void getWeekRankings(Context ctx, AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getWeekRankings(ctx, async);
	}

}
