/*
 * Router injector that sets indexStr from the "position" string extra, keeping its current value
 * when that extra is absent.
 */
package com.galbedex.qince.views;

import com.chenenyu.router.ParamInjector;

public class MasterMyOrderListActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object object) {
    MasterMyOrderListActivity target = (MasterMyOrderListActivity) object;
    target.indexStr = target.getIntent().getExtras().getString("position", target.indexStr);
    }
}
