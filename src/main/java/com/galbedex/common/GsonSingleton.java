/*
 * Lazily creates one shared wrapper around a Gson instance and offers JSON parsing and
 * serialisation through it. getInstance uses double-checked locking on the volatile instance
 * field. The static Gson is only assigned inside the private constructor, so callers must go
 * through getInstance first. Malformed JSON is printed and yields null rather than throwing.
 */
package com.galbedex.common;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

public class GsonSingleton {

    private static Gson gson;

    private GsonSingleton() {
         gson = new Gson();
    }

    public static GsonSingleton getInstance() {
        if (gsonSingleton == null) {
            synchronized (GsonSingleton.class) {
                if (gsonSingleton == null) {
                    gsonSingleton = new GsonSingleton();
                }
            }
        }
        return gsonSingleton;
    }

    private static volatile GsonSingleton gsonSingleton = null;



    public <T> T fromJson(String json, Class<T> classOfT) {
        T obj = null;
        if (json != null) {
            try {
                JsonReader reader = new JsonReader(new StringReader(json));
                // Lenient mode lets the reader accept loosely formed JSON that strict parsing
                // rejects. A null json skips parsing entirely and returns null.
                reader.setLenient(true);
                obj = gson.fromJson(reader, classOfT);
            } catch (JsonSyntaxException exp) {
                exp.printStackTrace();
            }
        }
        return obj;
    }

    public <T> T fromJson(String json, Type typeOfT) {
        T obj = null;
        try {
            obj = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException exp) {
            exp.printStackTrace();
        }
        return obj;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

}
