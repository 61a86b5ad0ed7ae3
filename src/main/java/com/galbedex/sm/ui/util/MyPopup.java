/*
 * Shows a two-button confirmation popup over an activity. The public_xml layout fills a focusable
 * full-screen PopupWindow with a transparent background; its title, message and button labels come
 * from Strings or string resource ids, and it is shown centered with a fade animation. Both
 * buttons send their clicks to the activity when it implements View.OnClickListener. The returned
 * holder keeps the window and a map from each label argument to its button, which getBtn and
 * dismiss use later.
 */
package com.galbedex.sm.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义Popup对话框
 */
public class MyPopup {
	private PopupWindow popupWindow;
	private Map<Object, Button> btns;

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public Map<Object, Button> getBtns() {
		return btns;
	}

	public void setBtns(Map<Object, Button> btns) {
		this.btns = btns;
	}

	public static MyPopup createPopup(Activity context, Object title,
			Object content, Object left, Object right, View v) {

		MyPopup myDialog = new MyPopup();
		if (false) {
			myDialog = null;
		} else {
			View view = LayoutInflater.from(context).inflate(
					R.layout.public_xml, null);
			/* 实力化PopupWindow，宽和高设置为FILL_PARENT 这里要获取焦点 */
			PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);
			ColorDrawable dw = new ColorDrawable(
					android.graphics.Color.TRANSPARENT);
			pop.setBackgroundDrawable(dw);
			// 要为popWindow设置一个背景才有效
			pop.update();

			TextView first_text = (TextView) view
					.findViewById(R.id.public_first_text);
			TextView second_publictext = (TextView) view
					.findViewById(R.id.second_publictext);
             Button confi_btn=(Button) view.findViewById(R.id.publicconfi_btn);
             Button zxgzpro_btn=(Button) view.findViewById(R.id.publiccancalzx_btn);
			if (context instanceof View.OnClickListener) {
				confi_btn.setOnClickListener((View.OnClickListener) context);
				zxgzpro_btn.setOnClickListener((View.OnClickListener) context);
			}
			// The title always goes through getString, while the content below is cast directly
			// when it is a String; for both, a value that is neither a String nor an Integer gives
			// null text.
			first_text.setText(getString(context, title));
			if (content instanceof String) {
				second_publictext.setText((String) content);
			} else {
				second_publictext.setText(getString(context, content));
			}
			// The keys are the caller's own left and right objects, so getBtn must be given an
			// equal object; if left equals right, the second put replaces the first and only
			// zxgzpro_btn is kept.
			Map<Object, Button> btns = new HashMap<Object, Button>();

			confi_btn.setText(getString(context, left));
			zxgzpro_btn.setText(getString(context, right));

			btns.put(left, confi_btn);
			btns.put(right, zxgzpro_btn);
			pop.setFocusable(true);
			pop.setTouchable(true);
			// Set before showAtLocation so that the animation applies when the window appears.
			pop.setAnimationStyle(R.style.AnimationFade);
			// v only supplies the window to attach to; CENTER gravity with zero offsets puts the
			// popup in the middle of that window.
			pop.showAtLocation(v, Gravity.CENTER, 0, 0);

			myDialog.setBtns(btns);
			myDialog.setPopupWindow(pop);
		}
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
	 * Returns null for a null holder; otherwise returns the button stored under key, or null when
	 * the key is unknown.
	 */
	public static Button getBtn(MyPopup myDialog, Object key) {
		if (myDialog == null) {
			return null;
		}
		return (Button) myDialog.getBtns().get(key);
	}

	/**
	 * Does nothing unless the holder and its window exist and the window is showing.
	 */
	public static void dismiss(MyPopup myDialog) {
		if (myDialog != null && myDialog.getPopupWindow() != null) {
			if (myDialog.getPopupWindow().isShowing()) {
				myDialog.getPopupWindow().dismiss();
			}
		}
	}


}
