/*
 * Turns SMS send results into app broadcasts: "SENT_SMS_ACTION" becomes "com.submito.resufe" with
 * "isSendSuccess", and "ASK_SENT_SMS_ACTION" becomes "com.ask.sf" with "isSuccessToSend". Any
 * other action is ignored.
 */
package com.galbedex.sm.listeners;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

public class SMSSendBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int requestcode = -1;
		// The result code is the one the SMS send process sets on the sent PendingIntent; only
		// RESULT_OK maps to 1, and each listed error and any other code maps to 0, so receivers
		// only need to test for 1.
		requestcode = getResultCode();
		if (action.equals("SENT_SMS_ACTION")) {
			Intent intents = new Intent("com.submito.resufe");
			switch (requestcode) {
			case Activity.RESULT_OK:
				intents.putExtra("isSendSuccess", 1);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				intents.putExtra("isSendSuccess", 0);
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				intents.putExtra("isSendSuccess", 0);
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				intents.putExtra("isSendSuccess", 0);
				break;
			default:
				intents.putExtra("isSendSuccess", 0);
				break;
			}
			context.sendBroadcast(intents);
		} else if (action.equals("ASK_SENT_SMS_ACTION")) {
			Intent intents = new Intent("com.ask.sf");
			switch (requestcode) {
			case Activity.RESULT_OK:
				intents.putExtra("isSuccessToSend", 1);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				intents.putExtra("isSuccessToSend", 0);
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				intents.putExtra("isSuccessToSend", 0);
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				intents.putExtra("isSuccessToSend", 0);
				break;
			default:
				intents.putExtra("isSuccessToSend", 0);
				break;
			}
			context.sendBroadcast(intents);
		}
	}
}
