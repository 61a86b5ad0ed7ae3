package com.galbedex.sm.me.view.impl;

import com.galbedex.sm.db.entity.SmMessageReplyJson;

import java.util.List;

public interface IMyQuesMessageView {
    void onQuesMessagesResult(int page, List<SmMessageReplyJson> list);
}
