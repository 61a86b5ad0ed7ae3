/*
 * The first page arrives as a HomeQuesAndAdJson, either fresh or from the database. Later pages
 * arrive as SmAskQuestionJson lists.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.sm.db.entity.HomeQuesAndAdJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.util.List;

public interface HomeQuestionView extends IBaseListView{
    void onFirstPageResult(HomeQuesAndAdJson json);
    void onFirstPageResultFromDB(HomeQuesAndAdJson json);
    void onPageResult(List<SmAskQuestionJson> list);
}
