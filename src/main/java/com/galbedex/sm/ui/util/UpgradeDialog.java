/*
 * Builds a modal two-button dialog from the upgrade layout. createDialog fills the title and
 * message text and wires both buttons to the context when it is a click listener. It keeps each
 * button in a map under the same key object used for its label, so callers can fetch a button with
 * getBtn and close the dialog with dismiss.
 */
package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.HashMap;
import java.util.Map;

public class UpgradeDialog {
	private AlertDialog dialog;
	private Map<Object,TextView> btns;
	
	/**
	 * @return the dialog
	 */
	public AlertDialog getDialog() {
		return dialog;
	}

	/**
	 * @param dialog the dialog to set
	 */
	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * @return the btns
	 */
	public Map<Object,TextView> getBtns() {
		return btns;
	}

	/**
	 * @param btns the btns to set
	 */
	public void setBtns(Map<Object,TextView> btns) {
		this.btns = btns;
	}

	public static UpgradeDialog createDialog(Context context, Object title,
			Object content, Object center, Object right) {
		UpgradeDialog myDialog = new UpgradeDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.upgrade, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Tapping outside does not close the dialog; it closes only through dismiss or a button
		// handler.
		dialog.setCanceledOnTouchOutside(false);
		TextView dialogTitle = (TextView) view.findViewById(R.id.tips_title_txt);
		dialogTitle.setText(getString(context,title));
		TextView dialogContent = (TextView) view
				.findViewById(R.id.tips_content_txt);
		dialogContent.setText(getString(context,content));
		Map<Object,TextView> btns = new HashMap<Object, TextView>();
		TextView leftBtn = (TextView) view.findViewById(R.id.to_upgrade_txt);
		// Both buttons share one handler, the context, which must tell them apart by view.
		if (context instanceof OnClickListener) {
			leftBtn.setOnClickListener((OnClickListener) context);
		}
		leftBtn.setText(getString(context,center));
		// Keys are the label arguments themselves; an Integer resource id matches by value, and if
		// center equals right the second put replaces the left button.
		btns.put(center, leftBtn);
		TextView rightBtn = (TextView) view.findViewById(R.id.next_upgrade_txt);
		if (context instanceof OnClickListener) {
			rightBtn.setOnClickListener((OnClickListener) context);
		}
		rightBtn.setText(getString(context,right));
		btns.put(right, rightBtn);
		dialog.show();
		// Set after show(), so the inflated layout replaces the content the dialog installed while
		// showing.
		dialog.getWindow().setContentView(view);
		myDialog.setDialog(dialog);
		myDialog.setBtns(btns);
		return myDialog;
	}
	
	/**
	 * A String is returned as is and an Integer is resolved as a string resource; any other type,
	 * or null, yields null text.
	 */
	private static String getString(Context context,Object param){
		if(param instanceof String){
			return param.toString();
		}else if(param instanceof Integer){
			return context.getString((Integer)param);
		}
		return null;
	}
	public static TextView getBtn(UpgradeDialog myDialog,Object key){
		if(null==myDialog){
			return null;
		}
		return myDialog.getBtns().get(key);
	}
	public static void dismiss(UpgradeDialog myDialog){
		// Each check guards a step: no wrapper, no dialog, or a dialog that is already hidden all
		// leave the call doing nothing.
		if(null!=myDialog && null!=myDialog.getDialog() && myDialog.getDialog().isShowing()){
			myDialog.getDialog().dismiss();
		}
	}
}
