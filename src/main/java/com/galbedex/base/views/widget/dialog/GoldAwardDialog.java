/*
 * Shows a dialog with a title, a message and a single button, all inflated once at construction.
 * The setters return the dialog so calls can be chained. A button press is passed to the stored
 * DialogInterface listener, with the dialog itself and the button's view id as the which argument.
 * The dialog never dismisses itself on the press, so the listener has to.
 */
package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galbedex.base.R;

public class GoldAwardDialog extends Dialog {
	
	
	private Context context;
	private DialogInterface.OnClickListener listener;
	private TextView messageTv;
	private TextView titleTv;
	private View view;
	public GoldAwardDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		init();
	}

	public GoldAwardDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		init();
	}

	private void init() {
		view = LayoutInflater.from(context).inflate(R.layout.dialog_finish_user_data,null, false);
		messageTv = (TextView)view.findViewById(R.id.dialog_tv);
		titleTv = (TextView)view.findViewById(R.id.dialog_title);
		setContentView(view);
		
	   // The listener field is read at click time, so a listener set after construction still
	   // takes effect; with none set the press is ignored.
	   View.OnClickListener clickListener = new View.OnClickListener()
	     {
	       @Override
	       public void onClick(View v)
	       {
	    	   if (listener!=null){
	    		   listener.onClick(GoldAwardDialog.this, v.getId());
	    	   }
	       }
	    };
	    
	   view.findViewById(R.id.ok_btn).setOnClickListener(clickListener);
	}


	public GoldAwardDialog setMessage(String string){
		messageTv.setText(string);
		return this;
	}
	
	public GoldAwardDialog setTitle(String string){
		titleTv.setText(string);
		return this;
	}
	
	public GoldAwardDialog setButtonListener(OnClickListener listener){
			this.listener = listener;
			return this;
		}
	/**
	 * Works after construction because init has already set the content view, so findViewById on
	 * the dialog finds the same button. A null result leaves the label unchanged.
	 */
	public GoldAwardDialog setButtonListener(CharSequence text, DialogInterface.OnClickListener listener) {
		this.listener = listener;
		TextView cancel_btn =(TextView) findViewById(R.id.ok_btn);
		if (cancel_btn!=null)
			cancel_btn.setText(text);
		return this;
	}
}
