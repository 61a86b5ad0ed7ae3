package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.galbedex.base.R;

/**
 * Tells the user about the floating offering window, with a box to keep it shown (checked at the
 * start) and two buttons whose listeners the caller sets.
 */
public class FloatViewNoticeDialog extends Dialog {

    private final CheckBox selectedCb;
    private final View okBtn;
    private final View cancelBtn;

    public FloatViewNoticeDialog(Context context) {
        super(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_float_view_notice, null, false);
        selectedCb = (CheckBox) view.findViewById(R.id.float_notice_check);
        okBtn = view.findViewById(R.id.float_notice_ok);
        cancelBtn = view.findViewById(R.id.float_notice_cancel);
        selectedCb.setChecked(true);
        setContentView(view);
    }

    public boolean getSelected() {
        return selectedCb.isChecked();
    }

    public void setOkClickListener(View.OnClickListener listener) {
        okBtn.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }
}
