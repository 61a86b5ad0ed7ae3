/*
 * Copies the "smAskQuestionId" and "replyid" string extras from the target activity's intent into
 * its qidStr and replyIdNeedToPosition fields, keeping each field's current value when its extra
 * is absent.
 */
package com.galbedex.sm.module.quesnews.test;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

/**
 * Injection for com.galbedex.sm.module.quesnews.test.RingDetailActivity
 */
@SuppressWarnings("ALL")
public class RingDetailActivity$$Router$$ParamInjector implements ParamInjector {

  public void inject(Object target) {
    com.galbedex.sm.module.quesnews.test.RingDetailActivity targetT = (com.galbedex.sm.module.quesnews.test.RingDetailActivity) target;
    Bundle bundle = targetT.getIntent().getExtras();
    targetT.qidStr = bundle.getString("smAskQuestionId", targetT.qidStr);
    targetT.replyIdNeedToPosition = bundle.getString("replyid", targetT.replyIdNeedToPosition);
  }
}
