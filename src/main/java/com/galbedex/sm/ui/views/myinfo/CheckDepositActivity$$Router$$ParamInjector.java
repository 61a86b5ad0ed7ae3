/*
 * Copies the intent's "data" string extra into payDataStr, keeping the field's current value when
 * that extra is absent.
 */
package com.galbedex.sm.ui.views.myinfo;

import com.chenenyu.router.ParamInjector;

public class CheckDepositActivity$$Router$$ParamInjector implements ParamInjector {
  @Override public void inject(Object o) {
    CheckDepositActivity target = (CheckDepositActivity) o;
    target.payDataStr = target.getIntent().getExtras().getString("data", target.payDataStr);
  }
}
