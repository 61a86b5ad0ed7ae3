package com.galbedex.sm;

import com.galbedex.sm.gps.BaiDuMap;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shared state of the older screens: the share controller, the seller keys the server hands out
 * for payments, the names of the saved-setting rows (Syhc table), and the last known location.
 */
public class Configuration {

    /** Share controller; a screen that shares sets its own. */
    public static UMSocialService mController;

    /** Payment seller id and private key, "seller#key" as the server sends them. */
    public static String DEFAULT_SELLER;
    public static String PRIVATE;

    /** Row names in the Syhc settings table. */
    public static final String saveCZ = "save_cz";
    public static final String saveTel = "save_tel";
    public static final String saveTS = "save_ts";
    public static final String saveTime = "save_time";
    public static final String saveSFPZG = "save_sfpzg";
    public static final String screenorNet = "screen_or_net";
    public static final String smsnum = "sms_num";

    /** The user turned down the news screen this session. */
    public static boolean isResufeNews;

    public static Tencent mTencent;
    public static String openId = "";

    /** Last reverse-geocoded address and coordinate {latitude, longitude}. */
    public static BaiDuMap BaiDuMapB;
    public static double[] Coordinate;
}
