/*
 * Copies the "selectedtype", "name" and "uid" string extras of the activity's launch intent into
 * its matching fields, and a key that is missing leaves the field's current value in place.
 */
package com.galbedex.qince.views;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

/**
 * Generated class by Router.
 *
 */
public class MasterChatActivity$$Router$$ParamInjector implements ParamInjector {
  @Override
  public void inject(Object o) {
    MasterChatActivity t = (MasterChatActivity) o;
    Bundle extras =  t.getIntent().getExtras();
    t.selectedTypeIdStr = extras.getString("selectedtype",t.selectedTypeIdStr);
    t.name = extras.getString("name",t.name);
    t.uidStr = extras.getString("uid",t.uidStr);
  }
}
