package com.galbedex.base.model.net;

import com.galbedex.base.config.NetConfig;
import com.galbedex.common.BuildConfig;
import com.galbedex.net.base.OkHttpUtil;
import com.galbedex.sm.db.entity.UserSystem;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The plain OkHttp calls of the app (the Retrofit ones go through RetrofitManager), and the
 * parameters every request starts with.
 */
public class SmHttpClient {

    /** A new map holding the parameters every request carries (the client's version). */
    public static Map<String, String> getInitParamsMap() {
        Map<String, String> params = new HashMap<>();
        params.put("versionCode", String.valueOf(BuildConfig.VERSION_CODE));
        params.put("versionName", BuildConfig.VERSION_NAME);
        return params;
    }

    public static void executePost(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpUtil.getOkHttpClient().newCall(request).enqueue(callback);
    }

    public static void executeGET(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        OkHttpUtil.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /** Blocking GET; the caller closes the response. */
    public static Response executeGET(String url) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        return OkHttpUtil.getOkHttpClient().newCall(request).execute();
    }

    /** Uploads the file at filePath unchanged under fileName; the answer is the file's url. */
    public static void uploadFileToServerOriginal(String filePath, String fileName, UserSystem user,
            Callback callback) {
        String url = NetConfig.GET_URL_NEW
                + "and_clt_upload.html?doAction=androidUploadFile&uploadCategory=artwork&auid="
                + user.getUserId() + "&fileName=" + fileName;
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath)))
                .build();
        executePost(url, body, callback);
    }
}
