/*
 * Declares two asynchronous favorite requests that report their outcome through an OkHttp Callback
 * rather than a return value.
 */
package com.galbedex.base.model.net.impl;

import android.content.Context;

import okhttp3.Callback;

/**
 * @desc MyFavoriteFragment 请求借口参数
 */

public interface MyFavoriteManager {

    /**
     * Removal takes the question ids as one String, while adding takes a single int id.
     */
    void delStarsignTarotFavorite(Context cxt, int userId,
                                  String questionIds, int type,
                                  Callback callback);

    void addStarsignTarotFavorite(Context cxt, int userId,
                                  int questionId, int type,
                                  Callback callback);
}
