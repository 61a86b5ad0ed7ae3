/*
 * Defines the callback a timing ad view fires when it closes.
 */
package com.jaldalin.ad.listener;

public interface TimingAdsCloseListener {
	void timingAdsClose();
}
