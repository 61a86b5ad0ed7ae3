package com.galbedex.sm.module.quesnews.ques;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

/**
 * Get arguments from incoming intent for
 * {@link QuesAndInformationReplyActivity}.
 * <p>
 * DO NOT EDIT!!!
 */
public class QuesAndInformationReplyActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object object) {
        QuesAndInformationReplyActivity host = (QuesAndInformationReplyActivity) object;
        Bundle bundle = host.getIntent().getExtras();
        host.parentsIdStr = bundle.getString("parentsId", host.parentsIdStr);
        host.appUserIdStr = bundle.getString("appUserId", host.appUserIdStr);
        host.stIdStr = bundle.getString("stId", host.stIdStr);
        host.toappuserStr = bundle.getString("toappuser", host.toappuserStr);
    }
}
