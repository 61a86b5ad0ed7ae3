package com.galbedex.sm.me.message;

import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.SmMessageCollection;
import com.galbedex.sm.me.MeClient;
import com.galbedex.sm.me.view.impl.IMyMessageView;

import java.util.List;

/**
 * 系统消息：先显示缓存，再从网络取
 */
public class MyMessagePresenter extends BasePresenter<IMyMessageView> {

    public void loadMessagesWithCache(final int uid, final int page) {
        SmDataProvider.getInstance().getMyMessages(null, uid, page, new ResultListUICallback<List<SmMessageCollection>>() {
            @Override
            public void onNext(List<SmMessageCollection> list) {
                if (getView() != null) getView().onMessagesResult(page, list);
            }

            @Override
            public void onError(Throwable e) {
                loadMessages(uid, page);
            }

            @Override
            public void onComplete() {
                loadMessages(uid, page);
            }
        }.unShowDefaultMessage());
    }

    public void loadMessages(int uid, final int page) {
        MeClient.getHttpModel().getMyMessages2(uid, page, new ResultListUICallback<List<SmMessageCollection>>(getView()) {
            @Override
            public void onNext(List<SmMessageCollection> list) {
                super.onNext(list);
                if (getView() != null) getView().onMessagesResult(page, list);
            }
        });
    }
}
