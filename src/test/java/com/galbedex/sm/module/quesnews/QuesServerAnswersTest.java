package com.galbedex.sm.module.quesnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.model.PostObjectUtil;
import com.galbedex.base.model.net.model.StarsignTarotManagerImpl;
import com.galbedex.base.model.net.retrofitapi.GetService;
import com.galbedex.base.model.net.retrofitapi.PostService;
import com.galbedex.net.retrofit.RetrofitManager;
import com.galbedex.sm.db.entity.ExamResult;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.db.entity.SmPayTestResult;
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.module.quesnews.api.HoroscopeRetrofitService;
import com.galbedex.stub.SmServer;
import com.galbedex.common.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's answers the tests and BaZi match screens read, through the app's own Retrofit
 * services and RetrofitManager's envelope parsing, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuesServerAnswersTest {
    private SmServer server;

    @Before
    public void start() throws Exception {
        server = new SmServer("stubs/server/sm-server.json");
        NetConfig.GET_URL_NEW = server.start(0);
        RetrofitManager.init(NetConfig.GET_URL_NEW);
    }

    @After
    public void stop() {
        server.stop();
    }

    // job 20: a birth record the user saves comes back in his record list
    @Test
    public void savedBirthRecordIsInTheUsersRecordList() throws Exception {
        HoroscopeRetrofitService api = RetrofitManager.createApi(HoroscopeRetrofitService.class);
        Map<String, String> record = new HashMap<>();
        record.put("uid", "7");
        record.put("username", "王五");
        record.put("sex", "1");
        ReturnJson saved = await(api.insertRecord(record), ReturnJson.class);
        assertEquals(1, saved.getCode());

        Map<String, String> query = new HashMap<>();
        query.put("uid", "7");
        query.put("page", "0");
        List<SmUserData> list = await(api.getRecordList(query), new TypeToken<List<SmUserData>>() {}.getType());
        assertEquals(1, list.size());
        assertEquals("王五", list.get(0).getUsername());
        assertEquals(1, list.get(0).getSex());
    }

    // job 20: inviting a friend gets the share content to send
    @Test
    public void inviteGetsShareContent() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "7");
        params.put("or", "1");
        SmShare share = await(RetrofitManager.createApi(HoroscopeRetrofitService.class).getShareData(params), SmShare.class);
        assertEquals("来和我合个八字", share.getTitle());
        assertTrue(share.getUrl().startsWith("http"));
    }

    // job 6: a free test's reading parses into the result the result screen lists
    @Test
    public void freeTestReadingParsesIntoItsResult() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("smSelfTestingId", "3");
        params.put("name", "张三");
        params.put("year", "1989");
        params.put("month", "12");
        params.put("day", "5");
        SmPayTestResult result = await(RetrofitManager.createApi(GetService.class).getFreeTestList(params), SmPayTestResult.class);
        assertEquals("两人性情互补，宜多沟通。", result.getData().get(0).getContent());
    }

    // job 6: the drawn lot's text, by the lot's test id
    @Test
    public void lotTextOfTheDrawnLot() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("doAction", "getValues");
        params.put("smSelfTestingId", "24");
        TestObserver<List<SmSelfTestingValuesJson>> observer = RetrofitManager.createApi(GetService.class)
                .getSmSelfTestingValuesJson(params).compose(RetrofitManager.<List<SmSelfTestingValuesJson>>rxTransformer()).test();
        long end = System.currentTimeMillis() + 10000;
        while (observer.valueCount() == 0 && observer.errorCount() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        observer.assertNoErrors();
        List<SmSelfTestingValuesJson> lots = observer.values().get(0);
        assertEquals(1, lots.size());
        assertTrue(lots.get(0).getOutMsg().matches("(第二签|第七签|第十签).*"));
    }

    // job 7: a paid test's input data, and the reading sent back for it: the free part readable,
    // the rest left for after payment
    @Test
    public void paidTestReadingHasItsFreePartOnly() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("paytypeid", "1");
        SmPayTest test = await(RetrofitManager.createApi(GetService.class).getPayTestInputData(params), SmPayTest.class);
        assertEquals("姓名详批", test.getTitle());

        final SmPayTestResult[] got = new SmPayTestResult[1];
        Map<String, String> input = new HashMap<>();
        input.put("type", "1");
        input.put("un", "李四");
        new PostObjectUtil().postPayTestData(7, input, new OkHttpUICallBack<SmPayTestResult>() {
            @Override
            public void _onResponse(Call call, SmPayTestResult result) {
                got[0] = result;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("李四", got[0].getUser().getUsername());
        assertEquals("名字五行属木，主仁厚，一生贵人相助。", got[0].getData().get(0).getContent());
        assertEquals("付费后查看", got[0].getData().get(1).getTips());
    }

    // job 12: a question the user asks is in his list of questions
    @Test
    public void askedQuestionIsInTheUsersQuestions() throws Exception {
        Map<String, String> ask = new HashMap<>();
        ask.put("doAction", "addeditAsk");
        ask.put("queDes", "明年能买房吗？");
        ask.put("appuserId", "7");
        ask.put("kind", "1");
        ask.put("payPoint", "20");
        ReturnJson asked = await(RetrofitManager.createApi(PostService.class).addQuesAsk(ask), ReturnJson.class);
        assertEquals(1, asked.getCode());

        Map<String, String> mine = new HashMap<>();
        mine.put("doAction", "getMyAsks");
        mine.put("status", "1");
        mine.put("page", "0");
        mine.put("uid", "7");
        String content = await(RetrofitManager.createApi(GetService.class).getMyAsks(mine), String.class);
        List<SmAskQuestionJson> list = GsonSingleton.getInstance().fromJson(content, new TypeToken<List<SmAskQuestionJson>>() {}.getType());
        assertEquals(1, list.size());
        assertEquals("明年能买房吗？", list.get(0).getQueDes());
        assertEquals(20, list.get(0).getPayPoint());
    }

    // job 13: a question's detail, its master's answer, and a reply the user posts after it
    @Test
    public void questionDetailListsAnswersAndAPostedReply() throws Exception {
        Map<String, String> detail = new HashMap<>();
        detail.put("smAskQuestionId", "7001");
        SmAskQuestionJson question = await(RetrofitManager.createApi(GetService.class).getStarsignTarotDetailAndReplys(detail), SmAskQuestionJson.class);
        assertEquals("今年适合换工作吗？", question.getQueDes());

        Map<String, String> reply = new HashMap<>();
        reply.put("appuserId", "7");
        reply.put("parentsId", "0");
        reply.put("smAskQuestionId", "7001");
        reply.put("toappuser", "8");
        reply.put("replyDes", "谢谢大师");
        ReturnJson posted = await(RetrofitManager.createApi(PostService.class).addStarsignTarotReply(reply), ReturnJson.class);
        assertEquals(1, posted.getCode());

        Map<String, String> page = new HashMap<>();
        page.put("smAskQuestionId", "7001");
        page.put("page", "0");
        List<SmAskReplyJson> replies = await(RetrofitManager.createApi(GetService.class).getStarsignTarotReplys(page),
                new TypeToken<List<SmAskReplyJson>>() {}.getType());
        assertEquals(2, replies.size());
        assertEquals("宜在秋季变动，先稳后动。", replies.get(0).getReplyDes());
        assertEquals("谢谢大师", replies.get(1).getReplyDes());
    }

    // job 9: a fun test comes with its exam, and the answers get its result
    @Test
    public void funTestComesWithItsExamAndItsResult() throws Exception {
        final Object[] got = new Object[2];
        StarsignTarotManagerImpl manager = new StarsignTarotManagerImpl();
        manager.getStarsignTarotDetailAndReplys(null, 7, 8001, new OkHttpUICallBack<SmAskQuestionJson>() {
            @Override
            public void _onResponse(Call call, SmAskQuestionJson json) {
                got[0] = json;
            }
        });
        manager.getStarsignTarotMentalExamResult(null, 7, 1, "[]", 1, new OkHttpUICallBack<ExamResult>() {
            @Override
            public void _onResponse(Call call, ExamResult result) {
                got[1] = result;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null || got[1] == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        SmAskQuestionJson test = (SmAskQuestionJson) got[0];
        assertEquals("周末你更愿意？", test.getExam().getExamTopics().get(0).getContent());
        assertEquals(2, test.getExam().getExamTopics().get(0).getExamTopicOptions().size());
        assertEquals("你像向日葵，热情开朗。", ((ExamResult) got[1]).getContent());
    }

    private static <T> T await(Observable<String> call, Type type) throws Exception {
        TestObserver<T> observer = call.compose(RetrofitManager.<T>rxTransformer(null, type)).test();
        long end = System.currentTimeMillis() + 10000;
        while (observer.valueCount() == 0 && observer.errorCount() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        observer.assertNoErrors();
        return observer.values().get(0);
    }
}
