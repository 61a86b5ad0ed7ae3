package com.jaldalin.ad;

/**
 * Counts the ad requests made (loads and reports).
 */
public class AdStats {
	private static int requests;

	public static synchronized void prepare() {
		requests++;
	}

	public static synchronized int getRequests() {
		return requests;
	}
}
