// Stand-in for the Umeng social SDK (com.umeng.socialize.utils.OauthHelper). No platform app is on the device, so no
// platform is ever authorised.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
