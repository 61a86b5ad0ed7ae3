/*
 * View contract that receives the SelfTestMainJson page-one result and SmProduceList items tagged
 * with their typeId.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.SelfTestMainJson;
import com.galbedex.sm.db.entity.SmProduceList;

import java.util.List;

public interface SelfTestView extends IBaseView {
    void onPageOneResult(SelfTestMainJson result);
    void onProductionListResult(int typeId,List<SmProduceList> result);
}
