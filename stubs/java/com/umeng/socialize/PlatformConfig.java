// Stand-in for the Umeng social SDK 6 (com.umeng.socialize.PlatformConfig): the platforms' app keys.
package com.umeng.socialize;

public class PlatformConfig {
    private static String qqAppId;
    private static String qqAppKey;

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }
}
