package com.galbedex.sm.ui.util;

import android.content.Context;

import com.galbedex.base.util.SensorManagerHelper;

/**
 * The old screens' name for the base library's shake helper.
 */
public class NewSensorManagerHelper extends SensorManagerHelper {

    public NewSensorManagerHelper(Context context) {
        super(context);
    }
}
