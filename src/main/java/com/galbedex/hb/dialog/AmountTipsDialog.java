/*
 * Shows a tip dialog that ignores outside touches, builds its layout and finds its close icon and
 * amount label in onCreate (that is, on first show), and dismisses itself when the icon is tapped.
 */
package com.galbedex.hb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.hb.R;

public class AmountTipsDialog extends Dialog{

	TextView amountText;
	private ImageView closeButton;
	public AmountTipsDialog(Context context) {
		// Uses the SelectDialog style by default.
		this(context, R.style.SelectDialog);
	}

	public AmountTipsDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hb_tips_dialog);
		setCanceledOnTouchOutside(false);
		// initViews must run before bindListeners, because bindListeners dereferences closeButton.
		initViews();
		
	    bindListeners();
	    
	}

	private void initViews() {
	    closeButton = (ImageView) findViewById(R.id.dialog_close_iv);
	    amountText = (TextView) findViewById(R.id.tips_dialog_amount);
	}
	
	private void bindListeners() {
	    closeButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dismiss();
	        }
	    });
	}
	
	/**
	 * Views exist only after onCreate: set the amount once the dialog is shown.
	 */
	public AmountTipsDialog setAmount(String amount){
		// Before onCreate has run the field is null, so the call does nothing instead of throwing.
		if(amountText != null){
			amountText.setText(amount);
		}
		return this;
	}
}
