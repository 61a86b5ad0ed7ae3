/*
 * Copies the string extra "TYPE" from the activity's launch intent into its private typeStr field
 * by reflection, keeping the field's current value when that key is absent; any exception,
 * including one from missing extras, is caught and printed.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

import java.lang.reflect.Field;

public class MyPlatFormMessageActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object obj) {
        MyPlatFormMessageActivity target = (MyPlatFormMessageActivity) obj;
        Bundle bundle = target.getIntent().getExtras();
        try {
            Field f;
            f = MyPlatFormMessageActivity.class.getDeclaredField("typeStr");
            f.setAccessible(true);
            f.set(target, bundle.getString("TYPE", (String) f.get(target)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
