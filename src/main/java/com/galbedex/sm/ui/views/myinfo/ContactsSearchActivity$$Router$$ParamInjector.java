/*
 * Copies the string extra stored under "horoscope_data" into ContactsSearchActivity's private
 * mUserDataStr field by reflection. It runs when the activity calls Router.injectParams(this).
 */
package com.galbedex.sm.ui.views.myinfo;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

import java.lang.reflect.Field;

public class ContactsSearchActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object t) {
        com.galbedex.sm.ui.views.myinfo.ContactsSearchActivity substitute = (com.galbedex.sm.ui.views.myinfo.ContactsSearchActivity) t;
        Bundle bundle = substitute.getIntent().getExtras();
        Field field$;
        try {
            field$ = com.galbedex.sm.ui.views.myinfo.ContactsSearchActivity.class.getDeclaredField("mUserDataStr");
            field$.setAccessible(true);
            // The field's current value is the default when the key is absent. Any exception,
            // including a null extras bundle, is printed and swallowed, so the field keeps its old
            // value.
            field$.set(substitute, bundle.getString("horoscope_data", (java.lang.String) field$.get(substitute)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
