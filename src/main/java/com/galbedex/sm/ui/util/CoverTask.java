package com.galbedex.sm.ui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Uploads a cut cover picture of the user's share page, then tells the page the picture's address:
 * UserShareActivity ("com.user.share", isFrom 0 = uploaded, 1 = failed) or UserShareFragment
 * ("com.galbedex.photozoom", isFrom 4 = uploaded, 5 = failed), which then set it as the cover.
 */
public class CoverTask extends AsyncTask<String, Integer, String> {

	private final Context context;
	private final Bitmap bitmap;
	private final boolean isActivity;

	public CoverTask(Context context, Bitmap bitmap, boolean isActivity) {
		this.context = context;
		this.bitmap = bitmap;
		this.isActivity = isActivity;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			UserSystem us = BaseActivity.getOldUserSystem();
			if (us == null || bitmap == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return FactoryManager.getFileHttpManager().uploadFileToServerOriginal(
					new ByteArrayInputStream(out.toByteArray()), ".jpg", context, us);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String imgurl) {
		boolean ok = imgurl != null && imgurl.length() > 1;
		Intent intent = new Intent(isActivity ? "com.user.share" : "com.galbedex.photozoom");
		if (isActivity) {
			intent.putExtra("isFrom", ok ? 0 : 1);
		} else {
			intent.putExtra("isFrom", ok ? 4 : 5);
		}
		if (ok) {
			intent.putExtra("imgurl", imgurl);
		}
		context.sendBroadcast(intent);
	}
}
