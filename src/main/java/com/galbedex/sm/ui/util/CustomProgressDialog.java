package com.galbedex.sm.ui.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The old screens' waiting dialog: a spinner with a message, shown at once.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * Creates, shows and returns a waiting dialog; a null title shows none.
     */
    public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}
