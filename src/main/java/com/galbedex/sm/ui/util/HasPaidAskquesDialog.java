/*
 * Shows a dialog with either the SMS text or a points text formatted from payment, and touching
 * outside cannot close it. The constructor picks and fills the text, and the OK button or the back
 * key dismisses the dialog; other keys get the default handling.
 */
package com.galbedex.sm.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.galbedex.sm.R;

public class HasPaidAskquesDialog extends Dialog implements OnClickListener {

	public HasPaidAskquesDialog(Context context, int theme,int payment) {
		super(context, theme);
		this.setCanceledOnTouchOutside(false);
		
		LayoutInflater inflater = this.getLayoutInflater();
       View view =inflater.inflate(R.layout.has_paid_askques_dialog, null);
		LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		TextView tv=(TextView) view.findViewById(R.id.paidPoints);
		TextView smstv=(TextView) view.findViewById(R.id.paidSMS);
		if(payment == 10){//短信的标志是10
			tv.setVisibility(View.GONE);
			smstv.setVisibility(View.VISIBLE);
		}
		else{
			// Values 1 to 9 are scaled by ten before formatting, e.g. 3 shows as 30; zero,
			// negatives and values above 10 appear unchanged.
			if(payment > 0 && payment < 10){
				payment = payment * 10;
			}
			tv.setText(String.format(context.getResources()
       				.getString(R.string.has_paid_points),
       				String.valueOf(payment)));
		}
		
		view.findViewById(R.id.ok).setOnClickListener(this);
       this.setContentView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			this.dismiss();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true after dismissing marks the back key as handled.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
		}
		else{
			result = super.onKeyDown(keyCode, event); 
		}
		return result;
	}
}
