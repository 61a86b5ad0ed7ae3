/*
 * Builds a full-width popup for the top of an activity that tells the user there is no network,
 * with one control that opens the system settings and one that closes it. Everything is built in
 * the constructor, and show only places it.
 */
package com.galbedex.base.views.widget.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbedex.base.R;
import com.galbedex.comment.util.ScreenUtils;

public class NoNetworkPopupWindow extends PopupWindow {

	private Activity mActivity;

	public NoNetworkPopupWindow(final Activity activity) {
		mActivity = activity;
		
		View contentView = LayoutInflater.from(activity)
				.inflate(R.layout.popup_no_network, null);

		setContentView(contentView);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable());
		// Focusable, so the popup takes input focus while it is shown.
		setFocusable(true);
		
		((TextView) contentView.findViewById(R.id.pop_no_network_setting))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the system settings screen from the passed activity, then closes
						// the popup.
						Intent intent = new Intent(Settings.ACTION_SETTINGS); 
						activity.startActivity(intent);
						dismiss();
					}
				});
		
		((ImageView) contentView.findViewById(R.id.pop_no_network_cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		
		setAnimationStyle(R.style.Animation_Popwindow_anim_transparency);
		
	}

	public void show() {
		// On Marshmallow and later it is pushed down by ScreenUtils.dp2px(mActivity, 24f); earlier
		// versions place it at the top edge.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, ScreenUtils.dp2px(mActivity, 24f));
		} else {
			showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
		}
	}
}
