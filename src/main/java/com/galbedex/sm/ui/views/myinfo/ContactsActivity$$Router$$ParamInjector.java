/*
 * Copies the "horoscope_data" string extra from a ContactsActivity's intent into its private
 * mUserDataStr by reflection, keeping the current value when the key is absent; any exception,
 * such as missing extras, is printed and ignored.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

import java.lang.reflect.Field;

public class ContactsActivity$$Router$$ParamInjector implements ParamInjector {
  @Override
  public void inject(Object o) {
    ContactsActivity t = (ContactsActivity) o;
    Bundle b = t.getIntent().getExtras();
    try {
      Field f;
      f = ContactsActivity.class.getDeclaredField("mUserDataStr");
      f.setAccessible(true);
      f.set(t, b.getString("horoscope_data", (String)f.get(t)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
