/*
 * Caches JSON responses in a MemoryJson table keyed by a logo string. The shared MemoryJson DAO
 * does lookups and upserts, and the shared JSON parser turns stored text into objects. The methods
 * use different freshness rules: one trusts the cache only while the DAO reports it current, one
 * reads only the cache, and one serves the cache while a MemoryAsyncTask refreshes it. A final
 * pair builds the key from a class name plus an optional suffix, so lists can be written and read
 * back.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.json.bean.SmSelfTestingJson;
import com.galbedex.sm.manager.MemoryJsonManager;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.List;

public class MemoryJsonManagerImpl implements MemoryJsonManager {

	@Override
	public void getByLogo(Context context,
			AsyncHttpResponseHandler jsonResponseHandler) throws Exception {
		String url = FactoryManager.getGetObject().getSmSelfTestingJson(context);
		HttpUtil.get(context, url, jsonResponseHandler);
	}
	
	@Override
	public String getUrl(int smSelfTestingId){
		String url = "http://test.sm.example/sm/and_clt_testing.html?doAction=getPage&smSelfTestingId=" + smSelfTestingId;
		return url;
	}
	
	@Override
	public Object getFromMemory(Context context, Dao<MemoryJson, Integer> dao, String logoStr, String urlStr) throws BearException, SQLException{
		Object ob = null;
		// A current cached entry with non-null JSON is parsed and returned. Every other case falls
		// through: urlStr is fetched through getStringLight, the text is stored under logoStr and
		// then parsed. If the fetch returns null, the method returns null.
		boolean boo = FactoryManager.getMemoryJsonDao(context).isUpdateDate(dao, logoStr);
		if (boo) {
			MemoryJson mj = FactoryManager.getMemoryJsonDao(context).SelectByLogo(dao, logoStr);
			if (mj != null) {
				String json = mj.getJson();
				if (json != null) {
					ob = FactoryManager.getFromJson().fromJson(json, logoStr);
					return ob;
				}
			}
		}
		
		String str = FactoryManager.getGetObject().getStringLight(context, urlStr);
		if (str != null) {
			FactoryManager.getMemoryJsonDao(context).InsertOrUpdate(dao, logoStr, str);
			ob = FactoryManager.getFromJson().fromJson(str, logoStr);
		}
		return ob;
		
	}
	

	@Override
	public List<SmSelfTestingJson> getFromMemoryByTask(Context context,Dao<MemoryJson, Integer> dao ) throws Exception {
		List<SmSelfTestingJson> lists = null;
		// The key is the simple class name, so entries saved by setStringToMemory under the fully
		// qualified name are not found here.
		String logoStr = SmSelfTestingJson.class.getSimpleName();
		MemoryJson mj = FactoryManager.getMemoryJsonDao(context).SelectByLogo(dao, logoStr);
		if (mj != null) {
			String json = mj.getJson();
			if (json != null) {
				lists = FactoryManager.getFromJson().fromJson(json, logoStr);
			}
		}
		if (lists == null || lists.size() <= 0) {
			lists = null;
		}

		return lists;
	}
	
	@Override
	public String getFromMemoryByTaskString(Context context,Dao<MemoryJson, Integer> dao,String logoStr,String url) throws Exception {
		MemoryJson mj = FactoryManager.getMemoryJsonDao(context).SelectByLogo(dao, logoStr);
		String json = null;
		if (mj != null) {
			json = mj.getJson();
		}
		if (json != null) {
			// Serve the cached copy and refresh it in the background
			new MemoryAsyncTask(context,logoStr,dao).execute(url);
		} else {
			// With no cached text, the fetch runs on the caller's thread; a null result is not
			// stored, and null is returned.
			String str = FactoryManager.getGetObject().getStringLight(context, url);
			if (str != null) {
				FactoryManager.getMemoryJsonDao(context).InsertOrUpdate(dao, logoStr, str);
				json = str;
			}
		}

		// On a cache hit this is the old text; the background refresh only affects later calls.
		return json;
	}

	/**
	 * @params extra 额外的参数 为了防止modul中的名字一致
	 */
	@Override
	public List getListFromMemory(Context context, Dao<MemoryJson, Integer> dao, Class<?> cls, String extra)
			throws Exception {
		MemoryJson mj = null;
		String logoStr = null;
		// For example, class com.a.B with extra "Top" gives the key "com.a.BTop".
		// setStringToMemory builds the same key, so both calls need the same extra.
		if (extra == null) {
			logoStr = cls.getName();
		} else {
			logoStr = cls.getName() + extra;
		}
		mj = FactoryManager.getMemoryJsonDao(context).SelectByLogo(dao, logoStr);
		if (mj != null) {
			String json = mj.getJson();
			// Both empty stored text and an empty parsed list return null, never an empty list.
			if (TextUtils.isEmpty(json)) {
				return null;
			}
			
			List list = FactoryManager.getFromJson().fromJson(
					json, cls.getName());
			if (list != null && list.size() > 0) {
				return list;
			}
		}
		return null;
	}
	
	@Override
	public void setStringToMemory(Context context, Dao<MemoryJson, Integer> dao, Class<?> cls, String json, String extra) throws Exception {
		String s = null;
		if (extra == null) {
			s = cls.getName();
		} else {
			s = cls.getName() + extra;
		}
		FactoryManager.getMemoryJsonDao(context).InsertOrUpdate(dao, s, json);
	}
	
	/**
	 * Fetches the URL passed to execute in doInBackground, then writes non-empty text to the cache
	 * in onPostExecute. Failures are printed, and the old entry stays in place.
	 */
	private class MemoryAsyncTask extends AsyncTask{
		private String logoStr;
		private Context context;
		private Dao<MemoryJson, Integer> dao;
		

		public MemoryAsyncTask(Context context, String logoStr, Dao<MemoryJson, Integer> dao) {
			super();
			this.logoStr = logoStr;
			this.context = context;
			this.dao = dao;
		}


		@Override
		protected Object doInBackground(Object... params) {
			String url = (String) params[0];
			String str = null;
			try {
				str = FactoryManager.getGetObject().getStringLight(context, url);
			} catch (BearException e) {
				e.printStackTrace();
			}
			
			return str;
		}


		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			String str = (String) result;
			if (str != null) {
				try {
					if (str.length() > 0) {
						FactoryManager.getMemoryJsonDao(context).InsertOrUpdate(dao, logoStr, str);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
