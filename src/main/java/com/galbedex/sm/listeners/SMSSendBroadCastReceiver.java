/*
 * Receives the result of a sent SMS and relays it as a new broadcast carrying a 1 or 0 flag, so
 * listeners need not read SMS result codes.
 */
package com.galbedex.sm.listeners;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

public class SMSSendBroadCastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action tells which send flow the result belongs to; each flow is relayed under its
		// own action and extra key, and any other action is ignored.
		String action=intent.getAction();
		int result=getResultCode();
		if(action.equals("SENT_SMS_ACTION")){
			Intent mIntent=new Intent("com.submito.resufe");
			// Only RESULT_OK yields 1; each listed error and any other code yields 0.
			switch (result) {
			case Activity.RESULT_OK:
				mIntent.putExtra("isSendSuccess", 1);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				mIntent.putExtra("isSendSuccess", 0);
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				mIntent.putExtra("isSendSuccess", 0);
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				mIntent.putExtra("isSendSuccess", 0);
				break;
			default:
				mIntent.putExtra("isSendSuccess", 0);
				break;
			}
			context.sendBroadcast(mIntent);
		}else if(action.equals("ASK_SENT_SMS_ACTION")){
			Intent mIntent=new Intent("com.ask.sf");
			switch (result) {
			case Activity.RESULT_OK:
				mIntent.putExtra("isSuccessToSend", 1);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				mIntent.putExtra("isSuccessToSend", 0);
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				mIntent.putExtra("isSuccessToSend", 0);
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				mIntent.putExtra("isSuccessToSend", 0);
				break;
			default:
				mIntent.putExtra("isSuccessToSend", 0);
				break;
			}
			context.sendBroadcast(mIntent);
		}
	}


}
