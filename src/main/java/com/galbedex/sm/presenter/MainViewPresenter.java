package com.galbedex.sm.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.entity.UserSystem;

/**
 * The start's sign-in: with nobody signed in, the device signs in one-key (the device id, as the
 * login screen's one-key login does) and the user the server answers is kept.
 */
public class MainViewPresenter extends BasePresenter<IBaseView> {

    /**
     * Signs the device in; onFinished runs once the server has answered, whether or not a user came
     * back (the caller reads UserDataManager to see).
     */
    public void autoLogin(final Context context, final Runnable onFinished) {
        HttpManager.getPostModelImpl().loginOne(AppUtil.getIMEI(context), new SimpleSubscriber<String>() {
            @Override
            public void onNext(String s) {
                // "not_exist" and "-1" are the server's plain-text refusals (see LoginActivity).
                if (TextUtils.isEmpty(s) || "not_exist".equals(s) || "-1".equals(s)) {
                    return;
                }
                UserSystem user = GsonSingleton.getInstance().fromJson(s, UserSystem.class);
                if (user != null) {
                    UserDataManager.getInstance().setUserSystem(user);
                    UserDataManager.init(context);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onFinished.run();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                onFinished.run();
            }
        });
    }
}
