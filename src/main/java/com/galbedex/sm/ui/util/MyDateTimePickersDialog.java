package com.galbedex.sm.ui.util;

import android.content.Context;

/**
 * Birth date picker with calendar type, without the time.
 */
public class MyDateTimePickersDialog extends DateTimeWheelDialog {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(String datatype, int year, int monthOfYear, int dayOfMonth);
    }

    private final OnDateTimeSetListener listener;

    public MyDateTimePickersDialog(Context context, OnDateTimeSetListener listener) {
        super(context, true, "阴历", false, false);
        this.listener = listener;
    }

    @Override
    protected void onConfirm(String datatype, int year, int monthOfYear, int dayOfMonth, String hour, int minute) {
        if (listener != null) {
            listener.onDateTimeSet(datatype, year, monthOfYear, dayOfMonth);
        }
    }
}
