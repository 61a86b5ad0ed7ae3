/*
 * Holds the application context and hands out ORMLite's reference-counted open helper through
 * OpenHelperManager. init must run before getHelper, and each getHelper call is balanced by a
 * release.
 */
package com.galbedex.sm.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galbedex.sm.db.askquestion.AskQuestionJsonDaoImpl;
import com.galbedex.sm.db.base.BaseDao;
import com.galbedex.sm.db.base.SmDbOpenHelper;

public class DbManager {
	private static Context appContext;

	public static void init(Context context) {
		if (appContext == null) {
			// The application context is kept rather than the caller's context, and only the first
			// init call takes effect.
			appContext = context.getApplicationContext();
		}
	}

	public static SmDbOpenHelper getHelper() {

		if (appContext == null)
			throw new NullPointerException("has not init DBHelper");
		return OpenHelperManager.getHelper(appContext, SmDbOpenHelper.class);
	}

	public static void release() {
		OpenHelperManager.releaseHelper();
	}

	public static BaseDao createDao(Class<?> clazz) {
		return new AskQuestionJsonDaoImpl();
	}

}
