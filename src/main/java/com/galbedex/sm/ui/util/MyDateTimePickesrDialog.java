package com.galbedex.sm.ui.util;

import android.content.Context;

/**
 * Plain (solar) date picker.
 */
public class MyDateTimePickesrDialog extends DateTimeWheelDialog {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(int year, int monthOfYear, int dayOfMonth);
    }

    private final OnDateTimeSetListener listener;

    public MyDateTimePickesrDialog(Context context, OnDateTimeSetListener listener) {
        super(context, false, "阴历", false, false);
        this.listener = listener;
    }

    @Override
    protected void onConfirm(String datatype, int year, int monthOfYear, int dayOfMonth, String hour, int minute) {
        if (listener != null) {
            listener.onDateTimeSet(year, monthOfYear, dayOfMonth);
        }
    }
}
