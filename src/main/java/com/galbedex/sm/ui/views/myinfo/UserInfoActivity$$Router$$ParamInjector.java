/*
 * Copies the "idstr" extra of the launching intent into UserInfoActivity.uidStr when Router
 * injects parameters, keeping the field's current value if the key is absent.
 */
package com.galbedex.sm.ui.views.myinfo;

import com.chenenyu.router.ParamInjector;

public class UserInfoActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object obj) {
        com.galbedex.sm.ui.views.myinfo.UserInfoActivity target = (com.galbedex.sm.ui.views.myinfo.UserInfoActivity) obj;
        target.uidStr = target.getIntent().getExtras().getString("idstr", target.uidStr);
    }
}
