/*
 * Builds a confirm dialog from one layout; every constructor runs initView, which looks up the
 * title, count text, description text and positive button once. Callers fill the text through the
 * setters and register a NewCustomPostiveBtnListeren. Pressing the button calls that listener but
 * does not dismiss the dialog.
 */
package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbedex.base.R;

public class NewCustomDialog extends Dialog implements View.OnClickListener {
	
	
	private Context context; 
	private TextView tvDialogTitle, tvDialogContent,tvDescr;
	private Button btnConfirm;

	public void setmPositiveListener(NewCustomPostiveBtnListeren mPositiveListener) {
		this.mPositiveListener = mPositiveListener;
	}

	private NewCustomPostiveBtnListeren mPositiveListener;

	public NewCustomDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context; 
		initView();
	}

	public NewCustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context; 
		initView();
	}
	
	/**
	 * Unlike the other two constructors, this one passes no theme, so the platform's default
	 * dialog theme applies instead of R.style.dialog.
	 */
	protected NewCustomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context; 
		initView();
	}
	
	private void initView() {
		View dialogView = View.inflate(context, R.layout.custom_new_dialog, null);
		tvDialogTitle = (TextView) dialogView
				.findViewById(R.id.tv_dialog_title);
		tvDialogContent = (TextView) dialogView
				.findViewById(R.id.tv_default_content);
		btnConfirm = (Button) dialogView.findViewById(R.id.btn_inside_positive);
		tvDescr = (TextView) dialogView.findViewById(R.id.tv_description);
		btnConfirm.setOnClickListener(this);
		setContentView(dialogView);
	}

	public void setDialogTiltle(String title) {
		if (tvDialogTitle != null) {
			tvDialogTitle.setText(title);
		}
	}

	/**
	 * Hides the count view while showing the description, so text set through setGoldenCount is
	 * not visible after this call unless the count view is shown again elsewhere.
	 */
	public void setDialogContent(CharSequence content) {
		if (tvDescr != null) {
			tvDialogContent.setVisibility(View.GONE);
			tvDescr.setText(content);
		}
	}

	/**
	 * Writes to the same view that setDialogContent hides, so calling order decides whether the
	 * count is seen.
	 */
	public void setGoldenCount(CharSequence counts){
		if(tvDialogContent!=null){
			tvDialogContent.setText(counts);
		}
	}

	/**
	 * Only the positive button is registered with this listener; the id check also skips the call
	 * when no listener has been set.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_inside_positive && mPositiveListener != null) {
			mPositiveListener.positiveBtnClick();
		}
	}

	public interface NewCustomPostiveBtnListeren {
		void positiveBtnClick();
	}
	
}
