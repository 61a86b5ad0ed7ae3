package com.galbedex.sm.router;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

/** Written like the tree's X$$Router$$ParamInjector classes: string extras into the @InjectParam fields. */
public class RouteTargetActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object obj) {
        RouteTargetActivity target = (RouteTargetActivity) obj;
        Bundle bundle = target.getIntent().getExtras();
        target.uidStr = bundle.getString("idstr", target.uidStr);
        target.title = bundle.getString("title", target.title);
        target.url = bundle.getString("url", target.url);
    }
}
