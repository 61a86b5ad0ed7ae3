/*
 * A non-cancelable dialog that collects a zone code, a phone number and a verification code. The
 * layout is inflated once in the constructor. Each show() looks up the views again, resubscribes
 * the zone-code watcher that adds a "+" prefix, and binds the three clicks to the OnClickListener
 * set through the chainable setOnClickListener. The dialog never dismisses itself. onCode and
 * onCancel receive it so the listener can act on it.
 */
package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.galbedex.base.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 完善信息弹窗界面
 */
public class FillupPhoneDialog extends Dialog{
	
	private View rootView ;
	private Button submitBrn ;
	private ImageView cancelBtn ;
	private EditText phoneEt ;
	private EditText codeEt ;
	private TextView codeTv ;
	private EditText zoneCodeEt ;
	/**
	 * Kept so the previous subscription to the zone field can be disposed before show() adds
	 * another.
	 */
	private Disposable zoneCodeDisposable ;
	private Context mContext ;
	private OnClickListener listener ;
	
	public FillupPhoneDialog(@NonNull Context context) {
		super(context, R.style.widget_dialog);
		this.mContext = context ;
		init() ;
	}
	
	private void init() {
		rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_fill_up_phone_2, null, false);
		setContentView(rootView);
		// The back key and outside touches cannot close the dialog, so closing relies on the
		// listener calling dismiss.
		setCancelable(false) ;
	}

	/**
	 * Returns this for chaining, for example new
	 * FillupPhoneDialog(ctx).setOnClickListener(l).show().
	 */
	public FillupPhoneDialog setOnClickListener( OnClickListener l ){
		this.listener = l ;
		return this ;
	}

	/**
	 * Views and handlers are bound on every show(); the previous zone-code subscription is
	 * disposed before a new one is added to the same field.
	 */
	@Override
	public void show() {

		zoneCodeEt = (EditText) rootView.findViewById(R.id.fill_up_zone_code_et) ;
		// 区号自动补上"+"前缀
		if (zoneCodeDisposable != null) zoneCodeDisposable.dispose();
		zoneCodeDisposable = RxTextView.afterTextChangeEvents(zoneCodeEt)
				.subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
					@Override
					public void accept(@NonNull TextViewAfterTextChangeEvent event) throws Exception {
						if (event == null || event.editable() == null) return;
						String code = event.editable().toString();
						// Empty text is left as is. Typing "86" becomes "+86" with the cursor at
						// the end. The setText call fires another event, but that text already
						// starts with "+", so it changes nothing.
						if (!TextUtils.isEmpty(code) && !code.startsWith("+")) {
							code = "+"+code;
							zoneCodeEt.setText(code);
							zoneCodeEt.setSelection(zoneCodeEt.getText().length());
						}
					}
				});
		phoneEt = (EditText) rootView.findViewById(R.id.fill_up_phone_phone_et);
		// The phone field gets focus on each show, not the zone field.
		phoneEt.requestFocus();
		codeEt = (EditText) rootView.findViewById(R.id.fill_up_phone_code_et);
		codeTv = (TextView) rootView.findViewById(R.id.fill_up_phone_code);
		cancelBtn = (ImageView) rootView.findViewById(R.id.fill_up_phone_cancel) ;
		submitBrn = (Button) rootView.findViewById(R.id.fill_up_phone_submit) ;
		codeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( listener != null ){
					// The first EditText parameter of onCode (and the one of onSubmit) is the zone
					// code field, which the listener reads as the country code. The phone number
					// arrives as a trimmed string.
					listener.onCode(FillupPhoneDialog.this, zoneCodeEt, codeTv, codeEt, phoneEt.getText().toString().trim()) ;
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( listener != null ){
					// Only the dialog and the code label are passed. Closing the dialog is left to
					// the listener.
					listener.onCancel(FillupPhoneDialog.this, codeTv) ;
				}
			}
		}) ;
		submitBrn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( listener != null ){
					// onSubmit gets no dialog reference. It receives the trimmed phone and code
					// strings plus the zone code field.
					listener.onSubmit(phoneEt.getText().toString().trim(), zoneCodeEt, codeEt.getText().toString().trim()) ;
				}
			}
		});
		// Called after all handlers are bound, so the dialog is fully wired before it becomes
		// visible.
		super.show();
	}
	
	public interface OnClickListener{
		void onSubmit(String phone , EditText codeEt, String code  );
		void onCode( Dialog dialog, EditText phoneEt, TextView codeTv,EditText codeEt,String phone );
		void onCancel( Dialog dialog, TextView codeTv ) ;
	}

}
