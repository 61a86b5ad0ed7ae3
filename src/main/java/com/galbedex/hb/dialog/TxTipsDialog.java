/*
 * Shows a payment tip dialog that is built in its constructor, so setAmount and setZhifuListener
 * can be called before show(). Tapping the submit text first calls the optional listener and then
 * dismisses; a tap outside cancels the dialog without calling it.
 */
package com.galbedex.hb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galbedex.hb.R;

public class TxTipsDialog extends Dialog {
    private TextView zhifuButton;
    private TextView amountText;
    private Context context;
    /**
     * Read when the click happens, so it can be set or replaced at any time before the tap.
     */
    private OnZhifuClickListener zhifuListener;

    public TxTipsDialog(Context context) {
        this(context, R.style.SelectDialog);
    }

    public TxTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setupView();
    }
    private void setupView() {
        setContentView(R.layout.tx_tips_dialog);
        setCanceledOnTouchOutside(true);
        bindViews();
        bindListeners();
    }
    public TxTipsDialog setAmount(String amount) {
        // amountText is looked up in bindListeners during construction, so it is non-null here
        // unless the layout has no view with that id.
        amountText.setText(amount);
        return this;
    }
    private void bindViews() {
        zhifuButton = (TextView) findViewById(R.id.dialog_txtips_sub);
    }

    private void bindListeners() {
        amountText = (TextView) findViewById(R.id.dialog_txtips_amount);
        zhifuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(zhifuListener != null){
                    zhifuListener.onZhifuClick();
                }
                // Dismisses whether or not a listener is set.
                dismiss();
            }
        });
    }

    public void setZhifuListener(OnZhifuClickListener zhifuListener) {
        this.zhifuListener = zhifuListener;
    }

    public interface OnZhifuClickListener{
        void onZhifuClick();
    }

}
