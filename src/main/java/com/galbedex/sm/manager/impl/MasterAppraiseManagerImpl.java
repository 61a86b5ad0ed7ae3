/*
 * Fetches a page of evaluations for one master and level type through the shared GET object. It
 * also parses a response string into MasterEvaluation objects through the shared JSON parser.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.manager.MasterAppraiseManager;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;

public class MasterAppraiseManagerImpl implements MasterAppraiseManager {
	@Override
	public void getForIndexJson(Context context,int page, int masterId,int leveltype,
			AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getMasterAppraise(context, page, masterId, leveltype, handler);
	}

	@Override
	public ArrayList<MasterEvaluation> getDataByJson(final Context context,String json)
			throws BearException {
		// The raw cast expects the parser to return an ArrayList.
		return (ArrayList) FactoryManager.getFromJson().fromJson(json, "MasterEvaluation");
	}
}
