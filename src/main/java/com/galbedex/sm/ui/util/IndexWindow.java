/*
 * Shows the index_window layout in a dialog that touching outside cannot close. The constructor
 * inflates the layout, sizes it to wrap its content in both directions, and sets it as the content
 * view, while the theme passed in styles the dialog itself.
 */
package com.galbedex.sm.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout.LayoutParams;

import com.galbedex.sm.R;

public class IndexWindow extends Dialog implements OnClickListener {
	
	public IndexWindow(Context context,int theme) {
		super(context, theme);
        this.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.index_window, null);
        LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        
        this.setContentView(view);
	}

	@Override
	public void onClick(View v) {
	
	}

}
