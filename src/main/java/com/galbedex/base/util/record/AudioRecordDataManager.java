/*
 * Resolves an audio URL to a local file path. It checks AudioRecordCache first and downloads
 * through SmHttpClient only on a miss, then stores the bytes and reads the cache again to get the
 * exported file. Two asynchronous variants, one for an activity and one for a fragment, run this
 * on an IO thread and tie the stream to the host's lifecycle. They report a Uri or an error
 * through OnAudioRecordCallback on the main thread. A third variant blocks and returns the path,
 * and loadRecord only logs the outcome.
 */
package com.galbedex.base.util.record;

import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 音频缓存数据获取类
 */

public class AudioRecordDataManager {
    /**
     * The class holds no other state, so every call goes through the shared AudioRecordCache
     * singleton.
     */
    private static AudioRecordDataManager instance;

    private AudioRecordDataManager() {
    }

    /**
     * Double-checked locking on the class object, so only the first caller constructs the
     * instance.
     */
    public static AudioRecordDataManager getInstance() {
        if (instance == null) {
            synchronized (AudioRecordDataManager.class) {
                if (instance == null) {
                    instance = new AudioRecordDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 音频获取RX回调
     */
    public interface OnAudioRecordCallback {
        /**
         * 音频获取成功
         *
         * @param uri 音频本地地址
         */
        void onSuccess(Uri uri);

        /**
         * 音频获取失败
         *
         * @param e 失败原因
         */
        void onFailed(Throwable e);
    }


    /**
     * 通过给定url获取音频文件缓存
     * @param context 上下文环境，提供context便于当前类将回调数据绑定到UI进行展示
     * @param url     音频url
     * @param callback 回调
     */
    public void getAudioRecord(final RxAppCompatActivity context, final String url, final OnAudioRecordCallback callback) {
        // subscribeOn below runs this body on an IO thread, so the cache lookup and download never
        // block the main thread.
        Observable.create(new ObservableOnSubscribe<Uri>() {
            @Override
            public void subscribe(ObservableEmitter<Uri> e) throws Exception {
                // get returns null on a miss or a failed copy, and a file path otherwise.
                String url1 = AudioRecordCache.getInstance().get(url);
                if (TextUtils.isEmpty(url1)) { //如果没有找到音频文件，则从网络获取
                    // Only a SocketTimeoutException is translated into a user-facing message here;
                    // any other exception from the download reaches onError unchanged.
                    try {
                        // Reads the whole response body into memory before caching it.
                        byte[] bytes = SmHttpClient.executeGET(url).body().bytes();
                        boolean put = AudioRecordCache.getInstance().put(url, bytes);
                        // Reading again after put exports the new entry to a .voice file and
                        // yields its path.
                        url1 = AudioRecordCache.getInstance().get(url);
                        // A failed put ends the stream with an error instead of emitting a Uri.
                        if (!put) {
                            throw new ReturnJsonCodeException("音频获取失败");
                        }
                    } catch (SocketTimeoutException e1) {
                        //网络超时
                        throw new ReturnJsonCodeException("网络连接失败");
                    }
                }
                // Also covers the case where put succeeded but exporting the .voice file failed.
                if (TextUtils.isEmpty(url1)) { //如果还是没有找到，则抛出错误
                    throw new ReturnJsonCodeException("音频获取失败");
                }
                // Parsing a bare file path gives a Uri with no scheme whose path is the file path.
                e.onNext(Uri.parse(url1));
                e.onComplete();
            }
        }).compose(context.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Uri>(context) {
                    // observeOn moves both overrides to the main thread, and bindToLifecycle ends
                    // the stream at the activity's matching teardown event, so neither fires after
                    // that; a null callback just drops the result.
                    @Override
                    public void onNext(Uri uri) {
                        if (callback != null) {
                            callback.onSuccess(uri);
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        if (callback != null) {
                            callback.onFailed(throwable);
                        }
                    }
                });
    }

    /**
     * Synchronous variant: blocks the calling thread on network I/O, so it must not run on the
     * main thread. On download failure nothing is cached, and an empty path is returned.
     */
    public String getAudioRecord(String url) {
        // A cache hit returns the exported path straight away.
        String url1 = AudioRecordCache.getInstance().get(url);
        if (TextUtils.isEmpty(url1)) { //如果没有找到音频文件，则从网络获取
            byte[] bytes = new byte[0];
            try {
                // On an IOException nothing is cached and the method returns url1, which is still
                // null from the failed lookup.
                bytes = SmHttpClient.executeGET(url).body().bytes();
            } catch (IOException e) {
                e.printStackTrace();
                return url1;
            }
            // The result of put is ignored; the following get decides the return value and yields
            // null when no entry can be read.
            AudioRecordCache.getInstance().put(url, bytes);
            url1 = AudioRecordCache.getInstance().get(url);
        }
        return url1;
    }

    /**
     * 通过给定url获取音频文件缓存
     * @param context 上下文环境，提供context便于当前类将回调数据绑定到UI进行展示
     * @param url     音频url
     * @param callback 回调
     */
    public void getAudioRecord(final RxFragment context, final String url, final OnAudioRecordCallback callback) {
        Observable.create(new ObservableOnSubscribe<Uri>() {
            @Override
            public void subscribe(ObservableEmitter<Uri> e) throws Exception {
                String url1 = AudioRecordCache.getInstance().get(url);
                if (TextUtils.isEmpty(url1)) { //如果没有找到音频文件，则从网络获取
                    // Unlike the activity variant, this one does not translate timeouts, so a
                    // SocketTimeoutException reaches onError unchanged.
                    byte[] bytes = SmHttpClient.executeGET(url).body().bytes();
                    boolean put = AudioRecordCache.getInstance().put(url, bytes);
                    url1 = AudioRecordCache.getInstance().get(url);
                    if (!put) {
                        throw new ReturnJsonCodeException("音频获取失败");
                    }
                }
                if (TextUtils.isEmpty(url1)) { //如果还是没有找到，则抛出错误
                    throw new ReturnJsonCodeException("音频获取失败");
                }
                e.onNext(Uri.parse(url1));
                e.onComplete();
            }
        }).compose(context.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Uri>(context) {
                    // Same threading and callback handling as the activity variant, but bound to
                    // the fragment's lifecycle.
                    @Override
                    public void onNext(Uri uri) {
                        if (callback != null) {
                            callback.onSuccess(uri);
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        if (callback != null) {
                            callback.onFailed(throwable);
                        }
                    }
                });
    }

    /**
     * Fills the cache for a URL and only logs the resulting path or error message; nothing is
     * returned to the caller.
     */
    public void loadRecord(RxAppCompatActivity context, String url){
        getAudioRecord(context, url, new OnAudioRecordCallback() {
            @Override
            public void onSuccess(Uri uri) {
                Logger.d((Object) ("音频缓存地址：" + uri.getPath()));
            }

            @Override
            public void onFailed(Throwable e) {
                Logger.d((Object) ("音频缓存失败：" + e.getLocalizedMessage()));
            }
        });
    }
}
