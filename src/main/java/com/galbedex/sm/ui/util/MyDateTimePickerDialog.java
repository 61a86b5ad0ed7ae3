package com.galbedex.sm.ui.util;

import android.content.Context;

/**
 * Birth date and time picker: calendar type, date, hour and minute.
 */
public class MyDateTimePickerDialog extends DateTimeWheelDialog {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(String datatype, int year, int monthOfYear, int dayOfMonth, String hour, int minute);
    }

    private final OnDateTimeSetListener listener;

    public MyDateTimePickerDialog(Context context, OnDateTimeSetListener listener) {
        super(context, true, "阴历", true, true);
        this.listener = listener;
    }

    @Override
    protected void onConfirm(String datatype, int year, int monthOfYear, int dayOfMonth, String hour, int minute) {
        if (listener != null) {
            listener.onDateTimeSet(datatype, year, monthOfYear, dayOfMonth, hour, minute);
        }
    }
}
