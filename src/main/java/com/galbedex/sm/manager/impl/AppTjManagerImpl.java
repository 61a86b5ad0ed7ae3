/*
 * Forwards AppTj requests to the shared GET object: a paged fetch by pageId and appType, and
 * setting a tag on one item by id. It also turns a response string into AppTj objects through the
 * shared JSON parser.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.dao.entity.AppTj;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.AppTjManager;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;

public class AppTjManagerImpl implements AppTjManager{

	@Override
	public void getAppTjByNet(AsyncHttpResponseHandler handler, Context context, UserSystem userSystem
			, int pageId,int appType) {
		FactoryManager.getGetObject().getAppTjByNet(handler, context, userSystem, pageId, appType);
	}

	@Override
	public ArrayList<AppTj> getAppTjByJson(String resultJson) throws BearException {
		// The raw cast expects the parser to return an ArrayList; any other List type throws
		// ClassCastException.
		return (ArrayList) FactoryManager.getFromJson().fromJson(resultJson, "AppTj");
	}

	@Override
	public void setAppTjTagByNet(AsyncHttpResponseHandler handler,Context context, UserSystem userSystem,int id) {
		FactoryManager.getGetObject().setAppTjTagByNet(handler, context, userSystem, id);
	}
	
}
