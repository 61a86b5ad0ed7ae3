/*
 * Copies the "replyid" and "smAskQuestionId" intent extras into the activity's two injected
 * fields, leaving a field unchanged when its key is missing.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

public class QuestionDetailActivity$$Router$$ParamInjector implements ParamInjector {

  @Override
  public void inject(Object target) {
    QuestionDetailActivity t = (QuestionDetailActivity) target;
    Bundle bundle = t.getIntent().getExtras();
    t.replyIdNeedToPosition = bundle.getString("replyid", t.replyIdNeedToPosition);
    t.qidStr = bundle.getString("smAskQuestionId", t.qidStr);
  }
}
