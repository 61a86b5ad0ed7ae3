/*
 * Copies the "payid" string extra into `paytypeidStr`, keeping the field's current value when the
 * extra is absent.
 */
package com.galbedex.sm.module.quesnews.test;

import com.chenenyu.router.ParamInjector;

public class PayTestInputActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object obj) {
        PayTestInputActivity realObj = (PayTestInputActivity) obj;
        realObj.paytypeidStr = realObj.getIntent().getExtras().getString("payid", realObj.paytypeidStr);
    }
}
