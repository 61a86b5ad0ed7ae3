package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galbedex.base.R;

/**
 * The app's plain message dialog: optional title, a message, a negative and a positive button.
 * A button whose listener is null just closes the dialog.
 */
public class SmDefaultDialog extends Dialog {

    public interface OnClickListener {
        void onClick(Dialog dialog, int which);
    }

    protected SmDefaultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText = "确定";
        private CharSequence negativeText = "取消";
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private boolean showPositiveButton = true;
        private boolean showNegativeButton = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder showPositiveButton(boolean show) {
            this.showPositiveButton = show;
            return this;
        }

        public Builder showNegativeButton(boolean show) {
            this.showNegativeButton = show;
            return this;
        }

        public Builder cancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public SmDefaultDialog create() {
            final SmDefaultDialog dialog = new SmDefaultDialog(context, R.style.dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_sm_default, null, false);
            TextView titleTv = (TextView) view.findViewById(R.id.sm_dialog_title);
            TextView messageTv = (TextView) view.findViewById(R.id.sm_dialog_message);
            TextView negativeBtn = (TextView) view.findViewById(R.id.sm_dialog_negative);
            TextView positiveBtn = (TextView) view.findViewById(R.id.sm_dialog_positive);

            if (TextUtils.isEmpty(title)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(title);
            }
            messageTv.setText(message);
            bindButton(dialog, negativeBtn, showNegativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, positiveBtn, showPositiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);

            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }

        private void bindButton(final SmDefaultDialog dialog, TextView button, boolean show, CharSequence text, final OnClickListener listener, final int which) {
            if (!show) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

        public SmDefaultDialog show() {
            SmDefaultDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
