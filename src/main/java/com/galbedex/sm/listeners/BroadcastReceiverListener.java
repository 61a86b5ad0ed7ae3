/*
 * Receives broadcasts and tells apart the SMS-received action and the outgoing-call action.
 * BatteryInfo reads the standard battery-change extras from an intent, substituting defaults for
 * missing keys, and turns the health code into a text label. The two methods share no state:
 * onReceive stores the action in a field, and BatteryInfo uses only a local copy.
 */
package com.galbedex.sm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BroadcastReceiverListener extends BroadcastReceiver {

	/**
	 * Action string checked first in onReceive.
	 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static String incoming_number = null;
	private static boolean incomingFlag = false;

	private String action;
	private String FD_SMS_TAG = "SMS#";

	@Override
	public void onReceive(Context context, Intent intent) {
		this.action = intent.getAction();
		if (this.action.equals(ACTION)) {
		} else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(this.action)) {// 拨出电话时

		} else {

		}

	}

	public void BatteryInfo(Intent intent) {
		String action = intent.getAction();
		// Any other action leaves the method without reading extras.
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			// Missing extras fall back to defaults: -1 for numeric values, false for present,
			// UNKNOWN constants for health and status, 0 for level and 100 for scale.
			int health = intent.getIntExtra("health",
					BatteryManager.BATTERY_HEALTH_UNKNOWN);
			int icon_small = intent.getIntExtra("icon-small", -1);
			int plugged = intent.getIntExtra("plugged", -1);
			boolean present = intent.getBooleanExtra("present", false);
			int status = intent.getIntExtra("status",
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			String technology = intent.getStringExtra("technology");
			int temperature = intent.getIntExtra("temperature", -1);
			int voltage = intent.getIntExtra("voltage", -1);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			// 获取手机总电量
			int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,
					100);

			StringBuffer sb = new StringBuffer(50);

			// Health codes not listed here, such as overheat or cold, fall to default and get the
			// unknown label.
			switch (health) {
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				sb.append("BATTERY_HEALTH_UNKNOWN");
				break;

			case BatteryManager.BATTERY_HEALTH_GOOD:
				sb.append("BATTERY_HEALTH_GOOD");
				break;

			case BatteryManager.BATTERY_HEALTH_DEAD:
				sb.append("BATTERY_HEALTH_DEAD");
				break;

			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				sb.append("BATTERY_HEALTH_OVER_VOLTAGE");
				break;

			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				sb.append("BATTERY_HEALTH_UNSPECIFIED_FAILURE");
				break;

			default:
				sb.append("BATTERY_HEALTH_UNKNOWN");
			}

		}
	}
}
