/*
 * Stores each screen's raw JSON response in an on-disk RxCache, so the last stored copy can be
 * shown when no request is made and replaced when a fresh response arrives. Almost every public
 * fetch method passes its string Observable and an OnCreateCacheListener to dealWithResultData. A
 * null source becomes a cache-only read; otherwise each network string is fed back through the
 * matching CacheInterface provider with eviction on. The provider's output is parsed into entity
 * types, mostly by RetrofitManager.rxTransformer, and delivered to the caller's subscriber, with
 * cache keys built from user id, page and filter arguments. The same singleton also sizes and
 * deletes files under the app's cache directories, and the cacheFiles list carries the file set
 * from the sizing step to the delete step.
 */
package com.galbedex.base.model.cacheproviders;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.google.gson.reflect.TypeToken;
import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.entity.SmSystemSetting;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.NetLib;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.net.retrofit.RetrofitManager;
import com.galbedex.sm.db.entity.ContactMainJson;
import com.galbedex.sm.db.entity.FloatJson;
import com.galbedex.sm.db.entity.HomeQuesAndAdJson;
import com.galbedex.sm.db.entity.HoroscopeHistory;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.MainTestViewJson;
import com.galbedex.sm.db.entity.MainViewJson;
import com.galbedex.sm.db.entity.NewHomeJson;
import com.galbedex.sm.db.entity.PointHistory;
import com.galbedex.sm.db.entity.RedPacketJson;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SelfTestMainJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.SmCashJson;
import com.galbedex.sm.db.entity.SmContactJson;
import com.galbedex.sm.db.entity.SmMasterType;
import com.galbedex.sm.db.entity.SmMessage;
import com.galbedex.sm.db.entity.SmMessageCollection;
import com.galbedex.sm.db.entity.SmMessageReplyJson;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.db.entity.SmProduceList;
import com.galbedex.sm.db.entity.SmSocialDetailJson;
import com.galbedex.sm.db.entity.SmSocialTopicItemJson;
import com.galbedex.sm.db.entity.SmSocialTopicJson;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.db.entity.SmUserPointJson;
import com.galbedex.sm.db.entity.Smmaintip;
import com.galbedex.sm.db.entity.SocialJson;
import com.galbedex.sm.db.entity.SocialMainJson;
import com.galbedex.sm.db.entity.TestUser;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.db.exception.SmCacheException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.exceptions.Exceptions;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.DynamicKeyGroup;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictDynamicKeyGroup;
import io.rx_cache2.internal.RxCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存管理器
 */
public class SmDataProvider {
    /**
     * Created lazily by getInstance and never reassigned afterwards, so every caller shares one
     * CacheInterface and one cacheFiles list.
     */
    private static volatile SmDataProvider smDataProvider;

    /**
     * RxCache-generated implementation built once in the constructor. Each provider method takes a
     * loader Observable, a key and an eviction flag. The Observable it returns emits either the
     * stored string or the loader's fresh one, which is also written to disk.
     */
    private CacheInterface cacheInterface;

    /**
     * 缓存目录
     */
    private static File cacheFile;

    /**
     * 缓存文件
     */
    private List<File> cacheFiles = new ArrayList<>();


    static {
        // Runs once, when the class is first loaded, so NetLib must already hold a Context by
        // then. The directory chosen here is used for every RxCache record this class writes.
        String cacheFilesPath = AppUtil.getAppCachePath(NetLib.getContext());

        cacheFile = new File(cacheFilesPath, "rxCache");

        if (!cacheFile.exists()) {
            // If the rxCache subdirectory cannot be created, storage falls back to the app's
            // internal cache directory from Context.getCacheDir. Records are then written beside
            // other cache files rather than in a folder of their own.
            if (!cacheFile.mkdirs()) {
                cacheFile = NetLib.getContext().getCacheDir();
                if (!cacheFile.exists()) {
                    cacheFile.mkdirs();
                }
            }
        }
    }

    private SmDataProvider() {
        // GsonSpeaker serialises each record to JSON under cacheFile. Because cacheFile is static
        // and fixed by the static block before any instance exists, all records go to that one
        // directory.
        cacheInterface = new RxCache.Builder()
                .persistence(cacheFile, new GsonSpeaker())
                .using(CacheInterface.class);
    }

    /**
     * 单例模式
     *
     * @return SmDataProvider
     */
    public static SmDataProvider getInstance() {
        // Double-checked locking. The field is volatile, so no thread sees a partly built
        // instance.
        if (smDataProvider == null) {
            synchronized (SmDataProvider.class) {
                if (smDataProvider == null) {
                    smDataProvider = new SmDataProvider();
                }
            }
        }
        return smDataProvider;
    }

    /**
     * 计算系统缓存大小, 以MB或GB表示
     *
     * @return Map<String, String> 缓存大小以及类型
     */
    public Map<String, String> getAllFilesSize(Context context) {
        // The list is emptied first because getFilesSize only ever appends to it. Without this,
        // repeated size checks would add the same files again, and deleteFiles would walk
        // duplicates.
        cacheFiles.clear();
        Map<String, String> map = new HashMap<>();
        long allSize = 0;

        // Only the Context's internal and external cache directories are measured, so the figure
        // reflects the files deleteFiles would remove.
        long cacheFileSize = getCacheFilesSize(context);
        allSize += cacheFileSize;

        // allSize / 1024 is long division, so any fraction of a kilobyte is dropped before the
        // value becomes a double. For example, 1536 bytes gives 1.0, not 1.5.
        double kbSize = allSize / 1024;
        double mbSize = 0;

        DecimalFormat df = new DecimalFormat("#.##");

        // Megabytes are computed only above 100 KB; below that mbSize stays 0. For example, 51200
        // bytes is 50 KB, so the map holds size "0" with type "MB".
        if (kbSize > 100) {
            mbSize = kbSize / 1024;
        } else {
            df.format(kbSize);
        }

        String str;
        String type;

        // Worked examples with the #.## pattern: 5,242,880 bytes is 5120 KB and 5.0 MB, giving "5"
        // and "MB". 3,221,225,472 bytes is 3,145,728 KB and 3072 MB, which is over 1024 and gives
        // "3" and "GB".
        if (mbSize > 1024) {
            str = df.format(mbSize / 1024);
            type = "GB";
        } else {
            str = df.format(mbSize);
            type = "MB";
        }

        // Both keys are always written, so callers can read "size" and "type" without a null
        // check.
        map.put("size", str);
        map.put("type", type);

        return map;
    }

    /**
     * Sums the internal and external cache directories of the given Context and, as a side effect,
     * fills cacheFiles with every file counted. getExternalCacheDir may return null, which
     * getFilesSize counts as zero bytes.
     */
    private long getCacheFilesSize(Context context) {
        long allSize = 0;

        File cacheDir = context.getCacheDir();
        File cacheExternalDir = context.getExternalCacheDir();
        allSize += getFilesSize(cacheDir);
        allSize += getFilesSize(cacheExternalDir);

        return allSize;
    }

    /**
     * Recursive walk. A directory adds the sum of its contents, and a plain file adds its length
     * and is appended to cacheFiles. Only files, never directories, become candidates for
     * deletion.
     */
    private long getFilesSize(File file) {
        long allSize = 0;

        if (file != null) {
            // The filter rejects any entry whose path ends in .dex, directories included, so such
            // entries are neither counted nor queued for deletion.
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.getPath().endsWith(".dex");
                }
            });
            // Each nested directory is descended into before the loop moves on, so cacheFiles
            // lists files depth-first in the order listFiles returns them.
            for (File file2 : files) {
                if (file2.isDirectory()) {
                    allSize += getFilesSize(file2);
                } else {
                    cacheFiles.add(file2);
                    allSize += file2.length();
                }
            }
        }
        return allSize;
    }

    /**
     * 删除缓存文件
     *
     * @param callback 删除成功后返回给UI层
     */
    public void deleteFiles(Context context, Runnable callback) {
        // The file work is done in doSomethingBackground, and its Boolean result is handed to
        // onNext, which runs the callback. The callback therefore fires only after the delete loop
        // has returned.
        new RxAsyncHandler<Boolean>() {

            @Override
            public Boolean doSomethingBackground() {
                // The size result is discarded. The call only rebuilds cacheFiles from the
                // directories' current contents, which the loop below depends on, so files created
                // since the last size check are also removed.
                getAllFilesSize(context);
                try {
                    for (File file : cacheFiles) {
                        // The return value of File.delete is not checked, so the loop continues
                        // past a file that remains on disk and the method still returns true.
                        file.delete();
                    }
                    Logger.d("Cache is cleaned over.");
                    cacheFiles.clear();
                } catch (NullPointerException e) {
                    cacheFiles = null;
                    Logger.d("Cache files is null.");
                }
                // Both branches reach this return, so onNext and the callback run whether or not
                // the loop completed.
                return true;
            }

            @Override
            public void onNext(Boolean b) {
                // A null callback is accepted; deletion still happens and only the notification is
                // skipped.
                if (callback != null) {
                    callback.run();
                }
            }
        }.execute();
    }


    public void getOtherUserInfo(final String otherUid, final String uid, Observable<String> source, final SimpleSubscriber<UserSystem> callback) {
        // The other user's id is the key and the caller's uid is the group, so each viewer keeps a
        // separate stored copy of the same profile. EvictDynamicKeyGroup(true) removes only that
        // key-and-group record before the fresh one is written.
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The stored string is parsed as a single UserSystem object by rxTransformer,
                // bound to the callback's lifecycle object.
                cacheInterface.getOtherUser(observable, new DynamicKeyGroup(otherUid, uid), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<UserSystem>rxTransformer(callback.getBindLifeObject(), UserSystem.class)).subscribe(callback);
            }
        });
    }



    /**
     * 获取主页自测
     *
     * @param source     资源
     * @param uiCallback 请求接口
     */
    public void getMainSelfTestData(Observable<String> source, final int uid, final SimpleSubscriber<SelfTestMainJson> uiCallback) {
        // Cached per uid only: for uid 12 the key is "12", and each fresh response replaces that
        // one record.
        dealWithResultData(source, uiCallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                cacheInterface.getMainSelfTestData(observable, new DynamicKey(String.valueOf(uid)), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<SelfTestMainJson>rxTransformer(uiCallback.getBindLifeObject(), SelfTestMainJson.class))
                        .subscribe(uiCallback);
            }
        });

    }

    /**
     * 获取主页免费测试
     *
     * @param uuid             用户id
     * @param page             页码
     * @param source           资源
     * @param resultUICallback 回调接口
     */
    public void getMainFreeTest(final int uuid, final int page, Observable<String> source, final SimpleSubscriber<MainTestViewJson> resultUICallback) {
        dealWithResultData(source, resultUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Keyed by uuid as a string, for example uuid 12 gives key "12". The stored string
                // is parsed as one MainTestViewJson.
                cacheInterface.getMainFreeTest(observable, new DynamicKey(String.valueOf(uuid)), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<MainTestViewJson>rxTransformer(resultUICallback.getBindLifeObject(), MainTestViewJson.class))
                        .subscribe(resultUICallback);
            }
        });

    }


    /**
     * 首页自咨询接口
     *
     * @param source           资源
     * @param page             页码
     * @param resultUICallback 回调接口
     */
    public void getQuestionAndAd(Observable<String> source, final int page, final SimpleSubscriber<HomeQuesAndAdJson> resultUICallback) {
        // Parsing is done by hand rather than by a typed rxTransformer because the outer object
        // carries three fields (top, list, questype) that are themselves JSON text. Each must be
        // decoded into its own typed list after the outer object is read.
        final ObservableTransformer<String, HomeQuesAndAdJson> quesTransformer = upstream ->
                upstream.map(s -> {
                    HomeQuesAndAdJson json = GsonSingleton.getInstance().fromJson(s, HomeQuesAndAdJson.class);
                    // A null result from Gson is turned into a ReturnJsonCodeException, so the
                    // subscriber receives onError instead of a null item.
                    if (json == null) {
                        throw Exceptions.propagate(new ReturnJsonCodeException("\u52a0\u8f7d\u5931\u8d25"));
                    }
                    // Each nested field is decoded with a TypeToken so the list keeps its element
                    // type. A null field yields a null list, which is stored as is.
                    List<Smmaintip> top = GsonSingleton.getInstance().fromJson(json.getTop(), new TypeToken<List<Smmaintip>>() {
                    }.getType());
                    json.setTopList(top);

                    List<SmAskQuestionJson> quesList = GsonSingleton.getInstance().fromJson(json.getList(), new TypeToken<List<SmAskQuestionJson>>() {
                    }.getType());
                    json.setQuesList(quesList);

                    List<SmAskQuestionType> askTypeList = GsonSingleton.getInstance().fromJson(json.getQuestype(), new TypeToken<List<SmAskQuestionType>>() {
                    }.getType());
                    json.setAskTypeList(askTypeList);

                    // Side effect inside the parse step: when the response's yqsign differs from
                    // the stored user setting, the setting is updated and a user-info-change
                    // broadcast is sent. Because this runs on every emission, a cache-only read
                    // with a stale value can trigger it as well.
                    SmSystemSetting userSetting = UserDataManager.getInstance().getUserSetting();
                    if (userSetting.getYqsign() != json.getYqsign()) {
                        userSetting.setYqsign(json.getYqsign());
                        BaseConfig.sendUserInfoChangeBroadcast(SmApplication.getInstance(), false);
                    }

                    return json;
                }).compose(RetrofitManager.rxTransformer(resultUICallback.getBindLifeObject()));

        dealWithResultData(source, resultUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Keyed by the page number alone, for example page 2 gives key 2. The stored
                // string passes through quesTransformer, so cached and fresh data get the same
                // parsing and side effect.
                cacheInterface.getQuestionAndAd(observable, new DynamicKey(page), new EvictDynamicKey(updateCache)).compose(quesTransformer).subscribe(resultUICallback);
            }
        });

    }

    /**
     * 总排行榜
     *
     * @param source   资源
     * @param type     请求参数
     * @param callback 回调接口
     */
    public void getTotalRankings(Observable<String> source, final int type, final SimpleSubscriber<List<TotalRank>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Each ranking type has its own record; type + "" turns 3 into the key "3".
                cacheInterface.getTotalRankings(observable, new DynamicKey(type + ""), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<List<TotalRank>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<TotalRank>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }


    /**
     * 周排行榜
     *
     * @param source   资源
     * @param callback 回调接口
     */
    public void getWeekRankings(Observable<String> source, final SimpleSubscriber<List<TotalRank>> callback) {
        // Parses the raw string as a list of TotalRank. Any parse exception is printed and
        // replaced by an error built from ReturnJsonCodeException, so the subscriber's onError
        // receives that instead of the Gson exception.
        final ObservableTransformer<String, List<TotalRank>> transformer = upstream -> upstream
                .map(s -> {
                    try {
                        return (List<TotalRank>) GsonSingleton.getInstance().fromJson(s, new TypeToken<List<TotalRank>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw Exceptions.propagate(new ReturnJsonCodeException("\u6ca1\u6709\u6570\u636e"));
                    }
                }).compose(RetrofitManager.rxTransformer(callback.getBindLifeObject()));
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The constant key "0" keeps a single weekly-ranking record, and each fresh
                // response overwrites it.
                cacheInterface.getWeekRankings(observable, new DynamicKey("0"), new EvictDynamicKey(updateCache))
                        .compose(transformer)
                        .subscribe(callback);
            }
        });
    }

    /**
     * 获取积分纪录
     *
     * @param source   请求资源
     * @param userId   用户id
     * @param page     页码
     * @param type     类型
     * @param callback 回调接口
     */
    public void getPointHistory(Observable<String> source, final int userId, final int type, final int page, final SimpleSubscriber<List<PointHistory>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key is the user id, and the group joins type and page with &. For example,
                // userId 7, type 2 and page 3 give key "7" and group "2&3", so each filter and
                // page is stored separately.
                cacheInterface.getPointHistory(observable, new DynamicKeyGroup(String.valueOf(userId), type + "&" + page), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<PointHistory>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<PointHistory>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });

    }

    /**
     * 获取消息
     *
     * @param userId   用户id
     * @param page     页码
     * @param source   请求资源
     * @param callback 回调接口
     */
    public void getMessages(int userId, int page, Observable<String> source, final SimpleSubscriber<List<SmMessage>> callback) {
        // The same two-way flow as dealWithResultData, written out inline. With no source the
        // cache is read through an error loader, so stored messages are returned if present and
        // SmCacheException otherwise.
        if (source == null) {
            Observable<String> smCacheExceptionObservable = Observable.error(new SmCacheException("\u6ca1\u6709\u6570\u636e"));
            // Eviction is off, so RxCache keeps any stored record and subscribes to the error
            // loader only when nothing is stored. For example, userId 5 and page 2 give key "5"
            // and group "5&2".
            cacheInterface.getMessages(smCacheExceptionObservable, new DynamicKeyGroup(String.valueOf(userId), userId + "&" + page), new EvictDynamicKeyGroup(false))
                    .compose(RetrofitManager.<List<SmMessage>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmMessage>>() {
                    }.getType()))
                    .subscribe(callback);
        } else {
            // A network string reaches the cache only after it arrives. An error from source never
            // gets to this onNext, so the stored record is left as it was.
            source.compose(RetrofitManager.rxTransformer(callback.getBindLifeObject())).subscribe(new SimpleSubscriber<String>(callback) {
                @Override
                public void onNext(String s) {
                    // Observable.just(s) with eviction on replaces the old record with the fresh
                    // string, and that string is then parsed and emitted to callback.
                    cacheInterface.getMessages(Observable.just(s), new DynamicKeyGroup(String.valueOf(userId), userId + "&" + page), new EvictDynamicKeyGroup(true))
                            .compose(RetrofitManager.<List<SmMessage>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmMessage>>() {
                            }.getType()))
                            .subscribe(callback);
                }
            });
        }
    }

    /**
     * 获取系统消息
     *
     * @param userId   用户id
     * @param page     页码
     * @param source   请求资源
     * @param callback 回调接口
     */
    public void getSystemMessage(final int userId, final int page, Observable<String> source, final SimpleSubscriber<List<SmMessage>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Uses the same key layout as getMessages (uid as key, uid&page as group) but a
                // separate provider method, so system messages and ordinary messages are stored
                // apart.
                cacheInterface.getSystemMessage(observable, new DynamicKeyGroup(String.valueOf(userId), userId + "&" + page), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmMessage>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmMessage>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });

    }

    /**
     * 更多自测
     *
     * @param source   资源
     * @param page     页码
     * @param callback 接口
     */
    public void getMorePayTest(Observable<String> source, final int page, final SimpleSubscriber<List<SmPayTest>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key is the page as a string, for example page 1 gives "1", and the payload
                // is parsed as a list of SmPayTest.
                cacheInterface.getMorePayTest(observable, new DynamicKey(String.valueOf(page)), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<List<SmPayTest>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmPayTest>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });

    }

    /**
     * 自测主页面 的5条自测题目
     *
     * @param source   资源
     * @param page     页码
     * @param callback 接口
     */
    public void selfTestingForFiveData(Observable<String> source, final int page, final SimpleSubscriber<List<SmAskQuestionJson>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Uses the getMorePayTest provider with the page as key; the string read back is
                // parsed here as a list of SmAskQuestionJson.
                cacheInterface.getMorePayTest(observable, new DynamicKey(String.valueOf(page)), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<List<SmAskQuestionJson>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmAskQuestionJson>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });

    }

    /**
     * 运势问答的信息页面接口
     *
     * @param source   资源
     * @param uid      uid
     * @param page     页码
     * @param callback 接口
     */
    public void getMainInfoList(Observable<String> source, final int uid, final int page, final SimpleSubscriber<List<SmAskQuestionJson>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key is uid and the group is page: uid 9 and page 0 give key "9" and group
                // "0".
                cacheInterface.getMainInfoList(observable, new DynamicKeyGroup(String.valueOf(uid), String.valueOf(page)), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmAskQuestionJson>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmAskQuestionJson>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });

    }


    /**
     * @param source   资源
     * @param uid      uid
     * @param qid      qid
     * @param page     页码
     * @param callback 接口
     */
    public void getStarsignTarotReplys(Observable<String> source, final int uid, final int qid, final int page, final SimpleSubscriber<List<SmAskReplyJson>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key joins uid and qid with &, and the group is the page. For example, uid
                // 10, qid 42 and page 1 give key "10&42" and group "1", so replies are stored per
                // viewer, question and page.
                cacheInterface.getStarsignTarotReplys(observable, new DynamicKeyGroup(String.valueOf(uid + "&" + qid), String.valueOf(page)), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmAskReplyJson>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmAskReplyJson>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });


    }

    /**
     * 自测主页面 的主页的多条数据
     *
     * @param source   资源
     * @param page     页码
     * @param callback 接口
     */
    public void selfTestingForHomeData(Observable<String> source, final int page, final SimpleSubscriber<NewHomeJson> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Also goes through the getMorePayTest provider keyed by page, but the string read
                // back is parsed as one NewHomeJson object rather than a list.
                cacheInterface.getMorePayTest(observable, new DynamicKey(String.valueOf(page)), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<NewHomeJson>rxTransformer(callback.getBindLifeObject(), new TypeToken<NewHomeJson>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });

    }

    /**
     * @param source   资源
     * @param uid      uid
     * @param qid      qid
     * @param page     页码
     * @param callback 接口
     */
    public void getStarsignTarotDetailAndReplys(Observable<String> source, final int uid, final int qid, final int page, final SimpleSubscriber<SmAskQuestionJson> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Same key layout as getStarsignTarotReplys, for example "10&42" with group "1",
                // but on its own provider. The result is one SmAskQuestionJson holding the
                // question detail.
                cacheInterface.getStarsignTarotDetailAndReplys(observable, new DynamicKeyGroup(String.valueOf(uid + "&" + qid), String.valueOf(page)), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<SmAskQuestionJson>rxTransformer(callback.getBindLifeObject(), new TypeToken<SmAskQuestionJson>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }

    /**
     * 社区主列表
     *
     * @param uid              用户id
     * @param page             页码
     * @param userType         用户类型
     * @param source           请求资源
     * @param resultUICallback 回调接口
     */
    public void getSocialMainList(Observable<String> source, final int uid, final int userType, final int page, final ResultUICallback<SocialMainJson> resultUICallback) {

        // Two-stage parse. rxTransformer first reads the raw string as a ReturnJson envelope, then
        // its content field is decoded into SocialMainJson, and a null result becomes a
        // ReturnJsonCodeException. The last compose applies RetrofitManager's untyped transformer,
        // bound to the callback's lifecycle object, to the typed stream.
        final ObservableTransformer<String, SocialMainJson> transformer = upstream ->
                upstream.compose(RetrofitManager.<ReturnJson>rxTransformer(resultUICallback.getBindLifeObject(), ReturnJson.class))
                        .map(returnJson -> {
                            SocialMainJson json = GsonSingleton.getInstance().fromJson(returnJson.getContent(), SocialMainJson.class);
                            if (json == null) {
                                throw Exceptions.propagate(new ReturnJsonCodeException("\u52a0\u8f7d\u5931\u8d25"));
                            }
                            return json;
                        })
                        .compose(RetrofitManager.rxTransformer(resultUICallback.getBindLifeObject()));

        dealWithResultData(source, resultUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key is uid, and the group joins page and user type with a dash: page 2 and
                // userType 1 give "2-1".
                cacheInterface.getSocialMainList(observable, new DynamicKeyGroup(String.valueOf(uid), String.valueOf(page + "-" + userType)), new EvictDynamicKeyGroup(updateCache))
                        .compose(transformer)
                        .subscribe(resultUICallback);
            }
        });
    }


    /**
     * 社区精华页面列表
     *
     * @param uid                  用户id
     * @param page                 页码
     * @param resultListUICallback 回调接口
     */
    public void getSocialPageList(Observable<String> source, final int uid, final int page, final ResultListUICallback<List<SocialJson>> resultListUICallback) {

        dealWithResultData(source, resultListUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Reads and writes through the getSocialMainList provider with the page alone as
                // group. Its records are therefore distinct from getSocialMainList's
                // page-dash-type groups, for example "2" versus "2-1".
                cacheInterface.getSocialMainList(observable, new DynamicKeyGroup(String.valueOf(uid), String.valueOf(page)), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SocialJson>>rxTransformer(resultListUICallback.getBindLifeObject(), new TypeToken<List<SocialJson>>() {
                        }.getType()))
                        .subscribe(resultListUICallback);
            }
        });
    }

    /**
     * 动态详情
     *
     * @param did                  动态id
     * @param page                 页码
     * @param resultListUICallback 动态回复列表回调接口
     */
    public void getDynamicsReplylist(Observable<String> source, final int did, final int page, final ResultListUICallback<SmSocialDetailJson> resultListUICallback) {
        dealWithResultData(source, resultListUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key is the post id did and the group is the page, so replies are stored per
                // post and page, whoever is viewing.
                cacheInterface.getDynamicsReplylist(observable, new DynamicKeyGroup(String.valueOf(did), String.valueOf(page)), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<SmSocialDetailJson>rxTransformer(resultListUICallback.getBindLifeObject(), new TypeToken<SmSocialDetailJson>() {
                        }.getType()))
                        .subscribe(resultListUICallback);
            }
        });

    }


    /**
     * 获取动态词条详情
     *
     * @param title            标题
     * @param resultUICallback 数据接口
     */
    public void getDynamicsWordDetail(Observable<String> source, final String title, final ResultUICallback<SmSocialTopicJson> resultUICallback) {
        dealWithResultData(source, resultUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The topic title string itself is the key, so each title has exactly one stored
                // record.
                cacheInterface.getDynamicsWordDetail(observable, new DynamicKey(title), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<SmSocialTopicJson>rxTransformer(resultUICallback.getBindLifeObject(), new TypeToken<SmSocialTopicJson>() {
                        }.getType()))
                        .subscribe(resultUICallback);
            }
        });
    }

    /**
     * 社区动态词条列表
     *
     * @param resultUICallback 回调接口
     */
    public void getDynamicsWordList(Observable<String> source, final ResultListUICallback<List<SmSocialTopicItemJson>> resultUICallback) {

        dealWithResultData(source, resultUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // A constant key is used, so all callers share one stored topic list, and each
                // fresh response replaces it.
                cacheInterface.getDynamicsWordList(observable, new DynamicKey("11111"), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<List<SmSocialTopicItemJson>>rxTransformer(resultUICallback.getBindLifeObject(), new TypeToken<List<SmSocialTopicItemJson>>() {
                        }.getType()))
                        .subscribe(resultUICallback);
            }
        });

    }

    /**
     * 自测结果全目录
     *
     * @param source           source
     * @param uid              uid
     * @param page             页码
     * @param resultUICallback 回调接口
     */
    public void getSelectionTest(Observable<String> source, final int uid, final int page, final ResultUICallback<SelfTestMainJson> resultUICallback) {
        dealWithResultData(source, resultUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // uid + "" and page + "" turn the ints into key and group strings, for example uid
                // 3 and page 1 give key "3" and group "1".
                cacheInterface.getSelectionTest(observable, new DynamicKeyGroup(uid + "", page + ""), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<SelfTestMainJson>rxTransformer(resultUICallback.getBindLifeObject(), new TypeToken<SelfTestMainJson>() {
                        }.getType()))
                        .subscribe(resultUICallback);
            }
        });
    }

    /**
     * 主页自测列表
     *
     * @param source           资源
     * @param uid              uid
     * @param page             页码
     * @param resultUICallback 回调接口
     */
    public void getMainFreeTestList(Observable<String> source, final int uid, final int page, @org.jetbrains.annotations.NotNull final ResultUICallback<MainTestViewJson> resultUICallback) {
        dealWithResultData(source, resultUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key is uid and the group is page, on its own provider. The callback must be
                // non-null because its lifecycle object is read to build the transformer.
                cacheInterface.getMainFreeTestList(observable, new DynamicKeyGroup(uid + "", page + ""), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<MainTestViewJson>rxTransformer(resultUICallback.getBindLifeObject(), new TypeToken<MainTestViewJson>() {
                        }.getType()))
                        .subscribe(resultUICallback);
            }
        });
    }

    /**
     * 主页铃声列表
     *
     * @param source     资源
     * @param uid        uid
     * @param page       页码
     * @param uiCallback 回调接口
     */
    public void getMainRingList(Observable<String> source, final int uid, final int page, final ResultListUICallback<List<SmAskQuestionJson>> uiCallback) {
        dealWithResultData(source, uiCallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Same uid-and-page layout, for example "3" and "1". The list is parsed as
                // SmAskQuestionJson elements.
                cacheInterface.getMainRingList(observable, new DynamicKeyGroup(uid + "", page + ""), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmAskQuestionJson>>rxTransformer(uiCallback.getBindLifeObject(), new TypeToken<List<SmAskQuestionJson>>() {
                        }.getType()))
                        .subscribe(uiCallback);
            }
        });
    }

    /**
     * 获取我获得的金币/银币记录列表
     *
     * @param uid                  uid
     * @param page                 页码
     * @param resultListUICallback 回调接口
     */
    public void getUserPointlist(Observable<String> source, final int uid, final int page, final ResultListUICallback<List<SmUserPointJson>> resultListUICallback) {
        dealWithResultData(source, resultListUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // One record per uid and page; the stored string becomes a list of
                // SmUserPointJson.
                cacheInterface.getUserPointlist(observable, new DynamicKeyGroup(uid + "", page + ""), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmUserPointJson>>rxTransformer(resultListUICallback.getBindLifeObject(), new TypeToken<List<SmUserPointJson>>() {
                        }.getType()))
                        .subscribe(resultListUICallback);
            }
        });
    }

    /**
     * 社区详情
     *
     * @param source           source
     * @param did              did
     * @param resultUICallback 回调接口
     */
    public void getSocialDetail(Observable<String> source, final int did, final ResultUICallback<SocialJson> resultUICallback) {
        dealWithResultData(source, resultUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Keyed by the post id alone with no user part, so every viewer of the same post
                // shares one record.
                cacheInterface.getSocialDetail(observable, new DynamicKey(did + ""), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<SocialJson>rxTransformer(resultUICallback.getBindLifeObject(), new TypeToken<SocialJson>() {
                        }.getType()))
                        .subscribe(resultUICallback);
            }
        });
    }

    /**
     * 获取我的足迹列表
     *
     * @param uid              uid
     * @param page             页码
     * @param resultUICallback 回调接口
     */

    public void getFootList(Observable<String> source, final int uid, final int page, final ResultListUICallback<List<SmAskQuestionJson>> resultUICallback) {
        dealWithResultData(source, resultUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Stored per uid and page, for example uid 8 and page 2 give key "8" and group
                // "2".
                cacheInterface.getFootList(observable, new DynamicKeyGroup(uid + "", page + ""), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmAskQuestionJson>>rxTransformer(resultUICallback.getBindLifeObject(), new TypeToken<List<SmAskQuestionJson>>() {
                        }.getType()))
                        .subscribe(resultUICallback);
            }
        });
    }
    /**
     * 获取我的收藏页面
     *
     * @param appUserId        appUserId
     * @param page             页码
     * @param askKind          askKind
     * @param resultUICallback 回调接口
     */
    public void getMyFavorites(Observable<String> source, final int appUserId, final int page, final int askKind, final ResultListUICallback<List<SmAskQuestionJson>> resultUICallback) {
        dealWithResultData(source, resultUICallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The group joins page and askKind with &: page 1 and askKind 2 give "1&2", so
                // each kind of favourite is paged separately under the same user key.
                cacheInterface.getMyFavorites(observable, new DynamicKeyGroup(appUserId + "", page + "&" + askKind), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmAskQuestionJson>>rxTransformer(resultUICallback.getBindLifeObject(), new TypeToken<List<SmAskQuestionJson>>() {
                        }.getType()))
                        .subscribe(resultUICallback);
            }
        });
    }

    /**
     * 社区页面的信息
     *
     * @param source   source
     * @param uid      uid
     * @param callback 接口
     */
    public void contactsList(Observable<String> source, final int uid, final ResultUICallback<ContactMainJson> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Uses the getSocialDetail provider with the uid as key, and parses the result as
                // one ContactMainJson.
                cacheInterface.getSocialDetail(observable, new DynamicKey(uid + ""), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<ContactMainJson>rxTransformer(callback.getBindLifeObject(), new TypeToken<ContactMainJson>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }

    /**
     * 获取我的消息
     *
     * @param uid      uid
     * @param page     页码
     * @param source   source
     * @param callback 回调接口
     */

    public void getMyMessage(final int uid, final int page, Observable<String> source, final ResultListUICallback<List<SmMessage>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key is the uid and the group is uid&page, for example "4" and "4&1". The
                // result is a list of SmMessage.
                cacheInterface.getMyMessage(observable, new DynamicKeyGroup(String.valueOf(uid), uid + "&" + page), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmMessage>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmMessage>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }

    /**
     * 获取我的红包记录页面
     *
     * @param source   source
     * @param uid      uid
     * @param page     页码
     * @param callback 回调接口
     */
    public void getRedPacketRecordList(Observable<String> source, final int uid, final int page, final ResultListUICallback<RedPacketJson> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Same key layout as getMyMessage. Each page is parsed as one RedPacketJson object
                // rather than a list.
                cacheInterface.getRedPacketRecordList(observable, new DynamicKeyGroup(String.valueOf(uid), uid + "&" + page), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<RedPacketJson>rxTransformer(callback.getBindLifeObject(), new TypeToken<RedPacketJson>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }

    /**
     * 获取幸运大转盘的历史记录
     *
     * @param source   source
     * @param uid      uid
     * @param page     页码
     * @param callback 回调接口
     */
    public void getHBLamapData(Observable<String> source, final int uid, final int page, final ResultListUICallback<List<SmCashJson>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Stored per uid with group uid&page; each page is parsed as a list of SmCashJson.
                cacheInterface.getHBLamapData(observable, new DynamicKeyGroup(String.valueOf(uid), uid + "&" + page), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmCashJson>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmCashJson>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }

    /**
     * 处理带缓存的数据
     *
     * @param source        资源
     * @param subscriber    回调
     * @param onCreateCache 根据需要缓存方法不同的回调
     */
    private void dealWithResultData(Observable<String> source, final SimpleSubscriber subscriber, final OnCreateCacheListener onCreateCache) {
        // A null source means no request was made. RxCache subscribes to the error loader only
        // when nothing is stored, so the caller receives either the stored data or an
        // SmCacheException through onError.
        if (source == null) {
            onCreateCache.onData(Observable.error(new SmCacheException("\u6ca1\u6709\u6570\u636e")), false);
        } else {
            // The raw source is subscribed with the caller's lifecycle object, and only onNext is
            // overridden. A failed request never reaches onData, so the cache is neither read nor
            // written on that path.
            source.compose(RetrofitManager.rxTransformer(subscriber.getBindLifeObject())).subscribe(new SimpleSubscriber<String>(subscriber) {
                // Each emitted string triggers its own provider call, so a source that emits twice
                // writes the record twice and delivers twice to the subscriber.
                @Override
                public void onNext(String s) {
                    // 取得新数据后更新缓存
                    onCreateCache.onData(Observable.just(s), true);
                }

            });
        }
    }

    /**
     * 我的保镖界面
     *
     * @param source   资源
     * @param uid      uid
     * @param callback 回调接口
     */
    public void getMyMasterService(Observable<String> source, final int uid, final ResultListUICallback<List<SmMasterType>> callback) {

        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Keyed by uid as a string; the stored string is parsed as a list of SmMasterType.
                cacheInterface.getMyMasterService(observable, new DynamicKey(String.valueOf(uid)), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<List<SmMasterType>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmMasterType>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }

    /**
     * 好友密语的历史记录
     *
     * @param uid      uid
     * @param page     页码
     * @param source   资源
     * @param callback 接口
     */
    public void getHoroscopeRecodeList(Observable<String> source, final int uid, final int page, final ResultListUICallback<List<SmUserData>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Goes through the getMyMasterService provider with one key joining uid and page,
                // for example "4&2", and parses the result as a list of SmUserData.
                cacheInterface.getMyMasterService(observable, new DynamicKey(uid + "&" + page), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<List<SmUserData>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmUserData>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }

    /**
     * 我的星座身份下的消息
     *
     * @param uid      uid
     * @param page     页码
     * @param source   source
     * @param callback 回调接口
     */

    public void getMyHoroscopeMessage(final int uid, final int page, Observable<String> source, final ResultListUICallback<List<SmMessage>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key is the uid and the group is uid&page on its own provider, so these
                // messages are stored apart from those of getMyMessage.
                cacheInterface.getMyHoroscopeMessage(observable, new DynamicKeyGroup(String.valueOf(uid), uid + "&" + page), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmMessage>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmMessage>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });

    }

    /**
     * 新版本的星座搜索
     *
     * @param source   资源
     * @param uid      uid
     * @param callback 接口
     */
    public void getHoroscopeFriendHistoryContent(Observable<String> source, final int uid, final ResultListUICallback<List<HoroscopeHistory>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // One record per uid, replaced whole by each fresh response and parsed as a list
                // of HoroscopeHistory.
                cacheInterface.getHoroscopeFriendHistoryContent(observable, new DynamicKey(String.valueOf(uid)), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<List<HoroscopeHistory>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<HoroscopeHistory>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }

    /**
     * 获取测试用户列表
     *
     * @param source   资源
     * @param uid      uid
     * @param page     页码
     * @param callback 接口
     */
    public void getTestUserList(Observable<String> source, final int uid, final int page, final SimpleSubscriber<List<TestUser>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key is uid and the group is page + "", for example "6" and "0".
                cacheInterface.getTestUserList(observable, new DynamicKeyGroup(String.valueOf(uid), page + ""), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<TestUser>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<TestUser>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }

    /**
     * 得到好友的星座信息
     *
     * @param source   资源
     * @param uid      uid
     * @param callback 接口
     */
    public void getHoroscopeWithPhone(Observable<String> source, final int uid, final long myphone, final int sign, final SimpleSubscriber<List<SmContactJson>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The group joins the phone value and sign with a comma, so each combination
                // looked up for a uid has its own record.
                cacheInterface.getHoroscopeWithPhone(observable, new DynamicKeyGroup(String.valueOf(uid), myphone + "," + sign), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmContactJson>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmContactJson>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }

    /**
     * 获取主页的整体数据
     * @param source   资源
     * @param uid      用户id
     * @param page     页码
     * @param sorttype 分类的类型
     * @param uiCallback 接口
     */
    public void getMainViewData(Observable<String> source, final int uid, final int page, final int sorttype, final SimpleSubscriber<MainViewJson> uiCallback) {
        dealWithResultData(source, uiCallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The group joins page and sort type with a comma: page 1 and sorttype 0 give
                // "1,0", under the uid as key.
                cacheInterface.getMainViewData(observable, new DynamicKeyGroup(String.valueOf(uid), page + "," + sorttype), new EvictDynamicKeyGroup(updateCache))
                        // the home data's godurl is the float ball's page (UserDataManager.getFloatJson)
                        .doOnNext(s -> {
                            // Runs on every emitted string, cached or fresh, before MainViewJson
                            // parsing. A null ReturnJson or a blank godurl leaves the stored
                            // FloatJson unchanged, and a Gson exception thrown here ends the
                            // stream with onError.
                            ReturnJson rj = GsonSingleton.getInstance().fromJson(s, ReturnJson.class);
                            FloatJson floatJson = rj == null ? null : GsonSingleton.getInstance().fromJson(rj.getContent(), FloatJson.class);
                            if (floatJson != null && !TextUtils.isEmpty(floatJson.getGodurl())) {
                                UserDataManager.getInstance().setFloatJson(floatJson);
                            }
                        })
                        .compose(RetrofitManager.<MainViewJson>rxTransformer(uiCallback.getBindLifeObject(), new TypeToken<MainViewJson>() {
                        }.getType()))
                        .subscribe(uiCallback);
            }
        });
    }


    /**
     * 精选测试
     *
     * @param uid        uid
     * @param source     资源
     * @param uiCallback 回调
     */
    public void getMainSelectionTest(Observable<String> source, final int uid, final SimpleSubscriber<SelfTestMainJson> uiCallback) {
        dealWithResultData(source, uiCallback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // Keyed by uid only; the result is one SelfTestMainJson.
                cacheInterface.getMainSelectionTest(observable, new DynamicKey(String.valueOf(uid)), new EvictDynamicKey(updateCache))
                        .compose(RetrofitManager.<SelfTestMainJson>rxTransformer(uiCallback.getBindLifeObject(), new TypeToken<SelfTestMainJson>() {
                        }.getType()))
                        .subscribe(uiCallback);
            }
        });
    }

    /**
     * 得到自测结果页面的题目以及分类
     *
     * @param uid      用户id
     * @param page     页码
     * @param tid      分类id
     * @param source   资源
     * @param callback 接口
     */
    public void getProductionList(Observable<String> source, final int uid, final int page, final int tid, final SimpleSubscriber<List<SmProduceList>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The group is page and category id joined by a comma, for example page 2 and tid
                // 5 give "2,5", under the uid as key.
                cacheInterface.getProductionList(observable, new DynamicKeyGroup(String.valueOf(uid), page + "," + tid), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmProduceList>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmProduceList>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }

    /**
     * 获取我的消息咨询页面
     *
     * @param uid      用户id
     * @param page     页码
     * @param source   资源
     * @param callback 接口
     */
    public void getMyMessages(Observable<String> source, final int uid, final int page, final SimpleSubscriber<List<SmMessageCollection>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key is uid and the group is page + "". The payload is parsed as a list of
                // SmMessageCollection.
                cacheInterface.getMyMessages(observable, new DynamicKeyGroup(String.valueOf(uid), page + ""), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmMessageCollection>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmMessageCollection>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }
    /**
     * 用户主页详情 咨询和解答
     * @param source   资源
     * @param userId   用户id
     * @param page     页码
     * @param callback 接口
     */
    public void getMyQuesMessage(Observable<String> source, final int userId, final int page, final SimpleSubscriber<List<SmMessageReplyJson>> callback) {
        dealWithResultData(source, callback, new OnCreateCacheListener() {
            @Override
            public void onData(Observable<String> observable, boolean updateCache) {
                // The key is the viewed user's id and the group is the page, so each profile's
                // pages are stored separately.
                cacheInterface.getMyQuesMessage(observable, new DynamicKeyGroup(String.valueOf(userId), page + ""), new EvictDynamicKeyGroup(updateCache))
                        .compose(RetrofitManager.<List<SmMessageReplyJson>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<SmMessageReplyJson>>() {
                        }.getType()))
                        .subscribe(callback);
            }
        });
    }


    /**
     * Callback each fetch method passes to dealWithResultData. It receives either an error loader
     * with updateCache false or a one-item loader of the fresh string with updateCache true.
     * Implementations pass the flag into the provider's Evict argument so that only fresh data
     * replaces the stored record.
     */
    public interface OnCreateCacheListener {
        /**
         * 获取Observable对象回调
         *
         * @param observable  数据源
         * @param updateCache 是否需要更新数据
         */
        void onData(Observable<String> observable, boolean updateCache);

    }

}
