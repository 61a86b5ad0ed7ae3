package com.galbedex.sm.presenter;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.qince.Qince;
import com.galbedex.sm.db.entity.MasterQuestionType;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.ui.contract.UserInfoView;

import java.util.List;

/**
 * The "me" page's presenter: the user's own data, whether it is filled in, and the cached order
 * types (亲测服务分类) the order list opens with.
 */
public class MasterQuestionCache extends BasePresenter<UserInfoView> {

    public void getUserInfoById(UserSystem userSystem) {
        HttpManager.getGetModeImpl().getUserById(userSystem.getUserId(), new ResultUICallback<UserSystem>(getView()) {
            @Override
            public void onNext(UserSystem result) {
                super.onNext(result);
                // kept as the signed-in user, whom the page shows
                UserDataManager.getInstance().setUserSystem(result);
                if (getView() != null) {
                    getView().onGetUserInfoByIdResult(result);
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * 1: filled in, 0: not (the server answers code 0)
     */
    public void checkInfoFilled(UserSystem userSystem) {
        HttpManager.getGetModeImpl().checkInfoIsFilled(userSystem.getUserId(), new ResultUICallback<ReturnJson>() {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                if (getView() != null) {
                    getView().onIsInfoFilledResult(1);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReturnJsonCodeException && getView() != null) {
                    getView().onIsInfoFilledResult(0);
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * Loads the order types into the cache; the view (may be null) hears when it is done.
     */
    public void loadData(final UserInfoView view, final Qince.MasterTypeCallback callback) {
        Qince.loadOrderTabList(new Qince.MasterTypeCallback() {
            @Override
            public void onTypesLoaded(List<MasterQuestionType> types) {
                if (view != null) {
                    view.onLoadDataCompleted(true);
                }
                if (callback != null) {
                    callback.onTypesLoaded(types);
                }
            }
        });
    }

    /**
     * The cached order types, or null; when null and a callback is given, they are loaded for it.
     */
    public List<MasterQuestionType> getMasterTypes(Qince.MasterTypeCallback callback) {
        List<MasterQuestionType> types = UserDataManager.getInstance().getMasterQuestionTypes();
        if (types == null && callback != null) {
            loadData(null, callback);
        }
        return types;
    }
}
