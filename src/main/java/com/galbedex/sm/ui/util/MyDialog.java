package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A shown message dialog with a title, a content and two buttons that close it.
 */
public class MyDialog extends AlertDialog {

    protected MyDialog(Context context) {
        super(context);
    }

    public static MyDialog createDialog(Context context, int title, int content, int yes, int cancel) {
        final MyDialog dialog = new MyDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(context.getString(content));
        DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        };
        dialog.setButton(BUTTON_POSITIVE, context.getString(yes), close);
        dialog.setButton(BUTTON_NEGATIVE, context.getString(cancel), close);
        dialog.show();
        return dialog;
    }

    public static void dismiss(MyDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
