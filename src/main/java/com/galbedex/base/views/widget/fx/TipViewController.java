/*
 * Manages the floating overlay window: it inflates layout_float into a ViewContainer, adds it to
 * the WindowManager with an overlay type chosen by API level, and keeps its position in mParams. A
 * touch drags the window. A release within touch slop calls the click listener, while a longer
 * drag ends with a worker thread that steps the window to the nearer side. One second after
 * reaching a side, edgeAnim shifts the content 30 dp toward that side, and the next touch slides
 * it back with originalAnim. A repeating Rx chain pulses two background images, and
 * removePoppedViewAndClear disposes that chain, cancels the animators and detaches the window.
 */
package com.galbedex.base.views.widget.fx;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galbedex.base.R;
import com.galbedex.comment.util.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

final class TipViewController implements View.OnTouchListener,ViewContainer.KeyEventHandler {
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private ViewContainer mWholeView;
    private ViewDismissHandler mViewDismissHandler;
    private View.OnClickListener onFloatClickListener;
    private ViewGroup viewContent;
    private ImageView floatBtn;
    private ImageView floatBg;
    private ImageView floatBg2;
    /**
     * Set in onSubscribe; disposing it in removePoppedViewAndClear stops the four-second pulse
     * loop.
     */
    private Disposable floatBgDisposable;
    private Animation continueAnim1;
    private Animation continueAnim2;
    private ValueAnimator edgeAnim;
    private ValueAnimator originalAnim;
    /**
     * Set by edgeAnim updates; doAnimToOrigal runs only while one of these two flags marks the
     * content as shifted.
     */
    private boolean isEdgeLeft;
    private boolean isEdgeRight;
    /**
     * True from touch down until up or cancel; while set, pull steps and edge shifts are skipped.
     */
    private boolean isOnTouch;
    private int mTouchSlop;
    /**
     * first* hold the raw press point, used to detect a tap; last* hold the previous event's
     * point, used for move deltas.
     */
    private int firstX,firstY,lastX,lastY;
    interface ViewDismissHandler {
        void onViewDismiss();
    }
    /**
     * Uses the looper of the constructing thread; postPullStep posts runnables here so each step
     * from the worker thread moves the window on this thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateViewPosition(msg.arg1, msg.arg2);
        }
    };

    public TipViewController(Context mContext) {
        this.mContext = mContext;
        this.mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setViewDismissHandler(ViewDismissHandler handler) {
        this.mViewDismissHandler = handler;
    }

    public void setOnFloatClickListener(View.OnClickListener onFloatClickListener){
        this.onFloatClickListener = onFloatClickListener;
    }

    /**
     * @param absoluteX absolute coordinate of anchor X. It decides where the left-top of pop-up view will be
     * @param absoluteY absolute coordinate of anchor Y.
     */
    public void show(int absoluteX, int absoluteY) {
        // The window is built only while mWholeView is null; later calls only make it visible and
        // schedule the edge shift again.
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        if (mWholeView == null) {
            mWholeView = (ViewContainer) View.inflate(mContext, R.layout.layout_float, null);
            viewContent = (ViewGroup) mWholeView.findViewById(R.id.view_content);
            floatBtn = (ImageView) mWholeView.findViewById(R.id.float_btn);
            floatBg = (ImageView) mWholeView.findViewById(R.id.float_bg);
            floatBg2 = (ImageView) mWholeView.findViewById(R.id.float_bg2);
            initAnim();
            mWholeView.setOnTouchListener(this);
            mWholeView.setKeyEventHandler(this);
            int type;
            // API 26 and up require TYPE_APPLICATION_OVERLAY, API 19 to 25 use TYPE_TOAST, and
            // older releases use TYPE_PHONE.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT
                    &&Build.VERSION.SDK_INT<=Build.VERSION_CODES.N){
                type = WindowManager.LayoutParams.TYPE_TOAST;
            }else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);
            // With LEFT|TOP gravity, mParams.x and y are offsets from the top-left corner, which
            // updateViewPosition clamps.
            mParams.gravity = Gravity.LEFT | Gravity.TOP;
            try{
                // If addView throws, mWholeView is reset to null, so later calls that check it do
                // nothing and the next show tries again.
                mWindowManager.addView(mWholeView, mParams);
            }catch (Exception e){
                e.printStackTrace();
                mWholeView = null;
                return;
            }
            updateViewPosition(absoluteX, absoluteY);
        }
        mWholeView.setVisibility(View.VISIBLE);
        // The side is chosen from the requested x against half the screen width; the default
        // show() passes the full width, so the content shifts right.
        if (absoluteX<ScreenUtils.getWidth(mContext)/2){
            doAnimToEdge(false);
        }else {
            doAnimToEdge(true);
        }
    }

    public void show() {
        // Asks for the right edge and one third of the way down; updateViewPosition pulls x back
        // so the view stays on screen.
        show(ScreenUtils.getWidth(mContext), ScreenUtils.getHeight(mContext) / 3);
    }

    private void initAnim(){
        // Each image gets its own Animation instance from the same resource, and fill-after keeps
        // the last frame in place.
        continueAnim1 = AnimationUtils.loadAnimation(mContext, R.anim.image_anim);
        continueAnim1.setFillEnabled(true);
        continueAnim1.setFillAfter(true);
        continueAnim2 = AnimationUtils.loadAnimation(mContext, R.anim.image_anim);
        continueAnim2.setFillEnabled(true);
        continueAnim2.setFillAfter(true);
        floatBg.post(new Runnable() {
            @Override
            public void run() {
                // Emits at once and then every 4000 ms; map starts floatBg's pulse, and the 2000
                // ms delay makes floatBg2 start halfway between, so the two images alternate.
                Observable.interval(0,4000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<Long, Long>() {
                            @Override
                            public Long apply(@NonNull Long aLong) throws Exception {
                                floatBg.setImageResource(R.drawable.icon_fo);
                                floatBg.startAnimation(continueAnim1);
                                return aLong;
                            }
                        })
                        .delay(2000,TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                floatBgDisposable = d;
                            }

                            @Override
                            public void onNext(Long aLong) {
                                floatBg2.setImageResource(R.drawable.icon_fo);
                                floatBg2.startAnimation(continueAnim2);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }


    public Point getParamsXY(){
        Point point;
        // Returns the live window offset; before show has made mParams it returns one third of the
        // width and the full height, or (0,0) when there is no context.
        if (mParams != null){
            point = new Point(mParams.x,mParams.y);
        }else {
            point = new Point();
            if (mContext != null){
                point.x = ScreenUtils.getWidth(mContext) /3;
                point.y = ScreenUtils.getHeight(mContext);
            }
        }
        return point;
    }
    public void removePoppedViewAndClear() {
        if (floatBgDisposable != null){
            floatBgDisposable.dispose();
        }
        if (edgeAnim != null){
            edgeAnim.cancel();
        }
        if (originalAnim != null){
            originalAnim.cancel();
        }
        if (mWindowManager != null && mWholeView != null){
            try{
                // Errors from removeView are ignored, so calling this again after the window is
                // gone does not throw; mWholeView is cleared at the end, so setImageLoacolUrl and
                // doAnimToEdge do nothing afterwards.
                mWindowManager.removeView(mWholeView);
            }catch (Exception ignored){}
        }
        if (mViewDismissHandler != null) {
            mViewDismissHandler.onViewDismiss();
        }
        mWholeView = null;
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event is consumed, since the method returns true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isOnTouch = true;
                firstX = lastX = (int) event.getRawX();
                firstY = lastY = (int) event.getRawY();
                doAnimToOrigal();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the previous event; example: lastX 100, new raw x 130
                // and mParams.x 200 give a new x of 230.
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                updateViewPosition(mParams.x + dx, mParams.y + dy);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                isOnTouch = false;
                // A release that moved less than the touch slop on both axes counts as a tap;
                // anything else ends the drag with a slide to the side.
                if (Math.abs(event.getRawX() - firstX) < mTouchSlop && Math.abs(event.getRawY() - firstY) < mTouchSlop){
                    if (onFloatClickListener != null){
                        onFloatClickListener.onClick(view);
                    }
                }else {
                    doPullOverAnimation();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isOnTouch = false;
                break;
        }
        return true;
    }

    private void postPullStep(final int dx) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // A step is dropped if the user has touched the view again or there are no window
                // params.
                if (!isOnTouch && mParams != null) {
                    updateViewPosition(mParams.x + dx, mParams.y);
                }
            }
        });
    }

    private void doPullOverAnimation() {
        // The side is chosen from the view's centre: p compares the left offset plus half the
        // measured width with half the screen width.
        final int ox = mParams.x;
        final int p = (ox + mWholeView.getMeasuredWidth() / 2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int screenWidth = ScreenUtils.getWidth(mContext);
                if (p >= screenWidth / 2) {
                    // move right
                    while (screenWidth > 0) {
                        postPullStep(50);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        screenWidth -= 50;
                    }
                    doAnimToEdge(true);
                } else {
                    // move left
                    while (screenWidth > 0) {
                        postPullStep(-50);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        screenWidth -= 50;
                    }
                    doAnimToEdge(false);
                }
            }
        }).start();
    }

    private void doAnimToEdge(final boolean right){
        // Skips the call while a shift is running or when no view exists; the delayed runnable
        // checks again and also skips if a touch has begun in the meantime.
        if (edgeAnim !=  null && edgeAnim.isRunning() || mWholeView == null){
            return;
        }
        mWholeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (edgeAnim != null && edgeAnim.isRunning() || isOnTouch){
                    return;
                }
                // Animates from 0 to 30 dp over 150 ms; a positive translation moves the content
                // right and a negative one moves it left.
                edgeAnim = ValueAnimator.ofInt(0, ScreenUtils.dp2px(mContext, 30)).setDuration(150);
                edgeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        Log.d("tag", "value:" + value);
                        if (right){
                            viewContent.setTranslationX(value);
                            isEdgeRight = true;
                        }else {
                            viewContent.setTranslationX(-value);
                            isEdgeLeft = true;
                        }
                    }
                });
                edgeAnim.start();
            }
        }, 1000);

    }

    private void doAnimToOrigal(){
        // Does nothing unless an edge shift has happened; otherwise it cancels the edge animator
        // and animates the translation from its current value back to 0.
        if (!isEdgeLeft && !isEdgeRight){
            return;
        }
        if (edgeAnim != null){
            edgeAnim.cancel();
        }
        if (isEdgeLeft){
            isEdgeLeft = false;
        }
        if (isEdgeRight){
            isEdgeRight = false;
        }
        originalAnim = ValueAnimator.ofInt((int)viewContent.getTranslationX(), 0).setDuration(150);
        originalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                viewContent.setTranslationX(value);
            }
        });
        originalAnim.start();
    }


    @Override
    public void onKeyEvent(KeyEvent event) {
        // Only the release of the back key removes the window, so the press alone does nothing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            removePoppedViewAndClear();
        }
    }


    private void updateViewPosition(int x,int y) {
        // Negative values are first clamped to 0; once a view exists, each axis is also limited to
        // the screen size minus the measured size. Example: screen width 1080, view width 150 and
        // x 1000 give x = 930.
        x = x < 0 ? 0 : x;
        y = y<0?0:y;
        mParams.x = x;
        mParams.y = y;
        if (mWholeView != null){
            if (mParams.y > ScreenUtils.getHeight(mContext)-mWholeView.getMeasuredHeight()){
                mParams.y = ScreenUtils.getHeight(mContext)-mWholeView.getMeasuredHeight();
            }
            if (mParams.x > ScreenUtils.getWidth(mContext) - mWholeView.getMeasuredWidth()){
                mParams.x = ScreenUtils.getWidth(mContext) - mWholeView.getMeasuredWidth();
            }
            try{
                mWindowManager.updateViewLayout(mWholeView, mParams);
            }catch (Exception e){}
        }
    }

    void setImageLoacolUrl(String loacolImageUrl) {
        if (mWholeView == null) return;
        // If the file decodes to a bitmap, that bitmap is shown and the window made visible; if no
        // bitmap comes back, the window is set to GONE instead.
        if (BitmapFactory.decodeFile(loacolImageUrl) != null){
            floatBtn.setImageBitmap(BitmapFactory.decodeFile(loacolImageUrl));
            mWholeView.setVisibility(View.VISIBLE);
        }else {
            Log.d("tag", "loacolImageUrl空");
            mWholeView.setVisibility(View.GONE);
        }
    }
}
