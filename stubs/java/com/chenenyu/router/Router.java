// Stand-in for com.chenenyu.router.Router (Router 1.2.x, not on Maven Central): keeps the route table
// that the app's modules register, opens the activity registered for a path (its query string goes
// in as string extras), and runs a target's generated X$$Router$$ParamInjector class.
package com.chenenyu.router;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Router {
    static final String TAG = "Router";
    static final Map<String, Class<?>> ROUTES = new LinkedHashMap<>();
    static boolean debuggable;

    public static void initialize(Configuration configuration) {
        debuggable = configuration.debuggable;
    }

    public static void handleRouteTable(RouteTable routeTable) {
        routeTable.handle(ROUTES);
    }

    public static RealRouter build(String path) {
        return new RealRouter(path);
    }

    /** Finds the class named after the target's class plus "$$Router$$ParamInjector" and runs it. */
    public static void injectParams(Object obj) {
        String name = obj.getClass().getName() + "$$Router$$ParamInjector";
        try {
            Class<?> injector = Class.forName(name, true, obj.getClass().getClassLoader());
            ((ParamInjector) injector.newInstance()).inject(obj);
        } catch (ClassNotFoundException e) {
            if (debuggable) {
                Log.w(TAG, "no param injector " + name);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("can not create " + name, e);
        } catch (RuntimeException e) {
            // a failing injector is reported; the screen goes on with its defaults
            Log.e(TAG, "param injection failed: " + name, e);
        }
    }
}
