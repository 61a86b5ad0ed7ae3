/*
 * Copies the "data" extra of the launching intent into the activity's smTestStr field, keeping the
 * field's current value when that key is absent.
 */
package com.galbedex.sm.module.quesnews.test;

import com.chenenyu.router.ParamInjector;

public class CommentFreeTestInputActivity$$Router$$ParamInjector implements ParamInjector {
  @Override
  public void inject(Object o) {
    CommentFreeTestInputActivity target = (CommentFreeTestInputActivity) o;
    target.smTestStr = target.getIntent().getExtras().getString("data", target.smTestStr);
  }
}
