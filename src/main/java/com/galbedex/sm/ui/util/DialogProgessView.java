/*
 * Shows a modal dialog with one text message and keeps a handle to it, so callers can change the
 * text or close it later. createDialog builds and shows the dialog at once. The dialog ignores
 * keys and outside touches, so it closes only through dismiss.
 */
package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.HashMap;
import java.util.Map;

public class DialogProgessView {
	private Map<Object,TextView> textViews;
	private Dialog dialog;
	
	public static DialogProgessView createDialog(Context context,String content){
		DialogProgessView myDialog = new DialogProgessView();
		
		View view = LayoutInflater.from(context).inflate(R.layout.public_dialog, null);
		TextView text = (TextView) view.findViewById(R.id.toast_public_text);
		text.setText(content);
		Map<Object,TextView> textViews= new HashMap<Object, TextView>();
		// Keyed by the resource id as an Integer, so getTextView must be called with that same id
		// to find this view.
		textViews.put(R.id.toast_public_text, text);

		Dialog dialog = new AlertDialog.Builder(context).setView(view).create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes every key, including Back, so the user cannot close the
				// dialog that way.
				return true;
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		myDialog.setDialog(dialog);
		myDialog.setTextViews(textViews);
		return myDialog;
	}
	
	private static String getString(Context context, Object param) {
		return param instanceof String ? param.toString() : param instanceof Integer ? context.getString((Integer) param) : null;
	}
	
	public static TextView getTextView(DialogProgessView myDialog,Object key){
		return myDialog == null ? null : myDialog.getTextViews().get(key);
	}

	public Map<Object, TextView> getTextViews() {
		return textViews;
	}

	public void setTextViews(Map<Object, TextView> textViews) {
		this.textViews = textViews;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
	
	public static void dismiss(DialogProgessView myDialog){
		// Tolerates a null wrapper, a missing dialog, or a dialog that is already closed.
		if(myDialog != null && myDialog.getDialog() != null && myDialog.getDialog().isShowing())
			myDialog.getDialog().dismiss();
	}
}
