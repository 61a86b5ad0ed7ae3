/*
 * Copies the "isPerfectInfo" string extra from the activity's intent into its perStr field,
 * keeping the current value when the extra is absent.
 */
package com.galbedex.sm.ui.views.info;

import com.chenenyu.router.ParamInjector;

// Do not modify!
public class InitDataActivity$$Router$$ParamInjector implements ParamInjector {
  @Override public void inject(Object o) {
    InitDataActivity t = (InitDataActivity) o;
    t.perStr = t.getIntent().getExtras().getString("isPerfectInfo",
        t.perStr);
  }
}
