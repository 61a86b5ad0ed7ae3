/*
 * Uploads a list of local images one after another with OkHttp on an io thread, then hands the
 * joined replies or an error to a ProgressListener on the Android main thread. Paths that are not
 * existing files are dropped first. The rest are scaled unless they end in .gif, sent as separate
 * multipart requests, and their written bytes summed into one progress figure. Successful replies
 * are joined with "#" and unsuccessful ones left out, with one onSuccess after the last file.
 */
package com.galbedex.base.model.net.task;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.util.Formater;
import com.galbedex.net.base.OkHttpUtil;
import com.galbedex.net.loader.BitmapUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Deprecated
public class FileUploadManager {
    /**
     * Passed as both size arguments to BitmapUtil.bitmapScaled for every non-gif image.
     */
    private static final int IMAGE_SIZE = 1024;

    /**
     * onProgress is called through the interceptor's listener and is not passed through observeOn,
     * so unlike onSuccess and onError it is not switched to the main thread.
     */
    public interface ProgressListener {
        void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish);

        void onSubscribe(Disposable d);

        void onSuccess(String result);
        void onError(Throwable e);

    }

    /**
     * description:上传本地图片并显示进度的监听
     */
    public static abstract class SimpleProgressListener implements ProgressListener {
        public void onError(Throwable e) {
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
        }
    }

    /**
     * A null list throws on the caller's thread. An empty list, or one with no existing files,
     * still runs and ends in onSuccess with an empty string.
     */
    public static void uploadImages(List<String> paths, final ProgressListener callback) {
        final List<File> files = new ArrayList<>();
        // The size of the original files. The progress total is taken from the files as sent,
        // after scaling.
        long total_ = 0;
        for (String path : paths) {
            File file = new File(path);
            if (file.isFile()) {
                files.add(file);
                total_ += file.length();
            }
        }
        final long finalTotal_ = total_;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
                // Non-gif images are scaled first, so the progress total is the size of what is sent.
                final List<File> uploads = new ArrayList<>();
                long uploadTotal = 0;
                for (File file : files) {
                    String filePath = file.getPath();
                    // The suffix test is case-sensitive, so a name ending in ".GIF" is scaled like
                    // any other image.
                    if (!filePath.endsWith(".gif")) {
                        file = new File(BitmapUtil.bitmapScaled(file.getPath(), IMAGE_SIZE, IMAGE_SIZE));
                    }
                    uploads.add(file);
                    uploadTotal += file.length();
                }
                final long finalUploadTotal = uploadTotal;
                // Shared by every request, this listener adds each bytesWritten to one running
                // count. For files of 300 and 700 bytes the total is 1000, and hasFinish is true
                // only when the count is exactly 1000.
                final InterceptorProgressListener progressListener = new InterceptorProgressListener() {
                    long length = 0;
                    @Override
                    public void onProgress(long bytesWritten, long contentLength, boolean done) {
                        length += bytesWritten;
                        callback.onProgress(length, finalUploadTotal, length == finalUploadTotal);
                    }

                };
                StringBuilder builder = new StringBuilder();
                int appended = 0;
                for (File file : uploads) {
                    MultipartBody.Builder builder1 = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);


                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                    String request_name = "cli_a_" + Formater.formatAsNumbShort()
                            + new Random().nextInt(1000) + "_" + file.getName();

                    builder1.addFormDataPart("file", request_name, fileBody);
                    String url = NetConfig.GET_URL_NEW
                            + "and_clt_upload.html?doAction=androidUploadFile"
                            + "&uploadCategory=artwork" + "&fileName=" + request_name;
                    Request request = new Request.Builder().url(url).
                            post(builder1.build()).tag(file).
                            build();
                    // A per-upload client is derived with newBuilder so the progress interceptor
                    // and the 5-second write timeout apply only here. execute() blocks, and an
                    // IOException ends the whole loop and reaches onError with no onSuccess.
                    Response response = OkHttpUtil.getOkHttpClient()
                            .newBuilder()
                            .addInterceptor(new UploadInterceptor(progressListener))
                            .writeTimeout(5_000, TimeUnit.MILLISECONDS)
                            .build()
                            .newCall(request)
                            .execute();
                    try {
                        // A non-successful status is skipped without error. With three files where
                        // the second gets a 500, the result is the first and third replies joined
                        // as "r1#r3".
                        if (response.isSuccessful()) {
                            // Results are joined with "#", placed only between entries.
                            if (appended++ > 0) {
                                builder.append("#");
                            }
                            builder.append(response.body().string());
                        }
                    } finally {
                        // Closing in finally releases the connection even when reading the body
                        // throws.
                        response.close();
                    }
                }
                subscriber.onNext(builder.toString());
                subscriber.onComplete();
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing drops the pending result, but subscribe never checks for
                        // disposal, so the remaining files are still sent.
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(String s) {
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }
}
