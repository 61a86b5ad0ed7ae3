/*
 * Wraps a platform Dialog that shows the dialog_check_deposit layout with an OK and a cancel
 * button. Each button first dismisses the dialog and then forwards the click to an optional caller
 * listener. The constructor builds the whole view at once. Listeners set later through the chained
 * setters are still honoured because the click handlers read the fields only when a click happens.
 * show() returns the underlying Dialog.
 */
package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galbedex.base.R;

/**
 * Description: <br/>
 * 确认退签对话框. <br/>
 * <p>
 */
public class CheckDepositExitDialog {
	private Context mContext;
	private View rootView;
	private View.OnClickListener okListener, onCancelListener;
	private Dialog dialog;
    private Button okBtn, cancelBtn;
	public CheckDepositExitDialog(Context context){
	  this.mContext = context;
	  initView();
	}

	private void initView(){
		rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_check_deposit, null, false);
		okBtn = (Button) rootView.findViewById(R.id.ok_btn);
		cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before calling the listener means the listener runs with the dialog
				// already closed; with no listener set, the click just closes it.
				dialog.dismiss();
				if(onCancelListener != null){
					onCancelListener.onClick(v);
				}
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if(okListener != null){
					okListener.onClick(view);
				}
			}
		});
		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(rootView);

	}

	public CheckDepositExitDialog setOnOkClickListener(View.OnClickListener listener){
      this.okListener = listener;
	  return this;
	}

	public CheckDepositExitDialog setOnCancelClickListener(View.OnClickListener listener){
      this.onCancelListener = listener;
	  return this;
	}

    public Dialog show(){
       dialog.show();
	   return dialog;
	}
}
