/*
 * Copies the "other" string extra from the intent into otherStr, keeping its current value when
 * the key is missing.
 */
package com.galbedex.sm.ui.views.myinfo;

import com.chenenyu.router.ParamInjector;

public class FollowAndFansActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object object) {
        FollowAndFansActivity targetObject = (FollowAndFansActivity) object;
        targetObject.otherStr = targetObject.getIntent().getExtras().getString("other", targetObject.otherStr);
    }
}
