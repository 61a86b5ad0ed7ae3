/*
 * Copies the "uid" extra into UserQuesActivity.userIdStr when Router.injectParams runs, keeping
 * the current value when that extra is absent.
 */
package com.galbedex.sm.module.quesnews.ques;

import com.chenenyu.router.ParamInjector;

public class UserQuesActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object obj) {
        UserQuesActivity holder = (UserQuesActivity) obj;

        holder.userIdStr = holder.getIntent().getExtras().getString("uid", holder.userIdStr);
    }
}
