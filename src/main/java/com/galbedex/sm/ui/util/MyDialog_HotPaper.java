/*
 * Inflates the mydialog_paper layout into a plain AlertDialog and shows it at once, then returns a
 * holder that keeps the AlertDialog so callers can close it later through dismiss. Two parts of
 * the layout are hidden and three text views are drawn in fake bold. The main button, the paper
 * image and the close button all send their clicks to the context when the context implements
 * View.OnClickListener.
 */
package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.Map;

public class MyDialog_HotPaper {
	private android.app.AlertDialog dialog;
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

	public static MyDialog_HotPaper createDialog(Context context) {
		MyDialog_HotPaper myDialog = new MyDialog_HotPaper();

			View view = LayoutInflater.from(context).inflate(
					R.layout.mydialog_paper, null);

			// 热纸对话框
			android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
					.create();

			Button hot_paper_close_btn = (Button) view
					.findViewById(R.id.hot_paper_close_btn);
			ImageView paper_img=(ImageView)view.findViewById(R.id.paper_img);
			TextView txt=(TextView)view.findViewById(R.id.hot_paper_txt);
			LinearLayout hot_paper_bold_linear = (LinearLayout) view
					.findViewById(R.id.hot_paper_bold_linear);
			// Hidden before the dialog is shown, so it opens without this row, and nothing in this
			// class makes the row visible again.
			hot_paper_bold_linear.setVisibility(View.GONE);
			TextView hot_paper_bold1=(TextView)view.findViewById(R.id.hot_paper_bold1);
			TextView hot_paper_price=(TextView)view.findViewById(R.id.hot_paper_price);
			TextView hot_paper_bold2=(TextView)view.findViewById(R.id.hot_paper_bold2);

			// Fake bold is set on each view's own TextPaint, so only these three views get thicker
			// glyphs and no bold typeface is needed.
			TextPaint tp = hot_paper_bold1.getPaint();
			tp.setFakeBoldText(true); 
			TextPaint tp1 = hot_paper_price.getPaint();
			tp1.setFakeBoldText(true); 
			TextPaint tp2 = hot_paper_bold2.getPaint();
			tp2.setFakeBoldText(true); 
			
		    ImageView img=(ImageView)view.findViewById(R.id.openpapar_text);
			TextView hot_paper_log = (TextView) view
					.findViewById(R.id.hot_paper_log);
			hot_paper_log.setVisibility(View.GONE);
			Button btn_right=(Button) view.findViewById(R.id.hotpaper_btn);
			// When the context does not implement View.OnClickListener, none of the three views
			// gets a listener and taps on them do nothing; with one shared listener, the receiver
			// has to tell the views apart, for example by id.
			if (context instanceof View.OnClickListener) {
				btn_right.setOnClickListener((View.OnClickListener) context);
				paper_img.setOnClickListener((View.OnClickListener) context);
				hot_paper_close_btn.setOnClickListener((View.OnClickListener) context);
			}
			// setContentView must come after show(): the AlertDialog installs its own layout when
			// it is first shown, and that layout would replace a view set earlier.
			dialog.show();
			dialog.getWindow().setContentView(view);
			myDialog.setDialog(dialog);
		return myDialog;
	}

	/**
	 * A String argument is returned as it is, an Integer is looked up as a string resource id, and
	 * any other type, or null, gives null.
	 */
	private static String getString(Context context, Object o) {
		if (o instanceof String) {
			return o.toString();
		} else if (o instanceof Integer) {
			return context.getString(Integer.parseInt(o.toString()));
		}
		return null;
	}

	/**
	 * Returns null for a null holder; otherwise looks the button up in btns by key.
	 */
	public static Button getBtn(MyDialog_HotPaper myDialog, Object key) {
		if (myDialog == null) {
			return null;
		}
		return (Button) myDialog.getBtns().get(key);
	}
	
	/**
	 * Does nothing for a null holder, a holder without a dialog, or a dialog that is no longer
	 * showing, so it may be called more than once.
	 */
	public static void dismiss(MyDialog_HotPaper myDialog) {
		if (myDialog != null && myDialog.getDialog() != null) {
			if (myDialog.getDialog().isShowing()) {
				myDialog.getDialog().dismiss();
			}
		}
	}
}
