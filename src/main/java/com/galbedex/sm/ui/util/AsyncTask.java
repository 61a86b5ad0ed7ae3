package com.galbedex.sm.ui.util;

/**
 * Background task of the older upload and share tasks: android.os.AsyncTask with the results
 * they report (SUCCESS, FAIL) and the request helpers they share.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

    /** Marks a request url as sent by the Android client, unless it already says so. */
    protected String addAndroidCheck(String url) {
        if (url.indexOf("clientType=") > 0) {
            return url;
        }
        return url + (url.indexOf('?') > 0 ? "&" : "?") + "clientType=1&versionCode=1";
    }

    /** Whether requests go through a carrier proxy; direct by default. */
    public boolean isProxy() {
        return false;
    }
}
