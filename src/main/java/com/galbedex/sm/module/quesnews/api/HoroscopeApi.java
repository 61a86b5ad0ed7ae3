/*
 * Declares the horoscope network operations: saving, defaulting, deleting and paging a user's
 * stored records, submitting a test, and fetching history and share data. Results arrive
 * asynchronously through the callback or subscriber passed as the last argument, so no method
 * returns a value.
 */
package com.galbedex.sm.module.quesnews.api;

import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.sm.db.entity.HoroscopeHistory;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.entity.SmUserData;

import java.util.List;

/**
 * Horoscope 接口层定义
 */
public interface HoroscopeApi {
    /**
     * Parameter names match the request fields the implementation sends. Here bir2 is an int,
     * while the other methods take bir2 as a String.
     */
    void submitInfo(int uid, String username, int sex, int datetype,
                    String bir1, int bir2, String addr, String phone,
                    SimpleSubscriber<ReturnJson> subscriber);

    void setDefaultRecord(int uid, int sid, SimpleSubscriber<ReturnJson> subscriber);

    void deleteRecord(int uid, int sid, SimpleSubscriber<ReturnJson> subscriber);

    void getRecordList(int uid, int page, ResultListUICallback<List<SmUserData>> callback);

    void submitHoroscopeTest(int uid, Integer sex, String name,
                            Integer datetype, String bir1, String bir2,
                            Integer fsex, Integer fdatetype, String fbir1, String fbir2, String fname,
                            ResultUICallback<ReturnJson> callback);

    void getMyHistory(int uid, int or, ResultListUICallback<List<HoroscopeHistory>> callback);

    void shareHoroscope(int uid, int or, String username, String bir1, String bir2,
                        Integer sex, String userhead, String fusername, String phone,
                        ResultUICallback<SmShare> callback);

    void getFriendHistory(int uid, ResultListUICallback<List<HoroscopeHistory>> callback);
}
