package com.galbedex.hb.presenter.view;

import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.sm.db.entity.HuangliJson;
import com.galbedex.sm.db.entity.SignInJson;

import java.util.List;

/**
 * 有奖任务（签到、任务、红包）页面
 */
public interface VipClubView extends IBaseListView {

    /**
     * 签到信息；openQd 为 true 表示今天刚签到，要打开签到领红包页面
     */
    void onGetSignInDataResult(SignInJson signInJson, boolean openQd);

    /**
     * 黄历：今天的（没有时为 null）和本月的
     */
    void onGetHuangliResult(HuangliJson today, List<HuangliJson> month);

    /**
     * 领取任务奖励或红包成功
     */
    void onPickupSuccess(String data, int type);
}
