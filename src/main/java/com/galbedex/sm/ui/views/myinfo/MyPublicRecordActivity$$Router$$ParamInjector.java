/*
 * Copies the "type" and "titleName" string extras from the launching intent's extras into the
 * activity's fields, keeping each field's current value when its key is absent.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

/**
 * Auto-generated code, do not modify.
 */
public class MyPublicRecordActivity$$Router$$ParamInjector implements ParamInjector{
  @Override
  public void inject(Object obj) {
    MyPublicRecordActivity _obj = (MyPublicRecordActivity) obj;
    Bundle bundle = _obj.getIntent().getExtras();
    _obj.typeStr = (java.lang.String) bundle.getString("type", _obj.typeStr);
    _obj.titleName = (java.lang.String) bundle.getString("titleName", _obj.titleName);
  }
}
