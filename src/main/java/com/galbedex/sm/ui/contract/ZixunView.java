/*
 * View contract that receives a list of ZixunToutiaoJson items and a SelfTestMainJson result.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.SelfTestMainJson;
import com.galbedex.sm.db.entity.ZixunToutiaoJson;

import java.util.List;

public interface ZixunView extends IBaseView {
    void onZixunToutiaoResult(List<ZixunToutiaoJson> result);
    void onSelfTestMainResult(SelfTestMainJson result);
}
