/*
 * Modal success dialog with one again button. Clicking the button or pressing back runs the
 * caller's callback and closes the dialog, and touching outside it does not close it.
 */
package com.galbedex.sm.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galbedex.sm.R;

/**
 * 支付成功弹出的提示  
 *
 */
public class PaidSucDialog extends Dialog implements View.OnClickListener{

	public PaidSucDialog(Context context, int theme,OnClickListener callback) {
		super(context,theme);
		this.callback = callback;
		setCanceledOnTouchOutside(false);
		View view = this.getLayoutInflater().inflate(R.layout.paid_suc_dialog, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		view.findViewById(R.id.again).setOnClickListener(this);
		setContentView(view);
	}
	
	/**
	 * Without a callback, neither the again button nor the back key closes the dialog.
	 */
	private OnClickListener callback;
	
	/**
	 * Declared here, this interface hides the OnClickListener inherited from DialogInterface, so
	 * inside this class the simple name means this callback with no arguments.
	 */
	public interface OnClickListener{
		void onClick();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.again){
			if(callback!=null){
				callback.onClick();
				dismiss();
			}
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always reported as handled, even when no callback is set, so the super call that
		// would start the default back handling is skipped.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(callback!=null){
				callback.onClick();
				dismiss();
			}
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
