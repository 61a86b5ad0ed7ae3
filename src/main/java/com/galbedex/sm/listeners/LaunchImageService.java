/*
 * Keeps a local copy of the launch-screen advert in step with the server. onStartCommand loads the
 * first stored SmScreenAdvert as cachedAdvert, then requests the current advert. handleAdvert
 * stops early when the image URL and web URL match and a local path is stored. Otherwise, on a
 * connection whose type code is 2, it downloads the image through saveLaunchImage, and saveToLocal
 * writes the local path onto cachedAdvert and inserts it. advertDao is created lazily for each
 * service instance and closed in onDestroy.
 */
package com.galbedex.sm.listeners;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.net.loader.BitmapUtil;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.entity.SmScreenAdvert;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;

import java.sql.SQLException;
import java.util.List;

/**
 * <h3>LaunchImageService</h3>
 * <p>获取启动页广告数据，并将广告图片保存到本地</p>
 */
public class LaunchImageService extends Service {
    GenericDao<SmScreenAdvert> advertDao;
    private SmScreenAdvert cachedAdvert;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("启动页加载服务已开启...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started use is supported; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Reused across start commands of one instance; onDestroy nulls it, so a later
            // instance builds its own.
            if (advertDao == null) {
                advertDao = new GenericDao<>(SmScreenAdvert.class);
            }
            List<SmScreenAdvert> list = advertDao.queryAll();
            if (list != null && !list.isEmpty()) {
                // Only the first stored row is compared with the server's advert.
                cachedAdvert = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        HttpManager.getGetModeImpl().getLaunchADImage(new ResultUICallback<SmScreenAdvert>() {
            @Override
            public void onNext(SmScreenAdvert o) {
                handleAdvert(o);
            }

            public void handleAdvert(SmScreenAdvert advert) {
                super.onNext(advert);
                if (cachedAdvert != null) {
                    // Nothing is downloaded when both URLs are unchanged and a local copy path was
                    // already recorded.
                    if (TextUtils.equals(cachedAdvert.getImgurl(), advert.getImgurl())
                            && !TextUtils.isEmpty(cachedAdvert.getLocalUrl())
                            && TextUtils.equals(cachedAdvert.getWeburl(),advert.getWeburl())) {
                        stopSelf();
                        return;
                    }
                    if (TextUtils.isEmpty(advert.getImgurl())) {
                        //如果广告地址是空，清空保存记录
                        try {
                            advertDao.count();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        stopSelf();
                        return;
                    }
                }
                // Any other connection type code stops the service without downloading or saving.
                if (AppUtil.getNetWorkConnectType(LaunchImageService.this) == 2) {
                    // From here on, cachedAdvert holds the server's advert, which saveToLocal
                    // later completes and inserts.
                    cachedAdvert = advert;
                    if (cachedAdvert != null) {
                        String imageUrl = HttpStringUtil.getImageRealUrl(cachedAdvert.getImgurl());
                        saveLaunchImage(imageUrl);
                    } else {
                        stopSelf();
                    }
                } else {
                    stopSelf();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReturnJsonCodeException) {
                    try {
                        advertDao.count();
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                }
                // The service stops after any request error, whatever its type.
                stopSelf();
            }
        }.unShowDefaultMessage());
        return super.onStartCommand(intent, flags, startId);
    }

    private void saveLaunchImage(String imageUrl) {
        // onNext receives the saved file path as a String. saveToLocal and onComplete both call
        // stopSelf, so the service stops after either signal.
        BitmapUtil.saveBitmapLocal(imageUrl, new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                saveToLocal((String) o);
            }

            @Override
            public void onComplete() {
                stopSelf();
            }

            public void saveToLocal(String localUrl) {
                Logger.d("保存启动页到本地...");
                // Relies on handleAdvert having replaced cachedAdvert with the server's advert
                // before the download began.
                cachedAdvert.setLocalUrl(localUrl);
                try {
                    advertDao.count();
                    advertDao.insert(cachedAdvert);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        Logger.d("启动页加载服务已关闭...");
        advertDao.close();
        advertDao = null;
        super.onDestroy();
    }
}
