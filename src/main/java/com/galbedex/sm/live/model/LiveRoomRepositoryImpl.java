/*
 * Creates a live room in chained steps. The cover image at the given path is first Base64-encoded
 * on an IO thread. That string is then combined with the other fields into a form map and posted
 * through LiveApi.createLive. Finally the String reply is converted to Smliveroomjson by a
 * transformer tied to the callback's bound lifecycle object and delivered to that callback.
 */
package com.galbedex.sm.live.model;

import android.text.TextUtils;

import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.net.loader.BitmapUtil;
import com.galbedex.net.retrofit.RetrofitManager;
import com.galbedex.sm.db.entity.Smliveroomjson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LiveRoomRepositoryImpl implements LiveRoomRepository {

    @Override
    public void createLive(
            @Nullable Integer uid,
            @NotNull String title,
            String time,
            int kind,
            @NotNull String price,
            @NotNull String pw,
            String photoPath,
            @NotNull ResultUICallback<Smliveroomjson> resultCallback) {
        //1、图片转换
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Encoding runs inside the subscription, so with subscribeOn(Schedulers.io()) the
                // image work happens off the calling thread.
                emitter.onNext(BitmapUtil.encodeImage2Base64(photoPath, 1024));
            }
        }).subscribeOn(Schedulers.io())
                //2、接口请求
                .flatMap(new Function<Object, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Object s) throws Exception {
                        Map<String, String> params = SmHttpClient.getInitParamsMap();
                        // String.valueOf on a null uid yields the text "null", so the uid field is
                        // still sent when no user id is given.
                        params.put("uid", String.valueOf(uid));
                        params.put("title", title);
                        params.put("time", time);
                        params.put("kind", String.valueOf(kind));
                        // Price is included only when it is non-empty and all digits: "30" is
                        // sent, while "" or "12.5" leave the field out.
                        if (!TextUtils.isEmpty(price) && TextUtils.isDigitsOnly(price)) {
                            params.put("price", price);
                        }
                        params.put("pw", pw);
                        // s is the Base64 string emitted by the encoding step, cast back from
                        // Object.
                        params.put("photo", (String) s);
                        return RetrofitManager
                                .createApi(LiveApi.class)
                                .createLive(params);
                    }
                })
                //3、请求转换
                .compose(RetrofitManager.<Smliveroomjson>rxTransformer(resultCallback.getBindLifeObject(), Smliveroomjson.class))
                //4、订阅
                .subscribe(resultCallback);
    }
}
