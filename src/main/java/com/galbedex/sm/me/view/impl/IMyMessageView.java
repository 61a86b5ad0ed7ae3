package com.galbedex.sm.me.view.impl;

import com.galbedex.sm.db.entity.SmMessageCollection;

import java.util.List;

public interface IMyMessageView {
    void onMessagesResult(int page, List<SmMessageCollection> result);
}
