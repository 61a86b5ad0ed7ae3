/*
 * Shows a dialog with one message: the myinfodialog layout is inflated, its content text is filled
 * from a String or a string resource id, and the layout is placed in an AlertDialog that is shown
 * at once. The returned holder keeps the dialog so that dismiss can close it later; the dialog has
 * no buttons.
 */
package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galbedex.sm.R;

public class MyInfoDialog {
	private AlertDialog dialog;
	

	public AlertDialog getDialog() {
		return dialog;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}


	public static MyInfoDialog createDialog(Context context,
			Object dialogcontent) {
		MyInfoDialog myDialog = new MyInfoDialog();

			View view = LayoutInflater.from(context).inflate(R.layout.myinfodialog, null);
			// 普通对话框
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			TextView dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
			// A String is shown as given; any other value goes through getString, so an Integer is
			// looked up as a resource id and other types give null text.
			if (dialogcontent instanceof String) {
				dialog_content.setText(String.valueOf(dialogcontent));
			} else {
				dialog_content.setText(getString(context, dialogcontent));
			}

			dialog.show();
			// Must come after show(), because the AlertDialog installs its own layout when it is
			// first shown.
			dialog.getWindow().setContentView(view);
			myDialog.setDialog(dialog);
		return myDialog;
	}

	private static String getString(Context context, Object o) {
		if (o instanceof String) {
			return o.toString();
		} else if (o instanceof Integer) {
			return context.getString(Integer.parseInt(o.toString()));
		}
		return null;
	}

	/**
	 * Closes the dialog only when the holder and its dialog exist and the dialog is still showing.
	 */
	public static void dismiss(MyInfoDialog myDialog) {
		if (myDialog != null && myDialog.getDialog() != null) {
			if (myDialog.getDialog().isShowing()) {
				myDialog.getDialog().dismiss();
			}
		}
	}
}
