package com.galbedex.sm.me.income;

import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmMessageCollection;
import com.galbedex.sm.db.entity.SmMessageReplyJson;
import com.galbedex.sm.me.entity.EarnHistoryJson;
import com.galbedex.sm.me.entity.EarnIncomeJson;

import java.util.List;

/**
 * The requests of the "me" module: agent income, withdrawal and messages.
 */
public interface IncomeApi {

    void getEarnHistoryPage(int uid, int page, SimpleSubscriber<List<EarnHistoryJson>> calllBack);

    void getEarnHistory(int page, SimpleSubscriber<List<EarnHistoryJson>> calllBack);

    void markAllMessagesRead(int uid, SimpleSubscriber<ReturnJson> calllBack);

    void getEarnDetail(int uid, SimpleSubscriber<EarnHistoryJson> calllBack);

    void submitWithdraw(int uid, int amount, String actualName, String alipayAccount, String bank,
            String bankCard, SimpleSubscriber<ReturnJson> calllBack);

    void getEarnIncome(int uid, SimpleSubscriber<EarnIncomeJson> calllBack);

    void getMyQuesMessages(int uid, int page, SimpleSubscriber<List<SmMessageReplyJson>> calllBack);

    void getMyMessages2(int uid, int page, SimpleSubscriber<List<SmMessageCollection>> calllBack);

    void markSysMessageRead(int userId, int kind, SimpleSubscriber<ReturnJson> calllBack);
}
