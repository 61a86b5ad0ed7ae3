package com.galbedex.base.util;

import android.text.TextUtils;

import com.galbedex.base.config.NetConfig;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns the server's relative file paths into full addresses, and errors into the text shown.
 */
public class HttpStringUtil {

    /** A path the server gives relative to its media root gets the root put in front. */
    public static String getImageRealUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file://") || url.startsWith("/")) {
            return url;
        }
        return NetConfig.GET_URL_BASC_MEDIA + url;
    }

    public static String getRealUrl(String url) {
        return getImageRealUrl(url);
    }

    /** The full address of an uploaded image, from the path the upload answered with. */
    public static String getHDImageRealUrl(String path) {
        return getImageRealUrl(path == null ? null : path.trim());
    }

    public static String catchTheError(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        }
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        }
        return "请求失败，请稍后重试";
    }
}
