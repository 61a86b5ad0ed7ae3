/*
 * Builds a modal loading dialog that shows a message and, when canceled or dismissed, disposes an
 * attached RxJava Disposable so the pending work stops with it. Callers configure the Builder and
 * then call create or show, since the constructors are protected.
 */
package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galbedex.base.R;

import io.reactivex.disposables.Disposable;

public class SmProgressDialog extends Dialog{
    protected SmProgressDialog(Context context) {
        super(context);
    }

    protected SmProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder{
        private Context context;
        /**
         * Default text; an empty message leaves the layout's own text unchanged.
         */
        private String message="请稍等...";
        private boolean cancelable=true;
        private Disposable subscription;
        private SmProgressDialog dialog;

        public Builder(Context context){
            this.context=context;
        }

        public Builder setMessage(String message){
            this.message=message;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            this.cancelable=cancelable;
            return this;
        }

        public Builder setSubscription(Disposable subscription){
            this.subscription=subscription;
            return this;
        }
        /**
         * Each call builds a new dialog and replaces the one the builder holds, so show always
         * displays a freshly created instance.
         */
        public SmProgressDialog create(){
            dialog=new SmProgressDialog(context,R.style.dialog);
            View view= LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog_layout,null,false);
            if(!TextUtils.isEmpty(message)){
                ((TextView)view.findViewById(R.id.id_tv_loadingmsg)).setText(message);
            }
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            // Canceling and dismissing both dispose the subscription. The isDisposed check makes a
            // second call a no-op when both events fire.
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if(subscription!=null&&!subscription.isDisposed()){
                        subscription.dispose();
                    }
                }
            });
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(subscription!=null&&!subscription.isDisposed()){
                        subscription.dispose();
                    }
                }
            });
            return dialog;
        }

        public SmProgressDialog show(){
            this.create();
            dialog.show();
            return dialog;
        }
    }
}
