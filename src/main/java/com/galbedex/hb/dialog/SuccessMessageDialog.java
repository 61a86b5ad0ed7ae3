/*
 * Builds a success notice in its constructor, so both text views are bound and setPhone works
 * straight after construction; tapping the message text dismisses it, and touches outside it are
 * ignored.
 */
package com.galbedex.hb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galbedex.hb.R;

public class SuccessMessageDialog extends Dialog{

	
	private TextView messageText;
    /**
     * 电话
     */
    private TextView phoneText;
	
	public SuccessMessageDialog(Context context) {
		this(context, R.style.SelectDialog);
	}

	public SuccessMessageDialog(Context context, int themeResId) {
		super(context, themeResId);
		setupContent();   
	}
	
    private void setupContent() {
        setContentView(R.layout.mess_succ_dialog);
        setCanceledOnTouchOutside(false);
        // bindViews must come first, because bindListeners dereferences messageText.
        bindViews();
        bindListeners();
    }
    private void bindViews() {
        messageText = (TextView) findViewById(R.id.mess_dialog_tv);
        phoneText = (TextView) findViewById(R.id.mess_dialog_phone);
    }

    private void bindListeners() {
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    public SuccessMessageDialog setPhone(String phone){
    	// bindViews has already run in the constructor, so this is null only if the layout has no
    	// view with this id.
    	if (phoneText != null) {
            phoneText.setText(phone);
    	}
    	return this;
    }
}
