package com.galbedex.qince.views;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

public class MyOrderDetailActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object target) {
        // Leaves fields untouched when the intent has no extras. Each key keeps the field's current value when it is
        // absent.
        MyOrderDetailActivity activity = (MyOrderDetailActivity) target;
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        activity.midStr = bundle.getString("qince_mid", activity.midStr);
        activity.isToPay = bundle.getString("1",activity.isToPay);
    }
}
