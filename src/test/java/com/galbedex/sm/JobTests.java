package com.galbedex.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.net.NetLib;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.stub.SmServer;
import com.galbedex.stub.StartFlow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * What the job tests share: the server stand-in started for the app, the signed-in user, screens
 * opened and laid out, waiting on the main looper, and finding texts in a screen's views. Not
 * instrumented, so that its time limits run on the real clock (as in the test classes themselves).
 */
@DoNotInstrument
public final class JobTests {
    /** The server stand-in's data file. */
    public static final String SERVER_DATA_FILE = "stubs/server/sm-server.json";

    private JobTests() {
    }

    /** A rule: the server stand-in started (as startServer does) before each test, stopped after it. */
    public static final class ServerStandIn extends ExternalResource {
        private final String collection;
        private final String recordJson;
        private SmServer server;

        public ServerStandIn() {
            this(null, null);
        }

        /** On the data file with one more record in the named collection. */
        public ServerStandIn(String collection, String recordJson) {
            this.collection = collection;
            this.recordJson = recordJson;
        }

        @Override
        protected void before() throws Exception {
            server = collection == null ? startServer() : startServerWithRecord(collection, recordJson);
        }

        @Override
        protected void after() {
            server.stop();
        }

        /** Stops the running stand-in (the server unreachable) until restart. */
        public void stop() {
            server.stop();
        }

        /** Starts the stand-in again at its address, with what it keeps. */
        public void restart() throws Exception {
            server.start(java.net.URI.create(NetConfig.GET_URL_NEW).getPort());
        }

        /** Gives the running stand-in this answer (an endpoint of its data file, as JSON) for the path; returns the one it had. */
        public com.google.gson.JsonElement answer(String path, String spec) throws Exception {
            java.lang.reflect.Field endpoints = SmServer.class.getDeclaredField("endpoints");
            endpoints.setAccessible(true);
            JsonObject all = (JsonObject) endpoints.get(server);
            com.google.gson.JsonElement had = all.get(path);
            all.add(path, JsonParser.parseString(spec));
            return had;
        }

        /** Takes the named collection's records whose field holds this value off the running stand-in (as gone from the server). */
        public void takeOff(String collection, String field, String value) throws Exception {
            java.lang.reflect.Method records = SmServer.class.getDeclaredMethod("collection", String.class);
            records.setAccessible(true);
            ((com.google.gson.JsonArray) records.invoke(server, collection)).asList().removeIf(r -> r.getAsJsonObject().has(field)
                    && value.equals(r.getAsJsonObject().get(field).getAsString()));
        }
    }

    /** Starts the server stand-in on its data file; the app's net library and user store point at it, on the start's device. */
    public static SmServer startServer() throws Exception {
        return startServer(SERVER_DATA_FILE);
    }

    /** The same, on a copy of the data file holding one more record in the named collection. */
    public static SmServer startServerWithRecord(String collection, String recordJson) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SERVER_DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("collections").getAsJsonArray(collection).add(JsonParser.parseString(recordJson));
        File file = File.createTempFile("sm-server", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return startServer(file.getPath());
    }

    private static SmServer startServer(String dataFile) throws Exception {
        SmServer server = new SmServer(dataFile);
        NetConfig.GET_URL_NEW = server.start(0);
        Application application = RuntimeEnvironment.getApplication();
        NetLib.init(application, NetConfig.GET_URL_NEW);
        UserDataManager.init(application);
        StartFlow.device(application);
        // a new device: no IM session left from an earlier test
        io.rong.imlib.RongIMClient.getInstance().logout();
        return server;
    }

    /** What SmApp does at the start, for the tests that run on a plain Application: the base library on a fresh database hold. */
    public static void initBaseLibrary() throws Exception {
        // DbManager keeps the first context it is given; each test has a new application
        java.lang.reflect.Field database = com.galbedex.sm.db.DbManager.class.getDeclaredField("appContext");
        database.setAccessible(true);
        database.set(null, null);
        com.galbedex.base.SmApplication.init(RuntimeEnvironment.getApplication());
    }

    /** Signs this user in (a null name leaves the name to the server). */
    public static UserSystem signIn(int userId, String userName) {
        UserSystem user = new UserSystem();
        user.setUserId(userId);
        user.setUserName(userName);
        UserDataManager.getInstance().setUserSystem(user);
        return user;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper (and its clock) for two seconds, to let the server's answers arrive. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The clock moves on by this time and what falls due on the main looper runs, task by task (a
     * scrolling pull-to-refresh header posts itself again, so the looper is never idle).
     */
    public static void advanceClockAndRunDueTasks(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** As idle (two seconds), frame by frame (advanceClockAndRunDueTasks), for screens with a pull-to-refresh header. */
    public static void idleFrameByFrame() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            advanceClockAndRunDueTasks(50);
        }
    }

    /** As waitFor, frame by frame (advanceClockAndRunDueTasks), for screens with a pull-to-refresh header. */
    public static void waitForFrameByFrame(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            advanceClockAndRunDueTasks(20);
            Thread.sleep(10);
        }
    }

    /** The activity the intent names, created, started and resumed (not shown in a window). */
    public static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    /** The activity the intent names, set up and shown in a window (its views report isShown). */
    public static Activity openVisible(Intent intent) throws Exception {
        return Robolectric.buildActivity(activityClass(intent), intent).setup().visible().get();
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** The fragment (a tab or a page) in a shown host activity, made visible to the user. */
    public static FragmentActivity hostFragment(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return host;
    }

    /** The main screen as the start opens it (MainFragmentActivity, on its 问答 tab), shown, loaded from the server. */
    public static MainFragmentActivity mainScreen() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        idleFrameByFrame();
        return main;
    }

    /**
     * Taps the main screen's bottom tab of this label (测算, 休闲, 问答, 大师, 我的) as a user does, lets its
     * page load, lays the screen out and returns the page shown.
     */
    public static Fragment tab(MainFragmentActivity main, String label) throws Exception {
        assertTrue(label, clickText(main.findViewById(R.id.main_button_rg), label));
        idleFrameByFrame();
        layOut(main.getWindow().getDecorView());
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + pager.getCurrentItem());
    }

    /**
     * Taps the page title of this text (spaces aside) in the tab page's title indicator as a user
     * does, lets the pager scroll to its page and load it, and lays the screen out.
     */
    public static void pageTitle(Fragment tab, String title) throws Exception {
        View titles = findFirst(tab.getView(), MagicIndicator.class);
        View tapped = findFirst(titles, v -> v instanceof TextView && v.isShown() && title.equals(((TextView) v).getText().toString().trim()));
        assertTrue(title, tapped != null && tapped.performClick());
        idleFrameByFrame();
        layOut(tab.getActivity().getWindow().getDecorView());
    }

    /** Waits for the activity to start another one and checks that it is the expected screen. */
    public static Intent next(Activity activity, Class<?> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Measures and lays the view out on a tall phone screen (1080 x 4000), so that lists lay out their rows. */
    public static <V extends View> V layOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** Lays the list out short (300 px high, so that it scrolls) and scrolls it to its end. */
    public static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 100_000);
    }

    /** Waits until a text view of the activity's window (shown or not) holds the text. */
    public static void waitForText(Activity activity, String text) throws Exception {
        waitFor(() -> textOf(activity.getWindow().getDecorView()).contains(text));
    }

    /** The texts of all text views under the view, a line each. */
    public static String textOf(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** What a list's screen reads: the loading view's text where it lies over the list (hiding it), else the list's texts. */
    public static String listText(View screen) {
        View cover = layOut(screen).findViewById(R.id.loading_layout);
        return cover.isShown() ? ((TextView) cover.findViewById(R.id.loading_text)).getText().toString() : textOf(screen);
    }

    /** The first shown text view under the view whose text holds the part, or null. */
    public static TextView findShownText(View view, String part) {
        return (TextView) findFirst(view, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(part));
    }

    /** Whether a shown text view under the view holds the part. */
    public static boolean shows(View view, String part) {
        return findShownText(view, part) != null;
    }

    /** Whether a shown text view of the activity's window holds the part. */
    public static boolean shows(Activity activity, String part) {
        return shows(activity.getWindow().getDecorView(), part);
    }

    /** Taps the text view under the view whose text is exactly this text (or its nearest tappable parent); false when there is none. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View tapped = view; tapped != null; tapped = tapped.getParent() instanceof View ? (View) tapped.getParent() : null) {
                if (tapped.hasOnClickListeners() || tapped.isClickable()) {
                    return tapped.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The window of the last dialog shown that still shows and holds this text, or null: the app's own
     * guides (AfterLoginService's float guide, seconds after the main screen opens) may stand over it.
     */
    public static View dialogShowing(String text) {
        View found = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && textOf(dialog.getWindow().getDecorView()).contains(text)) {
                found = dialog.getWindow().getDecorView();
            }
        }
        return found;
    }

    /** The first view of this type under the view (the view itself included), or null. */
    public static <T extends View> T findFirst(View view, Class<T> type) {
        return type.cast(findFirst(view, type::isInstance));
    }

    /** The first view under the view (the view itself included) that matches, depth first, or null. */
    public static View findFirst(View view, Predicate<View> matches) {
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
