/*
 * List-view callbacks for a question screen: reply lists, question detail with replies, favorite
 * add and remove results, and reward outcomes. Several reply callbacks pass the SmAskReplyJson
 * item and its list position so the view can update that row.
 */
package com.galbedex.sm.module.quesnews.listener;

import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;

import java.util.List;

public interface StarsignTarotView extends IBaseListView {
    void onGetStarsignTarotReplysResult(List<SmAskReplyJson> yapaible);

    void onDsResult(boolean success);

    void onGetStarsignTarotDetailAndReplysResult(SmAskQuestionJson item);

    void onAddStarsignTarotFavoriteResult();

    void onAelStarsignTarotFavoriteResult();

    /**
     * Carries the reason text together with the reply and its position.
     */
    void onMoneyNotEnough2Reward(String reason, SmAskReplyJson item, int position);

    void onCzReplyResult(boolean success, String msg, SmAskReplyJson item, int position);

    void onAcceptReplyResult(SmAskReplyJson item, boolean success);

    void onAddaskczResult(String msg);
}
