package com.galbedex.sm.listeners;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.BaseActivity;
import com.galbedex.sm.ui.IndexPopupsActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Asks the server for the signed-in user's start-up pop-up messages (getPopup) and, when there are
 * any, keeps them for IndexPopupsActivity and opens it.
 */
public class IndexPopupsService extends Service {

	private static final List<IndexPopupsMessage> messages = new ArrayList<IndexPopupsMessage>();

	public static List<IndexPopupsMessage> getMessages() {
		return messages;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final UserSystem us = BaseActivity.getOldUserSystem();
		if (us == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		FactoryManager.getGetObject().getPopup(this, us.getUserId(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				List<IndexPopupsMessage> list = null;
				try {
					list = new Gson().fromJson(new String(body),
							new TypeToken<List<IndexPopupsMessage>>() {}.getType());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				messages.clear();
				if (list != null) {
					messages.addAll(list);
				}
				if (!messages.isEmpty()) {
					Intent popups = new Intent(IndexPopupsService.this, IndexPopupsActivity.class);
					popups.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					popups.putExtra(IndexPopupsActivity.USER_SYSTEN_EXTRA_NAME, us);
					startActivity(popups);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
			}

			@Override
			public void onFinish() {
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}

	/** One pop-up message: its text (HTML) and its type (1 gold to claim, 2 data to fill in, 3 questions to see). */
	public static class IndexPopupsMessage {
		private String message;
		private int messageType;

		public String getMessage() {
			return message;
		}

		public int getMessageType() {
			return messageType;
		}
	}
}
