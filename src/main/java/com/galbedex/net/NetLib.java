package com.galbedex.net;

import android.content.Context;

import com.galbedex.net.retrofit.RetrofitManager;

/**
 * Entry of the net module: keeps the application context and points Retrofit at the server.
 */
public class NetLib {

    private static Context context;

    public static void init(Context ctx, String baseUrl) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        RetrofitManager.init(baseUrl);
    }

    public static Context getContext() {
        return context;
    }
}
