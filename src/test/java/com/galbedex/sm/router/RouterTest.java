package com.galbedex.sm.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.chenenyu.router.RouteTable;
import com.chenenyu.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/**
 * The router as ActivityRouter drives it: a path registered through a RouteTable, opened with a query
 * string, an extra and a request code, lands on its activity, whose ParamInjector fills its fields.
 * (The plain Application: SmApp, which registers the app's own tables, is not in the build yet.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {
    private static final String PATH = "sm://route.app.example/userinfo";

    @Test
    public void registeredRouteOpensItsActivityWithInjectedParams() {
        Router.handleRouteTable(new RouteTable() {
            @Override
            public void handle(Map<String, Class<?>> routes) {
                routes.put(PATH, RouteTargetActivity.class);
            }
        });
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        Router.build(PATH + "?idstr=42&title=A%20B").with("url", "http://h/p?a=1&b=2").requestCode(7).go(from);

        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(RouteTargetActivity.class.getName(), started.intent.getComponent().getClassName());
        RouteTargetActivity target = Robolectric.buildActivity(RouteTargetActivity.class, started.intent).create().get();
        assertEquals("42", target.uidStr);
        assertEquals("A B", target.title);
        assertEquals("http://h/p?a=1&b=2", target.url);
    }

    @Test
    public void unregisteredPathOpensNothing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        Router.build("sm://route.app.example/nowhere?idstr=1").go(from);

        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
