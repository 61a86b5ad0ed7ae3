package com.galbedex.sm.module.quesnews;

import static com.galbedex.sm.JobTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.Call;

import org.junit.Rule;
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
    @Rule
    public final ServerStandIn server = new ServerStandIn();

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

    // jobs 20, 21: the invitation names the user, his birth and year animal and the friend, its link
    // carries them; the match's result address answers a plain page of the kept match
    @Test
    public void invitationAndMatchResultPageAreTheUsers() throws Exception {
        HoroscopeRetrofitService api = RetrofitManager.createApi(HoroscopeRetrofitService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", "7");
        params.put("or", "1");
        params.put("username", "王五");
        params.put("bir1", "1990-05-01");
        params.put("bir2", "8");
        params.put("fusername", "小张");
        SmShare share = await(api.getShareData(params), SmShare.class);
        assertEquals("王五邀小张合八字", share.getTitle());
        assertTrue(share.getContent(), share.getContent().contains("1990-05-01 属马"));
        assertTrue(share.getUrl(), share.getUrl().contains("uid=7") && share.getUrl().contains("bir1=1990-05-01"));

        params.put("name", "王五");
        params.put("fname", "小张");
        params.put("fbir1", "1996-08-20");
        params.put("fbir2", "6");
        String url = await(api.submitHoroscopeTest(params), String.class);
        okhttp3.Response page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute();
        assertTrue(page.header("Content-Type"), page.header("Content-Type").startsWith("text/html"));
        String html = page.body().string();
        assertTrue(html, html.contains("王五（1990-05-01 属马）与小张（1996-08-20 属鼠）"));
    }

    // job 12: a second tested person the user adds is kept and listed with the first
    @Test
    public void testedPersonsAreKeptAndListed() throws Exception {
        for (String name : new String[]{"王五", "赵六"}) {
            final String[] got = new String[1];
            new com.galbedex.base.model.net.model.TestUserManagerImpl().addTestUser(null, 7, name, "1", "1990-05-01 08:00", "北京", 1,
                    new OkHttpUICallBack<String>() {
                        @Override
                        public void _onResponse(Call call, String s) {
                            got[0] = s;
                        }
                    });
            waitFor(() -> got[0] != null);
            assertEquals(name, GsonSingleton.getInstance().fromJson(got[0], com.galbedex.sm.db.entity.TestUser.class).getRealname());
        }
        Map<String, String> query = new HashMap<>();
        query.put("appuserId", "7");
        query.put("page", "1");
        List<com.galbedex.sm.db.entity.TestUser> list = await(RetrofitManager.createApi(GetService.class).getTestUserList(query),
                new TypeToken<List<com.galbedex.sm.db.entity.TestUser>>() {}.getType());
        assertEquals(2, list.size());
        assertEquals("赵六", list.get(1).getRealname());
        assertEquals(7, list.get(1).getAppuserid());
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
        waitFor(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        List<SmSelfTestingValuesJson> lots = observer.values().get(0);
        assertEquals(1, lots.size());
        assertTrue(lots.get(0).getOutMsg().matches("(第二签|第七签|第十签).*"));
    }

    // job 7: a paid test's input data, and the reading sent back for it: the typed (solar) birth date,
    // the free part readable, the rest left for after payment; 历史测算 lists it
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
        // as the form sends 公历 1990-5-1: lunar 1990-4-7
        input.put("year", "1990");
        input.put("month", "4");
        input.put("day", "7");
        new PostObjectUtil().postPayTestData(7, input, new OkHttpUICallBack<SmPayTestResult>() {
            @Override
            public void _onResponse(Call call, SmPayTestResult result) {
                got[0] = result;
            }
        });
        waitFor(() -> got[0] != null);
        assertEquals("李四", got[0].getUser().getUsername());
        assertEquals("1990-5-1", got[0].getUser().getYear() + "-" + got[0].getUser().getMonth() + "-" + got[0].getUser().getDay());
        assertEquals("付费后查看", got[0].getData().get(1).getTips());

        // 历史测算: the user's kept reading only, once
        Map<String, String> history = new HashMap<>();
        history.put("uid", "7");
        history.put("page", "1");
        List<com.galbedex.sm.db.entity.SmPayTestUserValue> mine = await(RetrofitManager.createApi(GetService.class).getPayTestHistory(history),
                new TypeToken<List<com.galbedex.sm.db.entity.SmPayTestUserValue>>() {}.getType());
        assertEquals(1, mine.size());
        assertEquals("李四", mine.get(0).getUsername());
    }

    // job 7: the featured tiles' and banner's pictures are served, each its own
    @Test
    public void featuredTilesPicturesAreServed() throws Exception {
        com.google.gson.JsonObject featured = await(RetrofitManager.createApi(GetService.class).getMainSelectionTest(new HashMap<>()), com.google.gson.JsonObject.class);
        java.util.Set<String> pictures = new java.util.HashSet<>();
        java.util.List<String> names = new java.util.ArrayList<>();
        featured.getAsJsonArray("smPayTests").forEach(t -> names.add(t.getAsJsonObject().get("img1").getAsString()));
        featured.getAsJsonArray("bannerlist").forEach(t -> names.add(t.getAsJsonObject().get("imgurl").getAsString()));
        for (String name : names) {
            okhttp3.Response got = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(NetConfig.GET_URL_NEW + name).build()).execute();
            byte[] png = got.body().bytes();
            assertTrue(name, got.isSuccessful() && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
            pictures.add(java.util.Arrays.toString(png));
        }
        assertEquals(4, names.size());
        assertEquals(4, pictures.size());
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
        waitFor(() -> got[0] != null && got[1] != null);
        SmAskQuestionJson test = (SmAskQuestionJson) got[0];
        assertEquals("周末你更愿意？", test.getExam().getExamTopics().get(0).getContent());
        assertEquals(2, test.getExam().getExamTopics().get(0).getExamTopicOptions().size());
        assertEquals("你像向日葵，热情开朗。", ((ExamResult) got[1]).getContent());
    }

    private static <T> T await(Observable<String> call, Type type) throws Exception {
        TestObserver<T> observer = call.compose(RetrofitManager.<T>rxTransformer(null, type)).test();
        waitFor(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }
}
