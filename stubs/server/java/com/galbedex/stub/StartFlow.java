package com.galbedex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the device's launcher and screen: inside a Robolectric sandbox whose application (the
 * manifest's) is created, it starts the manifest's launcher activity the way a tap on the app's icon
 * does, lets the main looper and the background work run, runs the services the app starts, follows
 * each activity a screen starts and records each screen reached with the texts it shows. The device
 * is on WiFi, with 1 GB of external storage free.
 */
public final class StartFlow {

    /** One screen reached: the activity and the visible texts of its view tree when it was left (or at the end). */
    public static final class Screen {
        public final Activity activity;
        public final List<String> texts;

        Screen(Activity activity, List<String> texts) {
            this.activity = activity;
            this.texts = texts;
        }

        @Override
        public String toString() {
            return activity.getClass().getName() + " " + texts;
        }
    }

    /** The services running: one instance a class, as on a device. */
    private static final List<ServiceController<? extends Service>> SERVICES = new ArrayList<>();
    private static int startId;

    private StartFlow() {
    }

    /**
     * Runs what the app has started with startService, as a device does: the service of the
     * intent's class (or, for an intent by action, of the manifest's service whose filter takes it)
     * is created (once while it runs) and handed the intent in onStartCommand; a service that
     * stopped itself, or that the app stopped with stopService, is destroyed.
     */
    public static void runServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = serviceClass(app, intent);
            if (type == null) {
                continue;
            }
            ServiceController<? extends Service> running = running(type);
            if (running == null) {
                running = Robolectric.buildService(type, intent).create();
                SERVICES.add(running);
            }
            running.withIntent(intent).startCommand(0, ++startId);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            Class<? extends Service> type = serviceClass(app, intent);
            ServiceController<? extends Service> running = type == null ? null : running(type);
            if (running != null) {
                SERVICES.remove(running);
                running.destroy();
            }
        }
        for (int i = SERVICES.size() - 1; i >= 0; i--) {
            if (shadowOf(SERVICES.get(i).get()).isStoppedBySelf()) {
                SERVICES.remove(i).destroy();
            }
        }
    }

    /** Destroys the running services, as the device does when the app's process ends. */
    public static void endServices() {
        while (!SERVICES.isEmpty()) {
            SERVICES.remove(SERVICES.size() - 1).destroy();
        }
    }

    /** The service class the intent names, or that the manifest's filters give it; null for none. */
    private static Class<? extends Service> serviceClass(Application app, Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            name = info == null ? null : info.serviceInfo.name;
        }
        return name == null ? null : Class.forName(name).asSubclass(Service.class);
    }

    /** The running service of this class, or null. */
    private static ServiceController<? extends Service> running(Class<? extends Service> type) {
        for (ServiceController<? extends Service> c : SERVICES) {
            if (type.isInstance(c.get())) {
                return c;
            }
        }
        return null;
    }

    /** The device as the app finds it: on WiFi, with 1 GB of its external storage free. */
    public static void device(Application app) {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    /**
     * Starts the launcher and follows the started activities; a screen that starts nothing within
     * settleMillis (wall time, the looper's clock moving along) is the last one.
     */
    public static List<Screen> start(long settleMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the app asks for
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        device(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Screen> screens = new ArrayList<>();
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = settle(app, settleMillis);
            screens.add(new Screen(activity, visibleTexts(activity)));
        }
        return screens;
    }

    /** Runs the looper and waits for background work until an activity is started or the time is up. */
    private static Intent settle(Application app, long millis) throws InterruptedException, ClassNotFoundException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The texts shown on screen: of the text views that are shown and lie at least partly in the window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The text of the last toast shown, or null. */
    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
