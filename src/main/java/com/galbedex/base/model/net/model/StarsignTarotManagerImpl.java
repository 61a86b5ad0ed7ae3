/*
 * Sends the star-sign and tarot requests as form POSTs through SmHttpClient, and the caller's
 * OkHttp Callback receives each response. Requests cover a question's detail with its replies, a
 * page of replies, fortunes, mental-exam results, divination results and addaskcz. Every request
 * carries the user id as appuserId and goes to an askquestion endpoint under
 * NetConfig.GET_URL_NEW. In the fortune, exam and divination methods a type argument selects
 * between two branches that post the same body; a type other than 0 or 1 sends nothing.
 */
package com.galbedex.base.model.net.model;

import android.content.Context;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.impl.StarsignTarotManager;

import okhttp3.Callback;
import okhttp3.FormBody;

public class StarsignTarotManagerImpl implements StarsignTarotManager {
    @Override
    public void getStarsignTarotDetailAndReplys(Context context,
                                                int userId, int questionId, Callback callback) {

        String url = NetConfig.GET_URL_NEW + "askquestion/tarotindex.html";
        // isShowImg is always sent as "1". No parameter turns it off.
        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", String.valueOf(userId))
                .add("smAskQuestionId", String.valueOf(questionId))
                .add("isShowImg", String.valueOf(1));

        FormBody body = build.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void getStarsignTarotReplys(Context context, int userId,
                                       int questionId, int pageCount, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "askquestion/tarotreplys.html";

        // pageCount is sent as the page field, so the caller chooses which page of replies comes
        // back.
        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", String.valueOf(userId))
                .add("smAskQuestionId", String
                        .valueOf(questionId))
                .add("page", String.valueOf(pageCount));

        FormBody body = build.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void getStarsignTarotFortune(Context context, int userId, int kind, int timeType, int fortuneType, int type, Callback callback) {

        String url = NetConfig.GET_URL_NEW + "askquestion/fortune.html";

        // timeType is sent as fortuneTimeType. The type parameter is not sent; it only picks a
        // branch below.
        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", String.valueOf(userId))
                .add("kind", String.valueOf(kind))
                .add("fortuneType", String.valueOf(fortuneType))
                .add("fortuneTimeType", String.valueOf(timeType));

        FormBody body = build.build();

        // Types 0 and 1 post the same request. Any other value sends nothing and leaves the
        // callback uncalled.
        if (type == 0)
        {
            SmHttpClient.executePost(url, body, callback);
        }
        else if (1 == type)
        {
            SmHttpClient.executePost(url, body, callback);
        }
    }

    @Override
    public void getStarsignTarotMentalExamResult(Context context, int userId, int mentalExamId, String answer, int type, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "askquestion/examresult.html";

        // A null answer is sent as the text "null" because of String.valueOf.
        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", String.valueOf(userId))
                .add("examId", String.valueOf(mentalExamId))
                .add("answer", String.valueOf(answer));

        FormBody body = build.build();

        if (type == 0)
        {
            SmHttpClient.executePost(url, body, callback);
        }
        else if (1 == type)
        {
            SmHttpClient.executePost(url, body, callback);
        }
    }

    @Override
    public void getStarsignTarotDivinationResult(Context context, int userId, int type, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "askquestion/divination.html";

        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", String.valueOf(userId));

        FormBody body = build.build();

        // As in the other type checks, 0 and 1 behave identically and other values send no
        // request.
        if (type == 0)
        {
            SmHttpClient.executePost(url, body, callback);
        }
        else if (1 == type)
        {
            SmHttpClient.executePost(url, body, callback);
        }
    }

    @Override
    public void addaskcz(Context context, int userId, int questionId, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "askquestion/addaskcz.html";

        // This request carries no type parameter, so it is always sent.
        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", String.valueOf(userId))
                .add("smAskQuestionId", String.valueOf(questionId));

        FormBody body = build.build();
        SmHttpClient.executePost(url, body, callback);
    }
}
