package com.galbedex.sm.ui.util;

import android.content.Context;

/**
 * Birth date and hour picker of the astrology screen; its lunar choice is named "农历".
 */
public class MyDateTimePickerDialogH extends DateTimeWheelDialog {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(String datatype, int year, int monthOfYear, int dayOfMonth, String hour);
    }

    private final OnDateTimeSetListener listener;

    public MyDateTimePickerDialogH(Context context, OnDateTimeSetListener listener) {
        super(context, true, "农历", true, false);
        this.listener = listener;
    }

    @Override
    protected void onConfirm(String datatype, int year, int monthOfYear, int dayOfMonth, String hour, int minute) {
        if (listener != null) {
            listener.onDateTimeSet(datatype, year, monthOfYear, dayOfMonth, hour);
        }
    }
}
