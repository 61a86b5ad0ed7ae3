/*
 * Shows a confirmation dialog listing a person's name, birthplace, sex, birth date and phone
 * number, each after a fixed Chinese label. A caller constructs it, fills it with setInfo,
 * attaches a SubmitListener with setListener and then calls show; both setters return the dialog
 * so the calls can be chained. Clicks on the dismiss and submit views both reach onClick, which
 * closes the dialog, and the submit view first notifies the listener.
 */
package com.galbedex.sm.module.quesnews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galbedex.base.R;

/**
 * 确认星座运势信息弹窗
 */

public class HoroscopeCheckDialog extends Dialog implements View.OnClickListener {

    /**
     * The views are looked up once in the constructor, so setInfo works at any time after
     * construction.
     */
    private TextView nameView,addressView,birthdayView,phoneView,dismissView,submitView,sexView;

    private SubmitListener listener;

    public HoroscopeCheckDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(com.galbedex.sm.module.quesnews.ques.R.layout.dialog_check_horoscope_info);
        // The back key and outside taps do not close the dialog, so the user leaves through the
        // dismiss or submit view.
        setCancelable(false);
        nameView = (TextView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_horoscope_check_name);
        addressView = (TextView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_horoscope_check_address);
        sexView = (TextView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_horoscope_check_sex);
        birthdayView = (TextView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_horoscope_check_birthday);
        phoneView = (TextView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_horoscope_check_phone);
        dismissView = (TextView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_horoscope_check_dismiss);
        submitView = (TextView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_horoscope_check_submit);

        dismissView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    public HoroscopeCheckDialog setInfo(String name,String address,String birthday,String phone,String sex){
        // A null argument shows as the text null after its label, because Java string
        // concatenation turns null into "null".
        nameView.setText("姓名："+name);
        addressView.setText("出生地点："+address);
        sexView.setText("性别："+sex);
        birthdayView.setText("出生日期："+ birthday);
        phoneView.setText("手机号码："+ phone);
        return this;
    }

    public HoroscopeCheckDialog setListener(SubmitListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == com.galbedex.sm.module.quesnews.ques.R.id.dialog_horoscope_check_dismiss){
            dismiss();
        } else if(v.getId() == com.galbedex.sm.module.quesnews.ques.R.id.dialog_horoscope_check_submit){
            // The listener is optional: without one the submit view only closes the dialog, and
            // with one the listener runs before dismiss.
            if(listener!=null){
                listener.onClick();
            }
            dismiss();
        }
    }

    public interface SubmitListener{
        void onClick();
    }
}
