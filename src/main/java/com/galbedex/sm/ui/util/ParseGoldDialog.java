/*
 * Shows a single-button notice that closes only through dismiss: taps outside are ignored and
 * every key is consumed. The content is either a View from the caller, which replaces the main
 * text view, or text from a String or string resource id, followed by two fixed resource strings
 * passed through TextUtils.ToDBC. The button argument gives the button's label and is also its key
 * in the btns map that getBtn reads; clicks go to the context when it implements
 * View.OnClickListener.
 */
package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ParseGoldDialog {
	private AlertDialog dialog;
	private Map<Object, Button> btns;

	public AlertDialog getDialog() {
		return dialog;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public Map<Object, Button> getBtns() {
		return btns;
	}

	public void setBtns(Map<Object, Button> btns) {
		this.btns = btns;
	}

	public static ParseGoldDialog createDialog(Context context, Object title, Object content, Object button) {
		ParseGoldDialog myDialog = new ParseGoldDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.parsegolddialog, null);
		// 普通对话框
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);//点击对话框外部不消失
		// Returning true for every key, back included, consumes them all, so the dialog can be
		// closed only through dismiss or through the dialog object itself.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//点击系统返回键不返回
			
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
					return true;
			}
		});
		TextView dialog_title = (TextView) view.findViewById(R.id.tv_title);
		dialog_title.setText(getString(context, title));
		TextView textView = (TextView) view.findViewById(R.id.tv_dialog_content);
		TextView textView1 = (TextView) view.findViewById(R.id.tv_dialog_content1);
		TextView textView2 = (TextView) view.findViewById(R.id.tv_dialog_content2);
		// The view is added to content_layout, which must be a RelativeLayout for the cast to
		// work; it is added with no layout rules, and the two extra text views keep whatever text
		// the layout gives them.
		if (content instanceof View) {
			final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.content_layout);
			layout.removeView(textView);
			layout.addView((View) content);
		} else {
			// Content that is neither a String nor an Integer gives null text here, while the two
			// fixed lines are always filled.
			textView.setText(getString(context, content));
			textView1.setText(TextUtils.ToDBC(context.getResources().getString(R.string.parse_gold_content2)));
			textView2.setText(TextUtils.ToDBC(context.getResources().getString(R.string.parse_gold_content3)));
		}

		Map<Object, Button> btns = new HashMap<Object, Button>();
		Button btn = (Button) view.findViewById(R.id.center_btn);
		if (context instanceof View.OnClickListener) {
			btn.setOnClickListener((View.OnClickListener) context);
		}

		btn.setText(getString(context, button));
		// Keyed by the caller's button object, so getBtn needs an equal key, such as the same
		// String or the same Integer resource id.
		btns.put(button, btn);

		dialog.show();
		// Must come after show(), because the AlertDialog installs its own layout when it is first
		// shown.
		dialog.getWindow().setContentView(view);
		myDialog.setDialog(dialog);
		myDialog.setBtns(btns);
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
	 * Returns null for a null holder, and the map also returns null for an unknown key.
	 */
	public static Button getBtn(ParseGoldDialog myDialog, Object key) {
		if (myDialog == null) {
			return null;
		}
		return (Button) myDialog.getBtns().get(key);
	}

	/**
	 * Does nothing unless the holder and its dialog exist and the dialog is still showing.
	 */
	public static void dismiss(ParseGoldDialog myDialog) {
		if (myDialog != null && myDialog.getDialog() != null) {
			if (myDialog.getDialog().isShowing()) {
				myDialog.getDialog().dismiss();
			}
		}
	}
}
