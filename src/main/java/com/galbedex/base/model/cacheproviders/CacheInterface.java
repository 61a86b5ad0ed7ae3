/*
 * RxCache provider contract: each method wraps a source Observable<String> so its emitted string
 * is cached under the method plus a dynamic key, and the returned Observable serves either the
 * cached or freshly fetched value. Methods taking DynamicKey keep one entry per key value. Methods
 * taking DynamicKeyGroup keep one entry per key and group pair. The paired Evict argument decides
 * whether the matching entry is dropped before the source is used. The @SchemeMigration at version
 * 1 tells RxCache to evict stored records of SmAskQuestionJson and UserSystem when this scheme
 * version is applied. Payloads stay raw strings, so callers parse them.
 */
package com.galbedex.base.model.cacheproviders;

import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.DynamicKeyGroup;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictDynamicKeyGroup;
import io.rx_cache2.Migration;
import io.rx_cache2.SchemeMigration;

/** 缓存操作者 */
@SchemeMigration({@Migration(version = 1, evictClasses = {SmAskQuestionJson.class, UserSystem.class})})
public interface CacheInterface {
    // 获取问答页广告
    Observable<String> getQuestionAndAd(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;


    //联系人
    Observable<String> contactsList(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;

	//自我测试福利
    Observable<String> selfTestingForFiveData(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;

    //动态标签
    Observable<String> getDynamicsWordList(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;

    //社区主界面
    Observable<String> getSocialMainList(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //社交广场详情
    Observable<String> getSocialDetail(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;

    //动态标签详情
    Observable<String> getDynamicsWordDetail(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;

    //动态回复列表
    Observable<String> getDynamicsReplylist(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

	//足迹列表
    Observable<String> getFootList(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //获取用户问题列表
    Observable<String> getMessages(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

	//获取关注答疑列表
    Observable<String> getMyMasterService(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;

	//获取好友答疑列表
    Observable<String> getMyQuesMessage(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //获取大师回复列表
    Observable<String> getMyMessage(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //获取好友回复列表
    Observable<String> getMyMessages(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //获取系统消息
    Observable<String> getSystemMessage(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;
    
    //查询他人的信息
    Observable<String> getOtherUser(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;
    
    // 积分记录详情
    Observable<String> getUserPointlist(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    // 红包记录列表：
    Observable<String> getRedPacketRecordList(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;
    
    //测试流水查询-分页
    Observable<String> getPointHistory(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //版权库列表
    Observable<String> getProductionList(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //塔罗和星座运势
    Observable<String> getStarsignTarotReplys(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //主页我的预测
    Observable<String> getMyHoroscopeMessage(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    // 全国星座运势
    Observable<String> getHoroscopeWithPhone(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //预测方法详情
    Observable<String> getHoroscopeFriendHistoryContent(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;

    //新闻资讯
    Observable<String> getMainInfoList(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //新闻铃声
    Observable<String> getMainRingList(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //自助测试
    Observable<String> getMainViewData(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;
    //起名测试
    Observable<String> getTestUserList(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //免费测试
    Observable<String> getMainFreeTest(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;

    //免费测试更多
    Observable<String> getMainFreeTestList(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //随缘选择选择题
    Observable<String> getMainSelectionTest(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;

    //更多付费测试
    Observable<String> getMorePayTest(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;
    // The parameter named evictProvider is the cache key, not a flag. With DynamicKey each
    // distinct key value has its own entry. Passing an EvictDynamicKey built with true drops that
    // one entry, so cachedRepos is subscribed again and its result replaces the entry.
    Observable<String> getMainSelfTestData(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;
    // Keyed by key plus group. For example, key "A" with group "1" and key "A" with group "2" are
    // separate entries. An EvictDynamicKeyGroup set to true clears only the matching group,
    // leaving the other groups under "A" cached.
    Observable<String> getSelectionTest(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //获取测试生日列表
    Observable<String> getHBLamapData(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    // The key and eviction types must agree: DynamicKeyGroup goes with EvictDynamicKeyGroup and
    // DynamicKey with EvictDynamicKey, as every method here pairs them. The cached value is
    // whatever string cachedRepos last emitted for that key and group.
    Observable<String> getStarsignTarotDetailAndReplys(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //获取收藏列表
    Observable<String> getMyFavorites(Observable<String> cachedRepos, DynamicKeyGroup evictProvider, EvictDynamicKeyGroup evictDynamicKey) ;

    //总排行
    Observable<String> getTotalRankings(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;

    //周排行
    Observable<String> getWeekRankings(Observable<String> cachedRepos, DynamicKey evictProvider, EvictDynamicKey evictDynamicKey) ;
}
