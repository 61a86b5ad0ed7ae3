package com.galbedex.sm.presenter;

import android.text.TextUtils;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.qince.Qince;
import com.galbedex.sm.db.entity.MasterQuestionType;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.contract.UserInfoView;

import java.util.List;

/**
 * "我的"页：刷新登录用户、查资料是否完善，并缓存订单（亲测）分类
 */
public class MasterQuestionCache extends BasePresenter<UserInfoView> {

    public void getUserInfoById(UserSystem userSystem) {
        if (userSystem == null) return;
        HttpManager.getGetModeImpl().getUserById(userSystem.getUserId(), new ResultUICallback<UserSystem>(getView()) {
            @Override
            public void onNext(UserSystem user) {
                super.onNext(user);
                UserDataManager.getInstance().setUserSystem(user);
                if (getView() != null) getView().onGetUserInfoByIdResult(user);
            }
        }.unShowDefaultMessage());
    }

    public void checkInfoFilled(UserSystem userSystem) {
        if (userSystem == null) return;
        HttpManager.getGetModeImpl().checkInfoIsFilled(userSystem.getUserId(), new ResultUICallback<ReturnJson>(getView()) {
            @Override
            public void onNext(ReturnJson json) {
                super.onNext(json);
                String content = json.getContent();
                if (getView() != null && !TextUtils.isEmpty(content) && TextUtils.isDigitsOnly(content)) {
                    getView().onIsInfoFilledResult(Integer.parseInt(content));
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * 加载订单分类到缓存，加载完回调 callback（失败时为 null）
     */
    public void loadData(Object bindLifeObject, Qince.MasterTypeCallback callback) {
        Qince.loadOrderTabList(callback);
    }

    /**
     * 已缓存的订单分类；没有时返回 null 并加载，加载完回调 callback
     */
    public List<MasterQuestionType> getMasterTypes(Qince.MasterTypeCallback callback) {
        List<MasterQuestionType> types = UserDataManager.getInstance().getMasterQuestionTypes();
        if (types == null && callback != null) {
            loadData(null, callback);
        }
        return types;
    }
}
