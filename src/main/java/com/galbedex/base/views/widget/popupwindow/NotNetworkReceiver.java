/*
 * Shows the no-network popup over the current activity, at most one at a time, and only when that
 * activity is the main fragment activity and is not finishing. sendBroadCast sends the network
 * action.
 */
package com.galbedex.base.views.widget.popupwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.galbedex.comment.util.ActivityManagerUtil;

public class NotNetworkReceiver extends BroadcastReceiver {

	/**
	 * Non-null while a popup is showing; shared by every receiver instance and guarded by the
	 * class lock.
	 */
	private static NoNetworkPopupWindow popupWindow;

	@Override
	public void onReceive(Context context, Intent intent) {
		synchronized (NotNetworkReceiver.class) {
			// A second broadcast while the popup is up does nothing.
			if (popupWindow == null) {
				final Activity activity = ActivityManagerUtil.getScreenManager()
						.currentActivity();
				
				// The check compares class names, so a null current activity or any other activity
				// gets no popup.
				if (activity != null
						&& "com.galbedex.sm.ui.views.home.MainFragmentActivity"
								.equals(activity.getComponentName()
										.getClassName())&&!activity.isFinishing()) {
					popupWindow = new NoNetworkPopupWindow(activity);
					popupWindow.show();
					
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// Cleared on dismiss so that the next broadcast can show a new popup.
							popupWindow = null;
						}
					});
					// An activity destroyed while the popup shows takes its window without a dismiss:
					// the popup is dropped when its view leaves the window, so the next one can show.
					popupWindow.getContentView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
						@Override
						public void onViewAttachedToWindow(View v) {
						}

						@Override
						public void onViewDetachedFromWindow(View v) {
							popupWindow = null;
						}
					});
				}
				
			}
		}
	}

	public static void sendBroadCast(Context context) {
		// The intent carries only the action, with no extras.
		Intent action = new Intent("com.galbedex.receiver.network");
		context.sendBroadcast(action);
	}
}
