/*
 * Sends requests to add or remove the user's favorite ask-question items as form POSTs through
 * SmHttpClient, and the caller's OkHttp Callback receives the response. Each method posts the user
 * id plus the item id or ids to its own endpoint under NetConfig.GET_URL_NEW.
 */
package com.galbedex.base.model.net.model;

import android.content.Context;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.impl.MyFavoriteManager;

import okhttp3.Callback;
import okhttp3.FormBody;

public class MyFavoriteManagerImpl implements MyFavoriteManager {
    @Override
    public void addStarsignTarotFavorite(Context context, int userId, int questionId, int kind, Callback callback) {

        String url = NetConfig.GET_URL_NEW + "askquestion/addmyfavorites.html";

        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", String.valueOf(userId))
                .add("smAskQuestionId", String.valueOf(questionId));

        FormBody body = build.build();

        // Kinds 0 and 1 send the identical request. Any other kind sends nothing, so the callback
        // is never called.
        if (kind == 0)
        {
            SmHttpClient.executePost(url, body, callback);
        }
        else if (1 == kind)
        {
            SmHttpClient.executePost(url, body, callback);
        }
    }

    @Override
    public void delStarsignTarotFavorite(Context context, int userId, String qIds, int kind, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "askquestion/delmyfavorites.html";

        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", String.valueOf(userId))
                .add("qIds", String.valueOf(qIds));

        FormBody body = build.build();

        // As in the add method, only kinds 0 and 1 post, and both post the same body.
        if (kind == 0)
        {
            SmHttpClient.executePost(url, body, callback);
        }
        else if (1 == kind)
        {
            SmHttpClient.executePost(url, body, callback);
        }
    }
}
