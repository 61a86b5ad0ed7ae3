package com.galbedex.base.model.net.retrofitapi;

import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 专用于get网络请求的 接口: the GET twin of PostService, one endpoint per GetModel request. Every
 * answer is the raw text (mostly a ReturnJson envelope) that RetrofitManager.rxTransformer parses.
 */
public interface GetService {

    @GET("get/getQuestionAndAd")
    Observable<String> getQuestionAndAd(@QueryMap Map<String, String> params);

    @GET("get/savePushBindInfo")
    Observable<String> savePushBindInfo(@QueryMap Map<String, String> params);

    @GET("get/getStarsignTarotDetailAndReplys")
    Observable<String> getStarsignTarotDetailAndReplys(@QueryMap Map<String, String> params);

    @GET("get/getStarsignTarotReplys")
    Observable<String> getStarsignTarotReplys(@QueryMap Map<String, String> params);

    @GET("get/getUserById")
    Observable<String> getUserById(@QueryMap Map<String, String> params);

    @GET("get/isUpgradeApps")
    Observable<String> isUpgradeApps(@QueryMap Map<String, String> params);

    @GET("get/getPointHistorys")
    Observable<String> getPointHistorys(@QueryMap Map<String, String> params);

    @GET("get/getMyAsks")
    Observable<String> getMyAsks(@QueryMap Map<String, String> params);

    @GET("get/getSmSelfTestingValuesJson")
    // answered as a bare list (Gson converter), not in the ReturnJson envelope
    Observable<List<SmSelfTestingValuesJson>> getSmSelfTestingValuesJson(@QueryMap Map<String, String> params);

    @GET("get/getCashAccount")
    Observable<String> getCashAccount(@QueryMap Map<String, String> params);

    @GET("get/getBankType")
    Observable<String> getBankType(@QueryMap Map<String, String> params);

    @GET("get/getCashRecords")
    Observable<String> getCashRecords(@QueryMap Map<String, String> params);

    @GET("get/getTotalRankings")
    Observable<String> getTotalRankings(@QueryMap Map<String, String> params);

    @GET("get/getWeekRankings")
    Observable<String> getWeekRankings(@QueryMap Map<String, String> params);

    @GET("get/getMyGoldNotes")
    Observable<String> getMyGoldNotes(@QueryMap Map<String, String> params);

    @GET("get/getDefaultValues")
    Observable<String> getDefaultValues(@QueryMap Map<String, String> params);

    @GET("get/getMyReplys30")
    Observable<String> getMyReplys30(@QueryMap Map<String, String> params);

    @GET("get/getOrder")
    Observable<String> getOrder(@QueryMap Map<String, String> params);

    @GET("get/getValues")
    Observable<String> getValues(@QueryMap Map<String, String> params);

    @GET("get/publicSearch")
    Observable<String> publicSearch(@QueryMap Map<String, String> params);

    @GET("get/reward_list")
    Observable<String> reward_list(@QueryMap Map<String, String> params);

    @GET("get/getQuestion")
    Observable<String> getQuestion(@QueryMap Map<String, String> params);

    @GET("get/getCheckDepositAd")
    Observable<String> getCheckDepositAd(@QueryMap Map<String, String> params);

    @GET("get/getMessage")
    Observable<String> getMessage(@QueryMap Map<String, String> params);

    @GET("get/getSystemMessage")
    Observable<String> getSystemMessage(@QueryMap Map<String, String> params);

    @GET("get/getShareContent")
    Observable<String> getShareContent(@QueryMap Map<String, String> params);

    @GET("get/getSelfTestMainViewData")
    Observable<String> getSelfTestMainViewData(@QueryMap Map<String, String> params);

    @GET("get/getMorePayTest")
    Observable<String> getMorePayTest(@QueryMap Map<String, String> params);

    @GET("get/getMainRelaxCartoon")
    Observable<String> getMainRelaxCartoon(@QueryMap Map<String, String> params);

    @GET("get/getMainFreeTest")
    Observable<String> getMainFreeTest(@QueryMap Map<String, String> params);

    @GET("get/comicDetail")
    Observable<String> comicDetail(@QueryMap Map<String, String> params);

    @GET("get/getFreeTestContent")
    Observable<String> getFreeTestContent(@QueryMap Map<String, String> params);

    @GET("get/getFreeTestList")
    Observable<String> getFreeTestList(@QueryMap Map<String, String> params);

    @GET("get/getPayTestInputData")
    Observable<String> getPayTestInputData(@QueryMap Map<String, String> params);

    @GET("get/getPaytestShare")
    Observable<String> getPaytestShare(@QueryMap Map<String, String> params);

    @GET("get/getPayTestHistory")
    Observable<String> getPayTestHistory(@QueryMap Map<String, String> params);

    @GET("get/getPayTestDetail")
    Observable<String> getPayTestDetail(@QueryMap Map<String, String> params);

    @GET("get/getMasterAppraise")
    Observable<String> getMasterAppraise(@QueryMap Map<String, String> params);

    @GET("get/getMyFriendsFromNet")
    Observable<String> getMyFriendsFromNet(@QueryMap Map<String, String> params);

    @GET("get/getMyChangeValue")
    Observable<String> getMyChangeValue(@QueryMap Map<String, String> params);

    @GET("get/getValueChanged")
    Observable<String> getValueChanged(@QueryMap Map<String, String> params);

    @GET("get/getMyFs")
    Observable<String> getMyFs(@QueryMap Map<String, String> params);

    @GET("get/acceptReply")
    Observable<String> acceptReply(@QueryMap Map<String, String> params);

    @GET("get/czReply")
    Observable<String> czReply(@QueryMap Map<String, String> params);

    @GET("get/signIn")
    Observable<String> signIn(@QueryMap Map<String, String> params);

    @GET("get/getCashSumMonth")
    Observable<String> getCashSumMonth(@QueryMap Map<String, String> params);

    @GET("get/checkInfoIsFilled")
    Observable<String> checkInfoIsFilled(@QueryMap Map<String, String> params);

    @GET("get/getLaunchADImage")
    Observable<String> getLaunchADImage(@QueryMap Map<String, String> params);

    @GET("get/baibao_chongzhi")
    Observable<String> baibao_chongzhi(@QueryMap Map<String, String> params);

    @GET("get/getRongIMToken")
    Observable<String> getRongIMToken(@QueryMap Map<String, String> params);

    @GET("get/getLzzj")
    Observable<String> getLzzj(@QueryMap Map<String, String> params);

    @GET("get/checkChatOrOrder")
    Observable<String> checkChatOrOrder(@QueryMap Map<String, String> params);

    @GET("get/checkSm")
    Observable<String> checkSm(@QueryMap Map<String, String> params);

    @GET("get/getMainInfoList")
    Observable<String> getMainInfoList(@QueryMap Map<String, String> params);

    @GET("get/getSocialMainList")
    Observable<String> getSocialMainList(@QueryMap Map<String, String> params);

    @GET("get/getSocialPageList")
    Observable<String> getSocialPageList(@QueryMap Map<String, String> params);

    @GET("get/getDynamicsReplylist")
    Observable<String> getDynamicsReplylist(@QueryMap Map<String, String> params);

    @GET("get/getDynamicsWordDetail")
    Observable<String> getDynamicsWordDetail(@QueryMap Map<String, String> params);

    @GET("get/getDynamicsWordList")
    Observable<String> getDynamicsWordList(@QueryMap Map<String, String> params);

    @GET("get/getSelectionTest")
    Observable<String> getSelectionTest(@QueryMap Map<String, String> params);

    @GET("get/getMainFreeTestList")
    Observable<String> getMainFreeTestList(@QueryMap Map<String, String> params);

    @GET("get/getMainRingList")
    Observable<String> getMainRingList(@QueryMap Map<String, String> params);

    @GET("get/getUserPointlist")
    Observable<String> getUserPointlist(@QueryMap Map<String, String> params);

    @GET("get/getSocialDetail")
    Observable<String> getSocialDetail(@QueryMap Map<String, String> params);

    @GET("get/getFootList")
    Observable<String> getFootList(@QueryMap Map<String, String> params);

    @GET("get/addGoldMiguVip")
    Observable<String> addGoldMiguVip(@QueryMap Map<String, String> params);

    @GET("get/checkNeedInitRongIM")
    Observable<String> checkNeedInitRongIM(@QueryMap Map<String, String> params);

    @GET("get/contactsList")
    Observable<String> contactsList(@QueryMap Map<String, String> params);

    @GET("get/getMyMessage")
    Observable<String> getMyMessage(@QueryMap Map<String, String> params);

    @GET("get/getMyHoroscopeMessage")
    Observable<String> getMyHoroscopeMessage(@QueryMap Map<String, String> params);

    @GET("get/giveGold")
    Observable<String> giveGold(@QueryMap Map<String, String> params);

    @GET("get/getMasterAppraiseNews")
    Observable<String> getMasterAppraiseNews(@QueryMap Map<String, String> params);

    @GET("get/getCrashList")
    Observable<String> getCrashList(@QueryMap Map<String, String> params);

    @GET("get/getRedPacketRecordList")
    Observable<String> getRedPacketRecordList(@QueryMap Map<String, String> params);

    @GET("get/getHBLamapData")
    Observable<String> getHBLamapData(@QueryMap Map<String, String> params);

    @GET("get/checkIsSignIn")
    Observable<String> checkIsSignIn(@QueryMap Map<String, String> params);

    @GET("get/getMyMasterService")
    Observable<String> getMyMasterService(@QueryMap Map<String, String> params);

    @GET("get/getAddService")
    Observable<String> getAddService(@QueryMap Map<String, String> params);

    @GET("get/getMorePraise")
    Observable<String> getMorePraise(@QueryMap Map<String, String> params);

    @GET("get/getSingleMasterData")
    Observable<String> getSingleMasterData(@QueryMap Map<String, String> params);

    @GET("get/getTestUserList")
    Observable<String> getTestUserList(@QueryMap Map<String, String> params);

    @GET("get/getMainViewData")
    Observable<String> getMainViewData(@QueryMap Map<String, String> params);

    @GET("get/getMainSelectionTest")
    Observable<String> getMainSelectionTest(@QueryMap Map<String, String> params);

    @GET("get/getProductionList")
    Observable<String> getProductionList(@QueryMap Map<String, String> params);

    @GET("get/getTestingForHomeData")
    Observable<String> getTestingForHomeData(@QueryMap Map<String, String> params);

    @GET("get/getHomaMainData")
    Observable<String> getHomaMainData(@QueryMap Map<String, String> params);

    @GET("get/getMasterRankingData")
    Observable<String> getMasterRankingData(@QueryMap Map<String, String> params);

    @GET("get/getMyQuesMessage")
    Observable<String> getMyQuesMessage(@QueryMap Map<String, String> params);

    @GET("get/getMyMessages")
    Observable<String> getMyMessages(@QueryMap Map<String, String> params);
}
