// Stand-in for the request that com.chenenyu.router.Router.build(path) returns (Router 1.2.x, not on
// Maven Central): with(..), requestCode(..), getIntent(..), go(..).
package com.chenenyu.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;

public class RealRouter {
    private final String path;
    private final Bundle extras = new Bundle();
    private int requestCode = -1;

    RealRouter(String path) {
        this.path = path;
    }

    public RealRouter with(String key, Object value) {
        if (value == null || value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            extras.putString(key, String.valueOf(value));
        }
        return this;
    }

    public RealRouter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The intent for the activity registered under the path (without its query), or null if none is. */
    public Intent getIntent(Context context) {
        if (path == null) {
            return null;
        }
        int q = path.indexOf('?');
        String key = q < 0 ? path : path.substring(0, q);
        Class<?> target = find(key);
        if (target == null) {
            Log.w(Router.TAG, "no route for " + path);
            return null;
        }
        Intent intent = new Intent(context, target);
        if (q >= 0) {
            for (String pair : path.substring(q + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
                intent.putExtra(name, eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
            }
        }
        intent.putExtras(extras);
        return intent;
    }

    /** The class under the key; else under the same host and path with another scheme or a trailing '/'. */
    private static Class<?> find(String key) {
        Class<?> target = Router.ROUTES.get(key);
        if (target != null) {
            return target;
        }
        String wanted = withoutScheme(key);
        for (Map.Entry<String, Class<?>> route : Router.ROUTES.entrySet()) {
            if (withoutScheme(route.getKey()).equals(wanted)) {
                return route.getValue();
            }
        }
        return null;
    }

    private static String withoutScheme(String path) {
        int s = path.indexOf("://");
        String rest = s < 0 ? path : path.substring(s + 3);
        return rest.endsWith("/") ? rest.substring(0, rest.length() - 1) : rest;
    }

    public void go(Context context) {
        Intent intent = getIntent(context);
        if (intent == null) {
            return;
        }
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void go(Fragment fragment) {
        Intent intent = getIntent(fragment.getActivity());
        if (intent == null) {
            return;
        }
        if (requestCode >= 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }
}
