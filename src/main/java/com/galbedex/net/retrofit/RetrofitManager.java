/*
 * Builds and caches two Retrofit clients, one per base URL, and supplies RxJava transformers that
 * run work on the io scheduler, deliver results on the Android main thread, and can stop with an
 * activity or fragment lifecycle. init stores the base URL for both clients and clears both
 * caches. createApi and createSM888Api then build the matching client on first use, under the
 * class lock, and create service interfaces from it. The two-argument rxTransformer also decodes
 * each raw response string: it unwraps a code/content envelope, parses the payload into the
 * requested type with the shared Gson instance, and turns every failure into a
 * ReturnJsonCodeException error.
 */
package com.galbedex.net.retrofit;

import com.orhanobut.logger.Logger;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.base.OkHttpUtil;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit 网络请求  管理类
 */
public class RetrofitManager {

    /**
     * Starts unset, so init must run before the first createApi call; the builder uses whatever
     * value is here when the client is built.
     */
    private static String BASE_URL;
    /**
     * Default for the second client until init overwrites it with the same URL as BASE_URL.
     */
    private static String BASE_SM888_URL = "http://service.example/";
    /**
     * volatile so the unlocked read in createApi sees a fully built instance published by another
     * thread.
     */
    private static volatile Retrofit retrofit;
    private static volatile Retrofit sm888Retrofit;
    
    /**
     * Resets the cached instances so the next createApi / createSM888Api call rebuilds against the
     * new base URL (the server setting); services created earlier keep the old one.
     */
    public static synchronized void init(String baseUrl){
        BASE_URL = baseUrl;
        retrofit = null;
        BASE_SM888_URL = baseUrl;
        sm888Retrofit = null;
    }

    public static <T> T createApi(Class<T> clazz) {
        // The volatile field is read once into a local, so the null check and the create call use
        // the same instance even if init clears the field in between.
        Retrofit r = retrofit;
        if (r == null){
            synchronized (RetrofitManager.class){
                // Re-checked under the lock because another thread may have built the client while
                // this one waited.
                if (retrofit == null){
                    initRetrofit();
                }
                r = retrofit;
            }
        }

        return r.create(clazz);
    }

    /**
     * Same lazy double-checked pattern as createApi, against BASE_SM888_URL (set by init).
     */
    public static <T> T createSM888Api(Class<T> clazz){
        Retrofit r = sm888Retrofit;
        if (r == null){
            synchronized (RetrofitManager.class){
                if (sm888Retrofit == null){
                    initSM888Retrofit();
                }
                r = sm888Retrofit;
            }
        }

        // Each call creates a new service proxy from the cached client, so services made before an
        // init keep the old base URL.
        return r.create(clazz);
    }

    private static void initSM888Retrofit() {
        sm888Retrofit = new Retrofit.Builder()
                .baseUrl(BASE_SM888_URL)
                .client(OkHttpUtil.getOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())//转换器
                .addConverterFactory(GsonConverterFactory.create())//转换器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The scalars converter is registered before Gson, so String and primitive bodies are taken
     * as-is and Gson handles the rest.
     */
    private static void initRetrofit(){
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(OkHttpUtil.getOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())//转换器
                .addConverterFactory(GsonConverterFactory.create())//转换器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 一般的
     */
    public static <U> ObservableTransformer<U, U> rxTransformer() {
        // Only switches threads: subscription happens on the io pool and downstream callbacks run
        // on the main thread. Nothing ties the stream to a lifecycle, so it runs until it
        // completes or is disposed.
        return new ObservableTransformer<U, U>() {
            @Override
            public ObservableSource<U> apply(Observable<U> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Upstream must emit raw response bodies as strings. object picks the lifecycle binding, and
     * type is the target that each body is decoded into.
     */
    public static <D> ObservableTransformer<String, D> rxTransformer(Object object,final Type type){

        final Function<String, ObservableSource<D>> function = new Function<String, ObservableSource<D>>() {
            @Override
            public ObservableSource<D> apply(@NonNull String s) throws Exception {

			    //############################  网络数据返回统一做处理  ###############################
                ReturnJson rj ;
                // The types are compared by their string forms. This branch handles callers that
                // want the whole envelope, which is emitted as the result itself.
                if(type.toString().equals(ReturnJson.class.toString())){
						/*有些不常见的给json，及其特殊*/
                    Logger.json(s);
                    rj = GsonSingleton.getInstance().fromJson(s,ReturnJson.class);
                    if(rj==null){
                        return Observable.error(new ReturnJsonCodeException("服务器错误"));
                    }
                    //表示有错误
                    if(rj.getCode()==0){
                        // A code of 0 marks a server-side error, and the envelope's content
                        // becomes the exception message.
                        return Observable.error(new ReturnJsonCodeException(rj.getContent()));
                    }
                    return Observable.just((D) rj);

                }else if(s.contains("code")&&s.contains("content")){
						/*大部分网络请求拿到的是封装好的ReturnJson*/
                    rj = GsonSingleton.getInstance().fromJson(s,ReturnJson.class);
                    if(rj==null){
                        return Observable.error(new ReturnJsonCodeException("服务器错误"));
                    }
                    //表示有错误
                    if(rj.getCode()==0){
                        return Observable.error(new ReturnJsonCodeException(rj.getContent()));
                    }else{
                        s = rj.getContent();
                    }
                }

                // A String target gets s unparsed: the unwrapped content if there was an envelope,
                // otherwise the raw body.
                if(type.toString().equals(String.class.toString())){
                    Logger.d((Object) s);
                    return (ObservableSource<D>) Observable.just(s);
                }else if("1".equals(s)||"0".equals(s)){
                    return Observable.error(new ReturnJsonCodeException("没有数据"));
                }else{
                    Object json = null;
                    Logger.json(s);
                    try{
                        // A null result from Gson and a parse exception both become the same
                        // "没有数据" error.
                        json = GsonSingleton.getInstance().fromJson(s,type);
                        if(json == null){
                            return Observable.error(new ReturnJsonCodeException("没有数据"));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        return Observable.error(new ReturnJsonCodeException("没有数据"));
                    }
                    return Observable.just((D) json);
                }
            }
        };

        ObservableTransformer<String, D> transformer;
        if (object instanceof RxAppCompatActivity) {
            // This binding is composed before subscribeOn and flatMap, so it acts on the raw
            // strings and decoding stops along with the lifecycle.
            final LifecycleTransformer<String> transformer1 = ((RxAppCompatActivity) object).bindToLifecycle();
            transformer = new ObservableTransformer<String, D>() {
                @Override
                public ObservableSource<D> apply(Observable<String> upstream) {
                    // flatMap runs on the io thread where subscribeOn placed the source; only the
                    // decoded results move to the main thread after observeOn.
                    return upstream.compose(transformer1)
                            .subscribeOn(Schedulers.io())
                            .flatMap(function)
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };

        } else if (object instanceof RxFragment) {
            final LifecycleTransformer<String> transformer1 = ((RxFragment) object).bindToLifecycle();
            transformer = new ObservableTransformer<String, D>() {
                @Override
                public ObservableSource<D> apply(Observable<String> upstream) {
                    return upstream.compose(transformer1)
                            .subscribeOn(Schedulers.io())
                            .flatMap(function)
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };

        }else {
            // Any other object, including null, gets no lifecycle binding. This branch returns
            // directly, so the transformer local is assigned only in the two branches above.
            return new ObservableTransformer<String, D>() {
                @Override
                public ObservableSource<D> apply(Observable<String> upstream) {
                    return upstream.subscribeOn(Schedulers.io())
                            .flatMap(function)
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
        return transformer;

    }

    /**
     * Uses the same lifecycle selection as the decoding overload, but passes items through
     * unchanged.
     */
    public static <U> ObservableTransformer<U, U> rxTransformer(final Object object) {
        ObservableTransformer<U, U> transformer;
        if (object instanceof RxAppCompatActivity) {
            final LifecycleTransformer<U> transformer1 = ((RxAppCompatActivity) object).bindToLifecycle();
            transformer = new ObservableTransformer<U, U>() {
                @Override
                public ObservableSource<U> apply(Observable<U> upstream) {

                    return upstream.compose(transformer1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
            };

        } else if (object instanceof RxFragment) {
            final LifecycleTransformer<U> transformer1 = ((RxFragment) object).bindToLifecycle();
            transformer = new ObservableTransformer<U, U>() {
                @Override
                public ObservableSource<U> apply(Observable<U> upstream) {

                    return upstream.compose(transformer1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                }
            };

        }else {
            return new ObservableTransformer<U, U>() {
                @Override
                public ObservableSource<U> apply(Observable<U> upstream) {
                    return upstream.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
        return transformer;
    }
}
