package com.galbedex.sm.ui.views.info;

import com.chenenyu.router.ParamInjector;

// Do not modify!
public class InitEmailActivity$$Router$$ParamInjector implements ParamInjector {
  /**
   * Generated code. It copies the "isPerfectInfo" string extra into perStr and keeps the current
   * value if the extra is missing.
   */
  @Override public void inject(Object o) {
    InitEmailActivity t = (InitEmailActivity) o;
    t.perStr = t.getIntent().getExtras().getString("isPerfectInfo",
        t.perStr);
  }
}
