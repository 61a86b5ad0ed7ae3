package com.jaldalin.ad;

/**
 * Switch and address of the ad server. Ads stay off until an ad server is configured.
 */
public class AdConfig {
	public static boolean enabled = false;
	public static String serverUrl = "";
}
