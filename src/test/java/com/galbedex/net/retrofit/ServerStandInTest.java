package com.galbedex.net.retrofit;

import static com.galbedex.sm.JobTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.retrofitapi.GetService;
import com.galbedex.base.model.net.retrofitapi.PostService;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's net stack against the server stand-in, the way GetModel/PostModel make their calls:
 * SmHttpClient parameters -> RetrofitManager.createApi(GetService/PostService) -> the stand-in ->
 * RetrofitManager.rxTransformer -> the callback, parsed into the app's entities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerStandInTest {

    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Test
    public void getListParsesIntoEntities() throws Exception {
        final AtomicReference<List<TotalRank>> result = new AtomicReference<>();
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("type", "1");
        RetrofitManager.createApi(GetService.class).getMasterRankingData(params)
                .compose(RetrofitManager.<List<TotalRank>>rxTransformer(null, new TypeToken<List<TotalRank>>() {
                }.getType()))
                .subscribe(new ResultListUICallback<List<TotalRank>>() {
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
        Map<String, String> ask = SmHttpClient.getInitParamsMap();
        ask.put("doAction", "addeditAsk");
        ask.put("queDes", "今年事业如何？");
        ask.put("appuserId", "7");
        RetrofitManager.createApi(PostService.class).addQuesAsk(ask)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(null, ReturnJson.class))
                .subscribe(new ResultUICallback<ReturnJson>() {
                    @Override
                    public void onNext(ReturnJson returnJson) {
                        posted.set(returnJson);
                    }
                });
        waitFor(() -> posted.get() != null);
        assertEquals(1, posted.get().getCode());

        final AtomicReference<List<SmAskQuestionJson>> read = new AtomicReference<>();
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "7");
        params.put("status", "1");
        params.put("page", "0");
        RetrofitManager.createApi(GetService.class).getMyAsks(params)
                .compose(RetrofitManager.<List<SmAskQuestionJson>>rxTransformer(null, new TypeToken<List<SmAskQuestionJson>>() {
                }.getType()))
                .subscribe(new ResultListUICallback<List<SmAskQuestionJson>>() {
                    @Override
                    public void onNext(List<SmAskQuestionJson> questions) {
                        read.set(questions);
                    }
                });
        waitFor(() -> read.get() != null);
        assertEquals(1, read.get().size());
        assertEquals("今年事业如何？", read.get().get(0).getQueDes());
        assertEquals(Integer.valueOf(7), read.get().get(0).getAppuserId());
    }

    @Test
    public void errorAnswerReachesOnError() throws Exception {
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final AtomicReference<ReturnJson> next = new AtomicReference<>();
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "7");
        params.put("muid", "9001");
        RetrofitManager.createApi(GetService.class).checkChatOrOrder(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(null, ReturnJson.class))
                .subscribe(new ResultUICallback<ReturnJson>() {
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
