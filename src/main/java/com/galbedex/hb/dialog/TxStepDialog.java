/*
 * Shows a step-instruction dialog whose layout and single text view are set up in onCreate, on
 * first show; tapping the text dismisses it and outside touches are ignored.
 */
package com.galbedex.hb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbedex.hb.R;

public class TxStepDialog extends Dialog{

	
	private TextView stepText;

	public TxStepDialog(Context context) {
		this(context, R.style.SelectDialog);
	}

	public TxStepDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tx_step_dialog);
		setCanceledOnTouchOutside(false);
		
		// Views exist only after setContentView, and bindListeners needs stepText, so these calls
		// must stay in this order.
		initViews();
		bindListeners();
	}

	private void initViews() {
		stepText = (TextView) findViewById(R.id.txstep_dialog_tv);
	}
	
	private void bindListeners() {
	    stepText.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dismiss();
	        }
	    });
	}
}
