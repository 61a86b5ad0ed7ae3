/*
 * Copies the "title" and "isPerfectInfo" string extras from the target activity's launch intent
 * into its fields, keeping each field's current value when the key is absent.
 */
package com.galbedex.sm.ui.views.info;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

/**
 * Generated class. Don't modify!
 */
public class BindPhoneActivity$$Router$$ParamInjector implements ParamInjector {

    @Override public void inject(Object target) {
        com.galbedex.sm.ui.views.info.BindPhoneActivity substitute = (com.galbedex.sm.ui.views.info.BindPhoneActivity) target;
        Bundle bundle = substitute.getIntent().getExtras();
        substitute.title = bundle.getString("title", substitute.title);
        substitute.perStr = bundle.getString("isPerfectInfo", substitute.perStr);
    }
}
