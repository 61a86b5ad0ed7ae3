/*
 * Copies the "uid" and "currIndex" string extras into the activity's fields, keeping each current
 * value when its key is missing from the intent extras.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

/**
 * Auto-generated code, do not modify.
 */
public class MyReplyActivity$$Router$$ParamInjector implements ParamInjector{
  @Override
  public void inject(Object obj) {
    MyReplyActivity _obj = (MyReplyActivity) obj;
    Bundle bundle = _obj.getIntent().getExtras();
    _obj.userIdStr = (java.lang.String) bundle.getString("uid", _obj.userIdStr);
    _obj.currentIndexStr = (java.lang.String) bundle.getString("currIndex", _obj.currentIndexStr);
  }
}
