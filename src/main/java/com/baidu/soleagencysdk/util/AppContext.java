/*
 * Holds one application context in a static field and answers the package name and app label from
 * it; setAppContext must run before the getters, and getAppLabel returns an empty string when the
 * lookup fails.
 */
package com.baidu.soleagencysdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppContext {

    private static Context appContext = null;
	
	public static void setAppContext(Context cxt) {
	    // Storing the application context rather than the caller's keeps no activity referenced.
	    appContext = cxt.getApplicationContext();
	}
	
	public static Context getAppContext() {
	    return appContext;
	}
	
	public static String getPackageName() {
		String packageName = getAppContext().getPackageName();
		return (packageName != null) ? packageName : "";
	}
	
	public static String getAppLabel() {
	    String label = "";
        try {
            Context c = getAppContext();
            PackageManager pm = c.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(getPackageName(), 0);
            label = pm.getApplicationLabel(appinfo).toString();
        } catch (Exception e) {
            SdkLog.logException(e);
        }
        return label;
	}
}
