package com.galbedex.sm.module.quesnews;

import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.sm.db.entity.SmShare;

/**
 * Entry of this module's server calls for other modules.
 */
public class QuesNewsModel {

    private static final QuesNewsModel INSTANCE = new QuesNewsModel();

    public static QuesNewsModel getInstance() {
        return INSTANCE;
    }

    /**
     * Share content for inviting a friend to a BaZi match; or is the invite channel (0 contacts,
     * 1 WeChat, 2 QQ, 3 Weibo).
     */
    public void getInviteShare(int uid, int or, String username, String bir1, String bir2, Integer sex,
                               String userhead, String fusername, String phone, ResultUICallback<SmShare> callback) {
        QuesRouteRegistry.getPresenter().shareHoroscope(uid, or, username, bir1, bir2, sex, userhead, fusername, phone, callback);
    }
}
