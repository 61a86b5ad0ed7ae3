/*
 * Builds a full-screen modal upload dialog with one voice progress row and one progress row per
 * image. It records the rows, the cancel button and the closing-status views in maps on the
 * returned object. The static getters fetch these views by key and return null when the dialog
 * itself is null. dismiss closes the dialog only while it is showing.
 */
package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.HashMap;
import java.util.Map;

public class UploadDialog {
	private AlertDialog dialog;
	private Map<Object, ProgressView> progressViews = null;
	private Map<Object, Button> btnViews = null;
	private Map<Object, View> viewsMap = null;

	public Map<Object, Button> getBtnViews() {
		return btnViews;
	}

	public void setBtnViews(Map<Object, Button> btnViews) {
		this.btnViews = btnViews;
	}

	public Map<Object, View> getViewsMap() {
		return viewsMap;
	}

	public void setViewsMap(Map<Object, View> viewsMap) {
		this.viewsMap = viewsMap;
	}

	/**
	 * @return the dialog
	 */
	public AlertDialog getDialog() {
		return dialog;
	}

	/**
	 * @param dialog
	 *            the dialog to set
	 */
	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public Map<Object, ProgressView> getProgressView() {
		return progressViews;
	}

	public void setProgressView(Map<Object, ProgressView> progressViews) {
		this.progressViews = progressViews;
	}

	public static UploadDialog createDialog(Context context, Object title,
			Object content, Object second, int imageSize) {
		UploadDialog myDialog = new UploadDialog();
		View view = LayoutInflater.from(context)
				.inflate(R.layout.upload_dialog, null);
		// The dialog_Fullscreen style is applied by wrapping the context before the builder
		// creates the dialog.
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(
				context, R.style.dialog_Fullscreen)).create();
		Map<Object, ProgressView> progressViewMap = new HashMap<Object, ProgressView>();
		ProgressView voice_progress = (ProgressView) view
				.findViewById(R.id.uploadvoice);
		voice_progress.setTitle("语音");
		Button kill_commit_btn = (Button) view
				.findViewById(R.id.kill_commit_btn);
		LinearLayout uploadimgLinear = (LinearLayout) view
				.findViewById(R.id.uploadimgLinear);
		kill_commit_btn.setText(R.string.kill_commit);
		LinearLayout rel = (LinearLayout) view.findViewById(R.id.end_rel);
		ProgressBar rel_progress = (ProgressBar) view
				.findViewById(R.id.progBar);
		TextView rel_text = (TextView) view.findViewById(R.id.end_tip);
		// Each image row takes its loop index as view id, so its map key is the autoboxed Integer
		// 0, 1, 2 and so on.
		for (int i = 0; i < imageSize; i++) {
			ProgressView pic_progress = new ProgressView(context, null);
			pic_progress.setTitle("图片(" + (i + 1) + ")");
			pic_progress.setId(i);
			uploadimgLinear.addView(pic_progress);
			progressViewMap.put(pic_progress.getId(), pic_progress);
		}

		Map<Object,View> viewmap = new HashMap<Object, View>();
		// These views are keyed by their own resource ids, which is what getViewById expects.
		viewmap.put(R.id.end_rel, rel);
		viewmap.put(R.id.end_tip, rel_text);
		viewmap.put(R.id.progBar, rel_progress);

		Map<Object,Button> btnViews = new HashMap<Object, Button>();
		// The cancel button is keyed by its label's string resource id, R.string.kill_commit.
		btnViews.put(R.string.kill_commit, kill_commit_btn);

		// A null second hides the voice row, but the row is still stored under the null key, which
		// HashMap allows.
		if (null == second) {
			voice_progress.setVisibility(View.GONE);
		}
		// This put runs after the image loop, so a second equal to an image index replaces that
		// image row in the map.
		progressViewMap.put(second, voice_progress);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Set after show(), so the inflated layout replaces the dialog's default content.
		dialog.getWindow().setContentView(view);
		myDialog.setDialog(dialog);
		myDialog.setViewsMap(viewmap);
		myDialog.setProgressView(progressViewMap);
		myDialog.setBtnViews(btnViews);
		return myDialog;
	}

	/**
	 * A String is returned as is and an Integer is resolved as a string resource; anything else,
	 * null included, gives null.
	 */
	private static String getString(Context context, Object param) {
		if (param instanceof String) {
			return param.toString();
		} else if (param instanceof Integer) {
			return context.getString((Integer) param);
		}
		return null;
	}

	public static Button getDialogBtn(UploadDialog myDialog, Object key) {
		if (null == myDialog) {
			return null;
		}
		return myDialog.getBtnViews().get(key);
	}

	public static View getViewById(UploadDialog myDialog, Object key) {
		if (null == myDialog) {
			return null;
		}
		return myDialog.getViewsMap().get(key);
	}

	public static ProgressView getProgressView(UploadDialog myDialog,
			Object key) {
		if (null == myDialog) {
			return null;
		}
		return myDialog.getProgressView().get(key);
	}

	public static TextView getProgressViewTextView(UploadDialog myDialog,
			Object key) {
		if (null == myDialog) {
			return null;
		}
		// An absent key makes the map return null, and the chained getTag_text call then throws
		// NullPointerException; the same holds for getProgressViewpro.
		return myDialog.getProgressView().get(key).getTag_text();
	}

	public static ProgressBar getProgressViewpro(UploadDialog myDialog,
			Object key) {
		if (null == myDialog) {
			return null;
		}
		return myDialog.getProgressView().get(key).getProgressBar();
	}

	public static void dismiss(UploadDialog myDialog) {
		// Closes only a dialog that exists and is showing, so repeated calls do nothing.
		if (null != myDialog && null != myDialog.getDialog()
				&& myDialog.getDialog().isShowing()) {
			myDialog.getDialog().dismiss();
		}
	}
}
