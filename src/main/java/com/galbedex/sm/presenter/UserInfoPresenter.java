/*
 * Loads another user's profile for a UserInfoResultView, either from the cache provider or over
 * HTTP. Both methods need the logged-in UserSystem. When it is null, they report a
 * please-log-in-first failure through onLoadDataFailed instead of making a request. Otherwise the
 * requested user's id and the current user's id are sent, and the result is forwarded to
 * onGetUserInfoResult.
 */
package com.galbedex.sm.presenter;

import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.ui.contract.UserInfoResultView;

public class UserInfoPresenter extends BasePresenter<UserInfoResultView> {

    public void loadCachedUserInfo(int otherUid, UserSystem userSystem) {
        // A null userSystem means no user is logged in, so no request is made. The failure is
        // shown only if a view is attached.
        if (userSystem == null) {
            if (getView() != null) {
                getView().onLoadDataFailed(new ReturnJsonCodeException("请您先登录"));
            }
        } else {
            // The cache provider takes both ids as strings and is given no view; the HTTP variant
            // takes ints.
            SmDataProvider.getInstance().getOtherUserInfo(String.valueOf(otherUid), String.valueOf(userSystem.getUserId()), null, new ResultUICallback() {
                @Override
                public void onNext(Object o) {
                    handleResult((UserSystem) o);
                }

                public void handleResult(UserSystem Info) {
                    super.onNext(Info);
                    if (UserInfoPresenter.this.getView() != null) {
                        // The result is forwarded without a null check, so a null profile reaches
                        // the view as null.
                        UserInfoPresenter.this.getView().onGetUserInfoResult(Info);
                    }
                }
            }.unShowDefaultMessage());
        }
    }

    public void loadUserInfo(int userId, UserSystem userSystem) {
        if (userSystem == null) {
            if (getView() != null) {
                getView().onLoadDataFailed(new ReturnJsonCodeException("请您先登录"));
            }
        } else {
            // Unlike the cached variant, this callback does not call unShowDefaultMessage.
            HttpManager.getGetModeImpl().getOtherUserById(userId, userSystem.getUserId(), new ResultUICallback(getView()) {
                @Override
                public void onNext(Object o) {
                    handleResult((UserSystem) o);
                }

                public void handleResult(UserSystem info) {
                    super.onNext(info);
                    if (UserInfoPresenter.this.getView() != null) {
                        UserInfoPresenter.this.getView().onGetUserInfoResult(info);
                    }
                }
            });
        }
    }
}
