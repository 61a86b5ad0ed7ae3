package com.galbedex.sm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbedex.stub.StartFlow;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The walk from the start on a phone of 360 x 740 dp: each bottom tab touched, each control of the
 * tab touched, and the screen or dialog it opens checked. Each control shown on these screens has a
 * size, shows a word or a picture, lies in the window and is the view a touch reaches; each text has a
 * size and lies in the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    @Rule
    public JobTests.ServerStandIn server = new JobTests.ServerStandIn();

    private final Set<String> faults = new LinkedHashSet<>();
    private final Set<String> opened = new LinkedHashSet<>();

    @Test
    public void everyControlWithinThreeTouchesOfTheStartHasASizeLiesOnTheScreenAndTakesATouch() throws Exception {
        List<StartFlow.Screen> screens = StartFlow.start(8000);
        Activity main = screens.get(screens.size() - 1).activity;
        ShadowDialog.reset();
        for (String label : new String[] {"测算", "休闲", "问答", "大师", "我的"}) {
            View tab = JobTests.findFirst(main.findViewById(R.id.main_button_rg), v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()));
            touch(main, parentControl(tab));
            JobTests.idleFrameByFrame();
            walkPage(main, "tab " + label);
            View titles = JobTests.findFirst(main.getWindow().getDecorView(), v -> v instanceof MagicIndicator && v.getGlobalVisibleRect(new Rect()));
            List<View> pages = titles == null ? new ArrayList<>() : controls(titles);
            // the tab opens on its first page
            for (View title : pages.subList(Math.min(1, pages.size()), pages.size())) {
                if (touch(main, title)) {
                    drawFrames(main);
                    walkPage(main, "tab " + label + " > " + name(title));
                }
            }
        }
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** Two seconds of frames, each drawn as a device draws it, so that a pager's smooth scroll to the touched page ends. */
    private static void drawFrames(Activity activity) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            JobTests.advanceClockAndRunDueTasks(50);
            window.draw(frame);
        }
    }

    /** Checks the page shown, then touches each of its controls in the window (but the bottom tabs and page titles) and checks what it opens. */
    private void walkPage(Activity main, String way) throws Exception {
        check(main.getWindow().getDecorView(), way);
        for (View control : controls(main.getWindow().getDecorView())) {
            if (!inside(control, R.id.main_button_rg) && !inside(control, MagicIndicator.class) && touch(main, control)) {
                follow(way + " > " + name(control));
            }
        }
    }

    /** Checks the dialog or the screens that the touch opened, and closes them. */
    private void follow(String way) throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(40);
            JobTests.advanceClockAndRunDueTasks(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            check(dialog.getWindow().getDecorView(), way + " > dialog");
            dialog.dismiss();
        }
        ShadowDialog.reset();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (target != null && opened.add(target.activityInfo.name)) {
                Activity screen = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), next).setup().get();
                JobTests.idleFrameByFrame();
                check(screen.getWindow().getDecorView(), way + " > " + screen.getClass().getSimpleName());
                screen.finish();
            }
        }
    }

    /** A touch (down and up) at the middle of the control's shown part, through the window; false when it is not on the screen. */
    private boolean touch(Activity activity, View control) {
        Rect shown = new Rect();
        if (!control.isShown() || !control.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0);
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(up);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return true;
    }

    /** Notes each control or text of the window that is 0 px or off the window, and each control that a touch does not reach. */
    private void check(View window, String way) {
        // the texts with a text, but controls
        for (View text : shownViews(window, v -> v instanceof TextView && ((TextView) v).getText().length() > 0 && !v.hasOnClickListeners())) {
            Rect shown = new Rect();
            if (onHiddenPage(text)) {
                continue;
            }
            if (text.getWidth() == 0 || text.getHeight() == 0) {
                faults.add(way + ": " + name(text) + " is 0 px");
            } else if ((!text.getGlobalVisibleRect(shown) || shown.isEmpty()) && !inScroller(text) && !slidAway(text)) {
                faults.add(way + ": " + name(text) + " is off the screen");
            }
        }
        for (View control : controls(window)) {
            Rect shown = new Rect();
            if (onHiddenPage(control)) {
                continue;
            }
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                faults.add(way + ": " + name(control) + " is 0 px");
            } else if (blank(control)) {
                faults.add(way + ": " + name(control) + " shows no word or picture");
            } else if (!control.getGlobalVisibleRect(shown) || shown.isEmpty()) {
                if (!inScroller(control) && !slidAway(control)) {
                    faults.add(way + ": " + name(control) + " is off the screen");
                }
            } else {
                // the middle, or else a point halfway to a corner (a play button may lie over a picture's middle);
                // a control that a sibling control wholly covers is a layer the code switches (a player's picture over its surface)
                View reached = null;
                for (float[] at : new float[][] {{2, 2}, {4, 4}, {4f / 3, 4}, {4, 4f / 3}, {4f / 3, 4f / 3}}) {
                    View hit = reached(window, shown.left + shown.width() / at[0], shown.top + shown.height() / at[1]);
                    if (hit == control || inside(hit, control) || hit != null && hit.getParent() == control.getParent() && covers(hit, shown)) {
                        reached = control;
                        break;
                    }
                    reached = reached == null ? hit : reached;
                }
                if (reached != control) {
                    faults.add(way + ": " + name(control) + " is under " + name(reached));
                }
            }
        }
    }

    /** The shown views with a click listener, in drawing order. */
    private static List<View> controls(View view) {
        return shownViews(view, View::hasOnClickListeners);
    }

    /** The shown views under the view (the view included) that match, in drawing order. */
    private static List<View> shownViews(View view, java.util.function.Predicate<View> matches) {
        List<View> found = new ArrayList<>();
        if (view.isShown()) {
            if (matches.test(view)) {
                found.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    found.addAll(shownViews(((ViewGroup) view).getChildAt(i), matches));
                }
            }
        }
        return found;
    }

    /** Whether the view lies on a pager's page that is not the one shown. */
    private static boolean onHiddenPage(View view) {
        for (View up = view; up.getParent() instanceof View; up = (View) up.getParent()) {
            if (up.getParent() instanceof android.support.v4.view.ViewPager) {
                View pager = (View) up.getParent();
                if (up.getRight() <= pager.getScrollX() || up.getLeft() >= pager.getScrollX() + pager.getWidth()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the control is a single view that shows nothing: no text, hint, picture or background. */
    private static boolean blank(View control) {
        if (control instanceof ViewGroup || control.getBackground() != null) {
            return false;
        }
        if (control instanceof TextView) {
            TextView text = (TextView) control;
            return text.getText().length() == 0 && (text.getHint() == null || text.getHint().length() == 0)
                    && java.util.Arrays.stream(text.getCompoundDrawables()).allMatch(java.util.Objects::isNull);
        }
        // an image view the code loads a picture into carries the load as its tag
        return control instanceof android.widget.ImageView && ((android.widget.ImageView) control).getDrawable() == null && control.getTag() == null;
    }

    /** The topmost clickable view at this point of the window, as a touch finds it; null for none. */
    private static View reached(View view, float x, float y) {
        Rect bounds = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(bounds) || !bounds.contains((int) x, (int) y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = reached(((ViewGroup) view).getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        return view.isClickable() || view.hasOnClickListeners() ? view : null;
    }

    /** The nearest view of the view's own or its parents that has a click listener. */
    private static View parentControl(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static boolean inside(View view, Class<?> parentType) {
        for (View parent = view; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
            if (parentType.isInstance(parent)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inside(View view, int parentId) {
        for (View parent = view; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
            if (parent.getId() == parentId) {
                return true;
            }
        }
        return false;
    }

    private static boolean inside(View view, View parent) {
        for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (up == parent) {
                return true;
            }
        }
        return false;
    }

    /** Whether a list, a scroll view or a pager holds the view (its rows and pages scroll into the window). */
    private static boolean inScroller(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AdapterView
                    || parent instanceof android.support.v7.widget.RecyclerView || parent instanceof android.support.v4.widget.NestedScrollView
                    || parent instanceof android.support.v4.view.ViewPager || parent instanceof in.srain.cube.views.ptr.PtrFrameLayout) {
                return true;
            }
        }
        return false;
    }

    private static boolean covers(View view, Rect area) {
        Rect bounds = new Rect();
        return view.getGlobalVisibleRect(bounds) && bounds.contains(area);
    }

    /** Whether the code has slid the view or a parent of it away (a collapsed panel), by a translation. */
    private static boolean slidAway(View view) {
        for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (up.getTranslationX() != 0 || up.getTranslationY() != 0) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = view.getId() > 0 && view.getResources() != null ? "#" + idName(view) : "";
        TextView text = (TextView) JobTests.findFirst(view, v -> v instanceof TextView && ((TextView) v).getText().length() > 0);
        return view.getClass().getSimpleName() + id + (text != null ? " '" + text.getText() + "'" : "");
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
