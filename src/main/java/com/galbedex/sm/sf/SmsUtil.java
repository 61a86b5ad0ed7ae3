package com.galbedex.sm.sf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

/**
 * Pays a fee point by text message: sends the fee point's command to its number and reports
 * whether the message went out. sendAskSMS answers on "com.ask.sf" (extra isSuccessToSend),
 * sfCheckMMS on "com.submito.resufe" (extra isSendSuccess); 1 = sent, 0 = not sent.
 */
public class SmsUtil {

	private static final String ACTION_SENT = "com.galbedex.sm.sf.SMS_SENT";

	public void sendAskSMS(Context context, String number, String text) {
		send(context, number, text, "com.ask.sf", "isSuccessToSend");
	}

	public void sfCheckMMS(Context context, SfPzG sfPzG, String key) {
		String cmd = sfPzG.getCmd();
		if (cmd != null && key != null && cmd.contains("%")) {
			cmd = cmd.replace("%", key);
		}
		send(context, sfPzG.getPostNumb1(), cmd, "com.submito.resufe", "isSendSuccess");
	}

	private void send(Context context, String number, String text, final String resultAction,
			final String resultExtra) {
		final Context app = context.getApplicationContext();
		String action = ACTION_SENT + "." + System.nanoTime();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				app.unregisterReceiver(this);
				report(app, resultAction, resultExtra, getResultCode() == Activity.RESULT_OK);
			}
		};
		app.registerReceiver(receiver, new IntentFilter(action));
		try {
			PendingIntent sent = PendingIntent.getBroadcast(app, 0,
					new Intent(action).setPackage(app.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
			SmsManager.getDefault().sendTextMessage(number, null, text, sent, null);
		} catch (RuntimeException e) {
			app.unregisterReceiver(receiver);
			report(app, resultAction, resultExtra, false);
		}
	}

	private static void report(Context context, String action, String extra, boolean sent) {
		Intent intent = new Intent(action);
		intent.putExtra(extra, sent ? 1 : 0);
		context.sendBroadcast(intent);
	}
}
