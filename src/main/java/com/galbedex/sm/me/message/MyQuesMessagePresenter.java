package com.galbedex.sm.me.message;

import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.SmMessageReplyJson;
import com.galbedex.sm.me.MeClient;
import com.galbedex.sm.me.view.impl.IMyQuesMessageView;

import java.util.List;

/**
 * 提问消息：先显示缓存，再从网络取
 */
public class MyQuesMessagePresenter extends BasePresenter<IMyQuesMessageView> {

    public void loadQuesMessagesWithCache(final int uid, final int page) {
        SmDataProvider.getInstance().getMyQuesMessage(null, uid, page, new ResultListUICallback<List<SmMessageReplyJson>>() {
            @Override
            public void onNext(List<SmMessageReplyJson> list) {
                if (getView() != null) getView().onQuesMessagesResult(page, list);
            }

            @Override
            public void onError(Throwable e) {
                loadQuesMessages(uid, page);
            }

            @Override
            public void onComplete() {
                loadQuesMessages(uid, page);
            }
        }.unShowDefaultMessage());
    }

    public void loadQuesMessages(int uid, final int page) {
        MeClient.getHttpModel().getMyQuesMessages(uid, page, new ResultListUICallback<List<SmMessageReplyJson>>(getView()) {
            @Override
            public void onNext(List<SmMessageReplyJson> list) {
                super.onNext(list);
                if (getView() != null) getView().onQuesMessagesResult(page, list);
            }
        });
    }
}
