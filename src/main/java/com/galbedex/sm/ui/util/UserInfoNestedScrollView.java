/*
 * Coordinates scrolling between a header area and a ViewPager below it. While the ViewPager's top
 * edge, in window coordinates, is below finallyStopY, vertical drags are intercepted and scroll
 * this view. Once that edge reaches or passes the line, touches are left to the children. Callers
 * must supply the ViewPager and the stop line through the setters. Without a ViewPager, or with
 * normal mode on, the view behaves like a plain NestedScrollView. onInterceptTouchEvent and
 * onTouchEvent share canParentScroll and the last touch coordinates. tryScrollToTop resets the
 * pages' lists, the page index and this view's scroll, and only does so when the ViewPager is
 * pinned.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.base.views.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class UserInfoNestedScrollView extends NestedScrollView {
    /**
     * The window y coordinate at which the ViewPager's top counts as pinned. It stays 0 until
     * setFinallyStopY is called.
     */
    private int finallyStopY;
    /**
     * Written by onInterceptTouchEvent and onTouchEvent, and read in onTouchEvent to decide
     * whether super may scroll.
     */
    private boolean canParentScroll;
    private ViewPager viewPager;
    /**
     * A reused buffer for getLocationInWindow, where index 1 holds the ViewPager's top y.
     */
    private int[] viewPagerLocation = new int[2];
    private int lastTouchY, lastTouchX;
    private boolean normalScrollMode;
    /**
     * Filled only when empty on the first scrollRecyclerViewsToTop call and never cleared, so
     * pages created later are not added.
     */
    private List<RecyclerView> recyclerViews = new ArrayList<RecyclerView>();
    /**
     * Its child fragments are matched by index to the ViewPager's pages.
     */
    private Fragment fragment;

    public UserInfoNestedScrollView(Context context) {
        super(context);
        initOverScroll(context);
    }

    public UserInfoNestedScrollView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initOverScroll(context);
    }

    public UserInfoNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOverScroll(context);
    }

    /**
     * 禁用越界滚动效果
     *
     * @param context 上下文对象
     */
    public void initOverScroll(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果是作为常规的滚动控件，则直接调用父类的处理
        if (normalScrollMode || viewPager == null) {
            boolean interceptTouchEvent = super.onInterceptTouchEvent(ev);
            return interceptTouchEvent;
        }
        boolean interceptTouchEvent = false;
        //获取ViewPager在屏幕上的y坐标
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press records the starting point and turns off parent scrolling if the pager
                // is already pinned. It still calls super so the NestedScrollView's own drag
                // tracking starts from this down event.
                viewPager.getLocationInWindow(viewPagerLocation);
                lastTouchY = (int) ev.getY();
                lastTouchX = (int) ev.getX();
                if (viewPagerLocation[1] <= finallyStopY) {
                    canParentScroll = false;
                }
                Log.d("滑动", "action in onInterceptTouchEvent: MotionEvent.ACTION_DOWN");
                interceptTouchEvent = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("滑动", "action in onInterceptTouchEvent: MotionEvent.ACTION_MOVE");
                viewPager.getLocationInWindow(viewPagerLocation);
                int y = (int) ev.getY();
                int dy = y - lastTouchY;
                int dx = (int) (ev.getX() - lastTouchX);
                // Horizontal means dx is more than twice dy and the touch lies below the pager's
                // top. For example, dy=5 and dx=12 gives 10 < 12, so the move counts as horizontal
                // and is left to the ViewPager.
                boolean isXMoving = (Math.abs(dy) * 2 < Math.abs(dx)) && (y > viewPagerLocation[1]);
                // Intercepts only when the pager is not yet pinned, the move is not horizontal and
                // it covers at least 2px vertically. A 1px jitter, for example, is not taken.
                if (viewPagerLocation[1] > finallyStopY && !isXMoving && Math.abs(dy) >= 2) {
                    canParentScroll = true;
                    interceptTouchEvent = true;
                } else {
                    canParentScroll = false;
                    interceptTouchEvent = false;
                }
                Log.d("滑动", "canParentScroll:" + canParentScroll + "\n" + "interceptTouchEvent:" + interceptTouchEvent + "\n"
                        + "dy:" + dy + "  dx:" + dx + "   isXMove:" + isXMoving);
                // The last position is updated on every move, so dy and dx measure the step since
                // the previous event and not since the press.
                lastTouchY = y;
                lastTouchX = (int) ev.getX();
                // Super is still fed the move to keep its internal state current, but its result
                // is ignored in favour of the decision above.
                super.onInterceptTouchEvent(ev);
                return interceptTouchEvent;
            default:
                interceptTouchEvent = super.onInterceptTouchEvent(ev);
                break;
        }
        return interceptTouchEvent;
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d("滑动", "action in onTouchEvent:" + ev.getAction());
        if (viewPager == null) {
            return super.onTouchEvent(ev);
        }
        boolean touchEventProcessed = false;
        viewPager.getLocationInWindow(viewPagerLocation);
        // Exactly at the stop line, a synthetic DOWN event at the current point is dispatched
        // through this view. That restarts the gesture, so interception is decided afresh with the
        // pinned state. The event comes from the MotionEvent pool, so it is recycled right after
        // dispatch.
        if (viewPagerLocation[1] == finallyStopY && ev.getAction() != MotionEvent.ACTION_DOWN) {
            canParentScroll = false;
            MotionEvent downEvent = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), MotionEvent.ACTION_DOWN, ev.getX(), ev.getY(), ev.getMetaState());
            dispatchTouchEvent(downEvent);
            downEvent.recycle();
        } else if (viewPagerLocation[1] < finallyStopY) {//ViewPager已越过停止位置，父控件不再滚动
            canParentScroll = false;
        } else if (canParentScroll && super.onTouchEvent(ev)) {//如果父控件未超出指定范围
            touchEventProcessed = true;
        }
        return touchEventProcessed;
    }

    /**
     * 滚动列表到顶部
     */
    private void scrollRecyclerViewsToTop() {
        // Nothing happens unless the stored fragment is a BaseFragment.
        if (!(fragment instanceof BaseFragment)) {
            return;
        }
        if (recyclerViews.isEmpty()) {
            // Pages are paired with child fragments by index, up to the smaller of the two counts.
            // A fragment without a view is skipped.
            int childCount = viewPager.getChildCount();
            List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
            int size = fragments.size();
            for (int i = 0; i < childCount && i < size; i++) {

                View decorView = fragments.get(i).getView();
                if (decorView != null && decorView instanceof ViewGroup) {
                    RecyclerView recyclerView = findRecyclerView(decorView);
                    if (recyclerView != null) {
                        recyclerViews.add(recyclerView);
                    }
                }
            }
        }
        for (RecyclerView recyclerView : recyclerViews) {
            // scrollToPosition jumps straight to the first item without animating.
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 递归遍历孩子View以寻找前面的recyclerView
     */
    private RecyclerView findRecyclerView(View decorView) {
        // A depth-first search that returns the first RecyclerView met. Callers pass only a
        // ViewGroup, because the cast here would otherwise fail.
        int childCount = ((ViewGroup) decorView).getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = ((ViewGroup) decorView).getChildAt(i);
            if (view instanceof RecyclerView) {
                return ((RecyclerView) view);
            } else if (view instanceof ViewGroup) {
                // Returns the first nested ViewGroup's result when found; otherwise later siblings
                // are searched.
                RecyclerView found = findRecyclerView(view);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setFinallyStopY(int finallyStopY) {
        this.finallyStopY = finallyStopY;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setAsNormalScrollView(boolean normalScrollMode) {
        this.normalScrollMode = normalScrollMode;
    }

    /**
     * Acts only when the pager is pinned, meaning its top is at or above finallyStopY, and returns
     * true only in that case. The order is: reset the page lists, switch to page 0 without
     * animation, then scroll this view to the top.
     */
    public boolean tryScrollToTop() {
        boolean needToScroll = false;
        if (viewPager != null) {
            viewPager.getLocationInWindow(viewPagerLocation);
            if (viewPagerLocation[1] <= finallyStopY) {
                scrollRecyclerViewsToTop();
                viewPager.setCurrentItem(0, false);
                smoothScrollTo(0, 0);
                // The scroll is repeated after the current message so it runs again once the
                // layout pass caused by the page switch has finished.
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(0, 0);
                    }
                });
                needToScroll = true;
            }
        }
        return needToScroll;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
