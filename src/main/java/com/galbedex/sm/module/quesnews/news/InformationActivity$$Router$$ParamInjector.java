/*
 * Fills the two @InjectParam fields of InformationActivity from its intent extras
 * "smAskQuestionId" and "replyid", keeping each field's current value when an extra is absent.
 */
package com.galbedex.sm.module.quesnews.news;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

public class InformationActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object object) {
        InformationActivity t = (InformationActivity) object;
        final Bundle bundle = t.getIntent().getExtras();
        t.smAskQuestionIdStr = bundle.getString("smAskQuestionId", t.smAskQuestionIdStr);
        t.replyIdNeedToPosition = bundle.getString("replyid", t.replyIdNeedToPosition);
    }
}
