// Stand-in for io.rx_cache2.internal.RxCache (RxCache 2, not on Maven Central): makes a providers
// interface whose every method is (Observable loader, DynamicKey or DynamicKeyGroup, EvictDynamicKey or
// EvictDynamicKeyGroup). A call returns what is kept on disk under the method, key and group; when
// nothing is kept, or the evict flag is true, it runs the loader and keeps its item instead.
package io.rx_cache2.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.DynamicKeyGroup;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictDynamicKeyGroup;
import io.victoralbertos.jolyglot.JolyglotGenerics;

public class RxCache {
    private final File directory;
    private final JolyglotGenerics jolyglot;

    private RxCache(File directory, JolyglotGenerics jolyglot) {
        this.directory = directory;
        this.jolyglot = jolyglot;
    }

    public static class Builder {
        public RxCache persistence(File cacheDirectory, JolyglotGenerics jolyglot) {
            return new RxCache(cacheDirectory, jolyglot);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return provide(method, args);
                    }
                });
    }

    private Observable<Object> provide(Method method, Object[] args) {
        @SuppressWarnings("unchecked")
        final Observable<Object> loader = (Observable<Object>) args[0];
        String key = method.getName();
        boolean evict = false;
        for (int i = 1; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof DynamicKey) {
                key += "$d$" + ((DynamicKey) arg).getDynamicKey();
            } else if (arg instanceof DynamicKeyGroup) {
                key += "$d$" + ((DynamicKeyGroup) arg).getDynamicKey() + "$g$" + ((DynamicKeyGroup) arg).getGroup();
            } else if (arg instanceof EvictDynamicKey) {
                evict = ((EvictDynamicKey) arg).evict();
            } else if (arg instanceof EvictDynamicKeyGroup) {
                evict = ((EvictDynamicKeyGroup) arg).evict();
            }
        }
        final File file = new File(directory, encode(key));
        final Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        final boolean refresh = evict;
        return Observable.defer(new Callable<ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> call() throws Exception {
                if (!refresh && file.exists()) {
                    return Observable.just(jolyglot.fromJson(read(file), type));
                }
                return loader.doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object item) throws Exception {
                        write(file, jolyglot.toJson(item));
                    }
                });
            }
        });
    }

    private static String encode(String key) {
        try {
            return URLEncoder.encode(key, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(bytes, 0, n, "UTF-8");
        }
    }

    private static void write(File file, String json) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes("UTF-8"));
        }
    }
}
