/*
 * A dialog with a password field and a close icon that reports to an optional OnButtonListener.
 * Every edit of the field hands the whole current text and the dialog itself to onPassward, so
 * checking the password and closing the dialog are left to the listener. The close icon dismisses
 * the dialog first and then calls onCancel.
 */
package io.rong.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import io.rong.imkit.R;

public class ChatRoomPasswardDialog extends Dialog{
    private ImageView cancelIv;
    private EditText passwardEt;
    private OnButtonListener listener;
    public ChatRoomPasswardDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_chatroom_passward);
        // Back key and outside taps do not close it; only the close icon or code holding the
        // dialog can.
        setCancelable(false);
        cancelIv= (ImageView) findViewById(R.id.dialog_chat_room_passward_cancel);
        passwardEt= (EditText) findViewById(R.id.dialog_chat_room_passward_et);
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        passwardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires after each change, deletions included, so the listener also sees partial
                // and empty text.
                if (listener!=null){
                    listener.onPassward(ChatRoomPasswardDialog.this, editable.toString());
                }
            }
        });
    }

    public OnButtonListener getListener() {
        return listener;
    }

    /**
     * While no listener is set, clicks and edits still happen but nothing is reported.
     */
    public void setListener(OnButtonListener listener) {
        this.listener = listener;
    }

    public interface OnButtonListener {
        void onCancel();
        void onPassward(Dialog dialog,String passward);
    }
}
