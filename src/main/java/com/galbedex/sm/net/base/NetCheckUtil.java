package com.galbedex.sm.net.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.galbedex.base.SmApplication;

/**
 * Network state checks.
 */
public class NetCheckUtil {

    public boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The SIM's operator name ("运营商"), or null when there is none. */
    public String getYunYS(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperatorName();
    }

    /**
     * The kind of the active connection: "wifi", or the mobile access point's name in lower case
     * ("cmnet", "cmwap", "3gnet", "uniwap" ...); null when there is no connection.
     */
    public String apnType() {
        android.app.Application app = SmApplication.getInstance();
        ConnectivityManager cm = app == null ? null : (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        return apn == null ? null : apn.toLowerCase();
    }

    /** Whether a usable SIM card is in the phone. */
    public boolean JudgeSIMIsExit(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
