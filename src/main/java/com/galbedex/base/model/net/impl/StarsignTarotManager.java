/*
 * Declares requests that all answer through an OkHttp Callback. Each one takes a Context, then the
 * user id, then a type or test id.
 */
package com.galbedex.base.model.net.impl;

import android.content.Context;

import okhttp3.Callback;

/**
 * @desc 星座运势接口
 */

public interface StarsignTarotManager {

    void addaskcz(Context cxt, int userId,
                                  int type, Callback callback);

    //运势详情星座运势接口
    void getStarsignTarotFortune(Context cxt, int userId, int typeId, int flatSex, int sessionId, int isCache, Callback callback);

    //运势详情星座运势接口
    void getStarsignTarotDivinationResult(Context cxt, int userId, int testId, Callback callback);

    //摇签结果测试提交接口
    void getStarsignTarotMentalExamResult(Context cxt, int userId, int typeId, String valueJsonArray, int typeName, Callback callback);

    /**
     * Shares the sessionId parameter with the fortune request.
     */
    void getStarsignTarotReplys(Context cxt, int userId, int typeId, int sessionId, Callback callback);

    //运势详情星座逆世接口
    void getStarsignTarotDetailAndReplys(Context cxt, int userId, int typeId, Callback callback);
}
