package com.galbedex.base.model.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import static com.galbedex.sm.JobTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's requests through HttpManager -> GetModel/PostModel -> Retrofit -> the server stand-in ->
 * the callbacks, parsed into the app's entities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {

    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Test
    public void getListParsesIntoEntities() throws Exception {
        final AtomicReference<List<TotalRank>> result = new AtomicReference<>();
        HttpManager.getGetModeImpl().getMasterRankingData("1", new ResultListUICallback<List<TotalRank>>() {
            @Override
            public void onNext(List<TotalRank> ranks) {
                result.set(ranks);
            }
        });
        waitFor(() -> result.get() != null);
        assertEquals(2, result.get().size());
        assertEquals("玄机子", result.get().get(0).getFirstname());
    }

    @Test
    public void postedQuestionIsReadBack() throws Exception {
        final AtomicReference<ReturnJson> posted = new AtomicReference<>();
        HttpManager.getPostModelImpl().addQuesAsk("今年事业如何？", 7, "张三", "1990-05-01", "1", "北京", "0",
                null, null, 10, "事业", 1, null, 0, 0, new ResultUICallback<ReturnJson>() {
                    @Override
                    public void onNext(ReturnJson returnJson) {
                        posted.set(returnJson);
                    }
                });
        waitFor(() -> posted.get() != null);
        assertEquals(1, posted.get().getCode());

        // The asker's own questions give the number the server filed it under.
        final AtomicReference<String> mine = new AtomicReference<>();
        HttpManager.getGetModeImpl().getMyAsks(7, 0, 1, new ResultUICallback<String>() {
            @Override
            public void onNext(String json) {
                mine.set(json);
            }
        });
        waitFor(() -> mine.get() != null);
        // a bare list, as the screens that list them parse it
        JsonArray asks = new JsonParser().parse(mine.get()).getAsJsonArray();
        assertEquals(1, asks.size());

        final AtomicReference<SmAskQuestionJson> read = new AtomicReference<>();
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("smAskQuestionId", asks.get(0).getAsJsonObject().get("smAskQuestionId").getAsString());
        HttpManager.getGetModeImpl().getStarsignTarotDetailAndReplys(params, 7, 1,
                new ResultUICallback<SmAskQuestionJson>() {
                    @Override
                    public void onNext(SmAskQuestionJson question) {
                        read.set(question);
                    }
                });
        waitFor(() -> read.get() != null);
        assertEquals("今年事业如何？", read.get().getQueDes());
        assertEquals(Integer.valueOf(7), read.get().getAppuserId());
    }

    @Test
    public void errorAnswerReachesOnError() throws Exception {
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final AtomicReference<ReturnJson> next = new AtomicReference<>();
        HttpManager.getGetModeImpl().checkChatOrOrder(7, 9001, new ResultUICallback<ReturnJson>() {
            @Override
            public void onNext(ReturnJson returnJson) {
                next.set(returnJson);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                error.set(e);
            }
        });
        waitFor(() -> error.get() != null);
        assertTrue(error.get() instanceof ReturnJsonCodeException);
        assertEquals("请先下单", error.get().getMessage());
        assertNull(next.get());
    }
}
