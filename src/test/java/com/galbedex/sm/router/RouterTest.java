package com.galbedex.sm.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.sm.ui.views.information.SocialAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * A route that SmApp registers at start, opened through ActivityRouter with a query string and a
 * request code, lands on its activity, whose ParamInjector fills its @InjectParam field.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void appRouteOpensItsActivityWithInjectedParam() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityRouter.startActivity(from, ActivityRouterConfig.ACTIVITY_SOCIAL_ADD + "?usertype=1", 7);

        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(SocialAddActivity.class.getName(), started.intent.getComponent().getClassName());
        SocialAddActivity target = Robolectric.buildActivity(SocialAddActivity.class, started.intent).create().get();
        Field injected = SocialAddActivity.class.getDeclaredField("userTypeStr");
        injected.setAccessible(true);
        assertEquals("1", injected.get(target));
    }
}
