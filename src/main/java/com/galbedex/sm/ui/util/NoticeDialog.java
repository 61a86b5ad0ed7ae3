/*
 * Displays a dialog whose body is inflated from a custom layout holding a title, a content text, a
 * description text and a single positive button. Every constructor calls initViews, so the setters
 * can be used as soon as the dialog exists. A button click goes through the dialog's own onClick
 * to an optional PositiveClickListener. The dialog never dismisses itself on that click, so the
 * listener has to close it if needed.
 */
package com.galbedex.sm.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbedex.sm.R;

public class NoticeDialog extends Dialog implements View.OnClickListener{
    /**
     * Held only so initViews can inflate the layout, which it does during construction.
     */
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private Button positiveButton;
    private TextView descriptionView;
    private PositiveClickListener listener;

    public void setPositiveClickListener(PositiveClickListener listener) {
        this.listener = listener;
    }

    public NoticeDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    protected NoticeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }


    private void initViews() {
        // This local shares its name with the contentView field, so the field assignments below
        // use the this. prefix to tell them apart.
        View contentView = View.inflate(context, R.layout.custom_notice_dialog, null);
        this.titleView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        this.contentView = (TextView) contentView.findViewById(R.id.tv_default_content);
        this.positiveButton = (Button) contentView.findViewById(R.id.btn_inside_positive);
        this.descriptionView=(TextView) contentView.findViewById(R.id.tv_description);

        // The click listener is bound before the view is installed, so the button already reports
        // to this dialog the moment it appears.
        positiveButton.setOnClickListener(this);
        setContentView(contentView);
    }

    public void setDialogTitle(String title){
        if (titleView!=null){
            titleView.setText(title);
        }
    }

    /**
     * Setting a description hides the content text view, so content and description act as
     * alternatives, and nothing in this class makes the content visible again.
     */
    public void setDescription(CharSequence description) {
        if (descriptionView!=null){
            this.contentView.setVisibility(View.GONE);
            descriptionView.setText(description);
        }
    }



    public void setContent(CharSequence content){
        if (contentView!=null){
            this.contentView.setText(content);
        }
    }
    /**
     * Forwards a BufferType so callers can pass, for example, SPANNABLE text whose spans may be
     * changed after it is set.
     */
    public void setContentWithType(CharSequence content, TextView.BufferType type){
        if (contentView!=null){
            this.contentView.setText(content,type);
        }
    }

    /**
     * Only the positive button's id triggers the callback, and if no listener has been set the
     * click does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_inside_positive:
                if (listener != null) {
                    listener.positiveBtnClick();
                }
                break;
            default:
                break;
        }
    }

    public interface PositiveClickListener{
        void positiveBtnClick();
    }
}
