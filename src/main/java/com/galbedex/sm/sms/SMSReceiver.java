/*
 * Turns each incoming SMS broadcast into SmsMessage objects and passes each one to
 * SMSSDK.readVerificationCode. Any code the SDK reads is forwarded to the
 * SMSVerifyCodeReadListener given to the constructor. Broadcasts with a different action, or with
 * no extras, are ignored.
 */
package com.galbedex.sm.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import cn.smssdk.SMSSDK;
import cn.smssdk.SMSSDK.VerifyCodeReadListener;

public class SMSReceiver extends BroadcastReceiver {
	public interface SMSVerifyCodeReadListener{
		public void onVerifyCode(String code);
	}
	private static final String ACTION_SMS_RECEIVER="android.provider.Telephony.SMS_RECEIVED";
	private SMSReceiver.SMSVerifyCodeReadListener listener;
	private VerifyCodeReadListener baseLisetener;

	public SMSReceiver(SMSVerifyCodeReadListener listener){
		this.listener=listener;


		// Adapts the SDK's VerifyCodeReadListener to this class's own listener type, so callers
		// never touch the SDK interface.
		baseLisetener=new VerifyCodeReadListener() {
			@Override
			public void onReadVerifyCode(String code) {
				SMSReceiver.this.listener.onVerifyCode(code);
			}
		};

	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// 收到一条短信时解析出来
		if (ACTION_SMS_RECEIVER.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The "pdus" extra carries one raw byte array per message part, so a single
				// broadcast can yield several SmsMessage objects.
				Object[] object = (Object[]) bundle.get("pdus");
				SmsMessage[] sms = new SmsMessage[object.length];
				for (int i = 0; i < object.length; i++) {
					sms[i] = SmsMessage.createFromPdu((byte[]) object[i]);
				}
				for(SmsMessage sm:sms){
					// Entries for which createFromPdu returned null are skipped rather than handed
					// to the SDK.
					if (sm!=null){
						SMSSDK.readVerificationCode(sm, baseLisetener);
					}
				}
			}
		}
	}
}
