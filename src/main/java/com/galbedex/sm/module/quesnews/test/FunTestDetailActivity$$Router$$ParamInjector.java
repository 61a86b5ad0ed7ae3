/*
 * Copies the "kind", "stId" and "replyid" string extras from the activity's launch intent into its
 * matching fields. When a key is absent, the field keeps its current value.
 */
package com.galbedex.sm.module.quesnews.test;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

public class FunTestDetailActivity$$Router$$ParamInjector implements ParamInjector {
  @Override
  public void inject(Object source) {
    FunTestDetailActivity t = (FunTestDetailActivity) source;
    Bundle b = t.getIntent().getExtras();

    t.kingStr = b.getString("kind", t.kingStr);
    t.stidStr = b.getString("stId", t.stidStr);
    t.replyIdNeedToPosition = b.getString("replyid", t.replyIdNeedToPosition);
  }
}
