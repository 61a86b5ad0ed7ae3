/*
 * Collects a phone number and a WeChat contact and submits them as a service appointment for the
 * ids given through setUserId. Submit checks both fields locally and shows a toast for the first
 * one that fails, keeping the dialog open. When both pass, the dialog closes and the request is
 * sent. Any reply text is shown, and the success listener fires only for code 1.
 */
package com.galbedex.sm.ui.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.comment.view.SmToast;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ReturnJson;

public class ServiceAppointmentDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView submitTv;
    private TextView cancelTv;
    private EditText phoneTv;
    private EditText wxEt;
    /**
     * Stays 0, like did, unless setUserId is called before submit.
     */
    private int uid;

    private OnSubmitSuccessListener listener;
    private int did;

    public ServiceAppointmentDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_appointment_service);
        phoneTv = (EditText) findViewById(R.id.dialog_appointment_phone);
        cancelTv = (TextView) findViewById(R.id.dialog_appointment_cancel);
        cancelTv.setOnClickListener(this);
        submitTv = (TextView) findViewById(R.id.dialog_appointment_submit);
        submitTv.setOnClickListener(this);
        wxEt = (EditText) findViewById(R.id.dialog_appointment_wx);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_appointment_cancel:
                dismiss();
                break;
            case R.id.dialog_appointment_submit:
                String phoneStr = phoneTv.getText().toString();
                // The phone must be non-empty, digits only and at least six characters: "12345"
                // fails on length and "+8613" fails because '+' is not a digit.
                if (TextUtils.isEmpty(phoneStr) || !TextUtils.isDigitsOnly(phoneStr) || phoneStr.length() < 6) {
                    SmToast.showToast(mContext, "请输入正确联系方式");
                } else {

                    String wx = wxEt.getText().toString();
                    // The WeChat field only has to be non-empty; its content is not checked.
                    if(TextUtils.isEmpty(wx)){
                        SmToast.showToast(mContext,"请填写微信联系方式");
                    }else {

                        // Closed before the request, so a slow reply leaves no dialog on screen.
                        dismiss();
                        HttpManager.getPostModelImpl().appointmentService(uid, did, phoneStr,wx, new ResultUICallback<ReturnJson>(mContext, true, false) {
                            @Override
                            public void onNext(ReturnJson data) {
                                super.onNext(data);
                                SmToast.showToast(ServiceAppointmentDialog.this.mContext, data.getContent());
                                ServiceAppointmentDialog.this.dismiss();
                                // Only code 1 is a submitted appointment; a refusal shows its
                                // text without reaching the listener.
                                if (listener != null && data.getCode() == 1) listener.onSubmit();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Both values go unchanged into the appointment request; returns this for chaining.
     */
    public ServiceAppointmentDialog setUserId(int uid, int did) {
        this.uid = uid;
        this.did = did;
        return this;
    }

    public ServiceAppointmentDialog setOnSubmitSuccessListener(OnSubmitSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Fired only when the server reply has code 1.
     */
    public interface OnSubmitSuccessListener {
        void onSubmit();
    }

}
