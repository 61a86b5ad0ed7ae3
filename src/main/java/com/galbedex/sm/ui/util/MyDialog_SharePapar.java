/*
 * Shows a share dialog: an AlertDialog whose content is the mydialog_hotpapar layout, holding a
 * grid of share targets from SelfShareAdapter and a close button. Grid item clicks and
 * close-button clicks go to the context when it implements the matching listener interface, and
 * the returned holder keeps the dialog for dismiss.
 */
package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;

public class MyDialog_SharePapar {
	private android.app.AlertDialog dialog;



	public AlertDialog getDialog() {
		return dialog;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}
    /**
     * Static, so one value is shared by every instance; each createDialog call overwrites it with
     * its pos1 argument.
     */
    public static int pos=0;
	public static MyDialog_SharePapar createDialog(Context context,int pos1) {
		MyDialog_SharePapar myDialog = new MyDialog_SharePapar();
          pos=pos1;
			View view = LayoutInflater.from(context).inflate(
					R.layout.mydialog_hotpapar, null);

			// 热纸对话框
			android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
					.create();

			Button share_close_btn = (Button) view
					.findViewById(R.id.share_close_btn);
			GridView grid=(GridView)view.findViewById(R.id.share_grid);
			grid.setAdapter(new SelfShareAdapter(context));
			// Item clicks and button clicks are checked separately, so the context may implement
			// either listener, both of them, or neither.
			if (context instanceof AdapterView.OnItemClickListener) {
				grid.setOnItemClickListener((AdapterView.OnItemClickListener) context);
			}
			if (context instanceof View.OnClickListener) {
				share_close_btn.setOnClickListener((View.OnClickListener) context);
			}
			dialog.show();
			// Set after show() so that the layout the AlertDialog installs when first shown does
			// not replace it.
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
	 * Does nothing for a null holder, a missing dialog, or a dialog that is already closed.
	 */
	public static void dismiss(MyDialog_SharePapar myDialog) {
		if (myDialog != null && myDialog.getDialog() != null) {
			if (myDialog.getDialog().isShowing()) {
				myDialog.getDialog().dismiss();
			}
		}
	}
}
