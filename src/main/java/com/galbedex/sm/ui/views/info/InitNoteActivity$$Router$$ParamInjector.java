/*
 * Copies the intent's "isPerfectInfo" string extra into the activity's perStr field, keeping the
 * existing value when the key is absent.
 */
package com.galbedex.sm.ui.views.info;

import com.chenenyu.router.ParamInjector;

public class InitNoteActivity$$Router$$ParamInjector implements ParamInjector {


    @Override
    public void inject(Object obj) {
        InitNoteActivity target = (InitNoteActivity) obj;
        target.perStr = target.getIntent().getExtras().getString("isPerfectInfo", target.perStr);
    }

}
