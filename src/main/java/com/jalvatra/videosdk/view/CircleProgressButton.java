/*
 * Draws a round capture button as a background circle and a smaller foreground circle, with a
 * progress arc around the outside. A press held past 500 ms becomes a long press: the button is
 * marked down and a ValueAnimator grows the background and shrinks the foreground, then calls
 * onStartLongPress. Lifting or cancelling runs the reverse animation, which ends with
 * onStopLongPress. onMeasure must run before drawing, since it sets the center, all radii and the
 * arc bounds used by onDraw and both animations. Callers feed progress from 0 to 100 through
 * setProgress, and the arc shows only while the button is down and not animating.
 */
package com.jalvatra.videosdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Des:自定义拍摄按钮
 */
public class CircleProgressButton extends View {

    private Paint mProgressCirclePaint;   //圆形圆环画笔--圆环
    private Paint mFrontgroundCirclePaint;  //圆形前景画笔
    private Paint mBackgroundCirclePaint;  //圆形背景画笔

    private int progressColor;

    /**
     * Percent of a full turn, kept in 0..100 by setProgress. onDraw resets it to 0 whenever the
     * button is not down.
     */
    private float mProgress;    //圆环弧形进度

    /**
     * Bounds for drawArc, inset from the large background radius by half the stroke width so the
     * stroke's outer edge lies on that radius. The rect is created on the first measure and reused
     * afterwards.
     */
    private RectF mProgressRectF;

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DOWN = 1;

    private float mBgLargeRadius;    //背景放大半径
    private float mBgNowRadius;      //真正做展示的背景半径（用于动画）
    private float mBgNormalRadius;       //未点击时的背景半径

    private float mFrontNowRadius;      //真正做展示的前景半径（用于动画）
    private float mFrontSmallRadius;      //前景缩小半径
    private float mFrontNormalRadius;        //未点击时前景半径

    /**
     * True while the radii move between rest and pressed sizes. During that time onDraw draws the
     * circles without the arc, and it clears this flag once both radii reach their targets.
     */
    private boolean isShowingAnim;  //变长变短节点标示

    private int touchStatus;    //0 未点击 1点击中

    private final int ANIM_DURATING_TIME = 300;//动画播放总时长 ms
    Point center = new Point();

    private OnLongPressListener longPressListener;


    /**
     * The color is only stored here; onDraw copies it into the progress paint on each draw, so it
     * shows at the next redraw.
     */
    public void setProgressColor(@ColorInt int color) {
        progressColor = color;
    }

    public CircleProgressButton(Context context) {
        super(context);
        initIfNeeded();
    }

    public CircleProgressButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initIfNeeded();
    }

    public CircleProgressButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIfNeeded();
    }


    /**
     * Each paint is created only when null, so calling this again keeps the existing ones. The
     * progress paint strokes a 5 dp outline rather than filling.
     */
    private void initIfNeeded() {
        if (mBackgroundCirclePaint == null) {
            mBackgroundCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBackgroundCirclePaint.setColor(Color.parseColor("#dddddd"));
        }
        if (mFrontgroundCirclePaint == null) {
            mFrontgroundCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mFrontgroundCirclePaint.setColor(Color.parseColor("#f2f2f2"));
        }

        if (mProgressCirclePaint == null) {
            mProgressCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            progressColor  = Color.parseColor("#078d0d");
            mProgressCirclePaint.setColor(progressColor);
            mProgressCirclePaint.setStyle(Paint.Style.STROKE);
            mProgressCirclePaint.setStrokeWidth(dp2px(getContext(), 5));
        }
    }

    /**
     * Values above 100 become 100 and negatives become 0, then a redraw is requested. The log
     * shows the previous value because it runs before the assignment.
     */
    public void setProgress(float progress) {
        Log.d("11","progress setProgress："+mProgress);
        mProgress = progress;
        if (mProgress > 100) {
            mProgress = 100;
        } else if (mProgress < 0) {
            mProgress = 0;
        }
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setLongPressListener(OnLongPressListener l) {
        this.longPressListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        center.x = width / 2;
        center.y = height / 2;

        // The operands are ints, so the halving truncates. For example, a 100 px view at density 1
        // gives (100 - 3) / 2 = 48 for the large background. That leads to 38 for the background
        // at rest, 28 for the foreground at rest and 23 for the shrunk foreground.
        mBgLargeRadius = (Math.min(getMeasuredHeight(), getMeasuredWidth())
                - dp2px(getContext(), 3)) / 2;

        mBgNormalRadius = mBgLargeRadius - dp2px(getContext(), 10);
        mBgNowRadius = mBgNormalRadius;

        mFrontNormalRadius = mBgNormalRadius - dp2px(getContext(), 10);
        mFrontNowRadius = mFrontNormalRadius;
        mFrontSmallRadius = mFrontNormalRadius - dp2px(getContext(), 5);

        // With the 48 px example and a 5 px stroke, the rect spans center ± 45.5, so the arc's
        // stroke covers radii 43 to 48.
        float left_top_x = center.x - (mBgLargeRadius - mProgressCirclePaint.getStrokeWidth() / 2);
        float left_top_y = center.y - (mBgLargeRadius - mProgressCirclePaint.getStrokeWidth() / 2);
        if (mProgressRectF == null) {
            mProgressRectF = new RectF(left_top_x, left_top_y, center.x + (mBgLargeRadius - mProgressCirclePaint.getStrokeWidth() / 2),
                    center.y + (mBgLargeRadius - mProgressCirclePaint.getStrokeWidth() / 2));
        } else {
            mProgressRectF.left = center.x - (mBgLargeRadius - mProgressCirclePaint.getStrokeWidth() / 2);
            mProgressRectF.right = center.x + (mBgLargeRadius - mProgressCirclePaint.getStrokeWidth() / 2);
            mProgressRectF.top = center.y - (mBgLargeRadius - mProgressCirclePaint.getStrokeWidth() / 2);
            mProgressRectF.bottom = center.y + (mBgLargeRadius - mProgressCirclePaint.getStrokeWidth() / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isShowingAnim) {   //未在变形中
            //绘制背景
            canvas.drawCircle(center.x, center.y, mBgNowRadius, mBackgroundCirclePaint);
            //绘制前景
            canvas.drawCircle(center.x, center.y, mFrontNowRadius, mFrontgroundCirclePaint);
            mProgressCirclePaint.setColor(progressColor);

            // The arc starts at -90°, which is the top, and sweeps clockwise by progress × 3.6°;
            // for example, 25 gives a quarter turn.
            if (STATUS_DOWN == touchStatus) {
                //绘制圆弧
                float currentAngle = mProgress * 360 / 100;
                canvas.drawArc(mProgressRectF, -90, currentAngle, false, mProgressCirclePaint);
            } else {
                // Clearing progress here means each new press starts with an empty arc; a zero
                // sweep draws nothing.
                mProgress = 0;
                canvas.drawArc(mProgressRectF, -90, mProgress, false, mProgressCirclePaint);
            }
        } else {    //大小变化过程中
            // These clamps also finish the animation from the draw side. Once both radii sit at
            // their targets, the flag drops and later draws take the normal branch.
            if (touchStatus == 0) { //未点击状态下，背景缩小，前景放大
                if (mBgNowRadius <= mBgNormalRadius) {
                    mBgNowRadius = mBgNormalRadius;
                }

                if (mFrontNowRadius >= mFrontNormalRadius) {
                    mFrontNowRadius = mFrontNormalRadius;
                }

                if (mBgNowRadius == mBgNormalRadius && mFrontNowRadius == mFrontNormalRadius) {
                    isShowingAnim = false;
                }

                //绘制背景
                canvas.drawCircle(center.x, center.y, mBgNowRadius, mBackgroundCirclePaint);

                //绘制前景
                canvas.drawCircle(center.x, center.y, mFrontNowRadius, mFrontgroundCirclePaint);
            } else if (1 == touchStatus) {  //点击状态下，背景放大，前景缩小
                if (mBgNowRadius >= mBgLargeRadius) {
                    mBgNowRadius = mBgLargeRadius;
                }

                if (mFrontNowRadius <= mFrontSmallRadius) {
                    mFrontNowRadius = mFrontSmallRadius;
                }

                if (mBgNowRadius == mBgLargeRadius && mFrontNowRadius == mFrontSmallRadius) {
                    isShowingAnim = false;
                }

                //绘制背景
                canvas.drawCircle(center.x, center.y, mBgNowRadius, mBackgroundCirclePaint);

                //绘制前景
                canvas.drawCircle(center.x, center.y, mFrontNowRadius, mFrontgroundCirclePaint);
            }
        }
    }


    /**
     * Converts density-independent pixels to pixels using the display density, truncating toward
     * zero; for example, 5 dp at density 2.75 gives 13 px.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * onStartLongPress fires when the grow animation reaches its last frame. onStopLongPress fires
     * when the shrink animation does, including one started by setStatues.
     */
    public interface OnLongPressListener {
        void onStartLongPress();

        void onStopLongPress();
    }

    /**
     * Makes the long-press start run only once per gesture; it is cleared on up or cancel.
     */
    private boolean isLongPress;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouchEvent = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The super result is ignored and true is returned, which keeps the rest of this
                // gesture's move and up events coming to this view.
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchStatus != 1) {
                    // A long press is recognised only when a move event arrives more than 500 ms
                    // after the down event; for example, a move at 520 ms starts it.
                    if (!isLongPress && (event.getEventTime() - event.getDownTime()) > 500) {
                        isLongPress = true;
                        isShowingAnim = true;   //动画状态改变
                        touchStatus = 1;    //触摸状态1

                        // The radii are reset to rest sizes so the growth always starts from the
                        // same point.
                        mBgNowRadius = mBgNormalRadius;
                        mFrontNowRadius = mFrontNormalRadius;
                        startLongPressAnim();
                    }
                }
                isTouchEvent = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isLongPress = false;
                // Shrinking runs only if the button was marked down, either by a long press or by
                // setStatues, and it starts from the pressed sizes.
                if (touchStatus != 0) {
                    isShowingAnim = true;
                    touchStatus = 0;

                    mBgNowRadius = mBgLargeRadius;
                    mFrontNowRadius = mFrontSmallRadius;
                    stopLongPressAnim();
                }
                isTouchEvent = super.onTouchEvent(event);
                break;
            default:
                isTouchEvent = super.onTouchEvent(event);
                break;
        }
        return isTouchEvent;
    }

    /**
     * Only one animator is kept. Each start or stop cancels the previous one, so two update
     * listeners never move the same radii at once.
     */
    ValueAnimator scaleAnim;

    /**
     * 开始长按动画
     */
    private void startLongPressAnim() {
        if (scaleAnim != null) {
            scaleAnim.cancel();
        }

        scaleAnim = ValueAnimator.ofInt(0, ANIM_DURATING_TIME);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each update adds value/300 of the full radius difference to the current radius
                // rather than setting it, so the steps grow as the animation runs. For example,
                // with a 10 px difference, an update at value 150 alone adds 5 px. The clamps
                // below stop the radius at its bound.
                mBgNowRadius += value * (mBgLargeRadius - mBgNormalRadius) / ANIM_DURATING_TIME;
                mFrontNowRadius -= value * (mFrontNormalRadius - mFrontSmallRadius) / ANIM_DURATING_TIME;

                if (mBgNowRadius >= mBgLargeRadius) {
                    mBgNowRadius = mBgLargeRadius;
                }

                if (mFrontNowRadius <= mFrontSmallRadius) {
                    mFrontNowRadius = mFrontSmallRadius;
                }

                // The final update, at value 300, ends the animation and notifies the listener;
                // earlier updates only request a redraw.
                if (value < ANIM_DURATING_TIME) {
                    postInvalidate();
                } else {
                    isShowingAnim = false;
                    if (longPressListener != null) {
                        longPressListener.onStartLongPress();
                    }
                }
            }
        });

        scaleAnim.setDuration(ANIM_DURATING_TIME);
        scaleAnim.setInterpolator(new FastOutLinearInInterpolator());
        scaleAnim.start();
    }

    /**
     * 停止长按动画
     */
    private void stopLongPressAnim() {
        if (scaleAnim != null) {
            scaleAnim.cancel();
        }

        scaleAnim = ValueAnimator.ofInt(0, ANIM_DURATING_TIME);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                // This mirrors the grow step: the background shrinks toward its rest radius and
                // the foreground grows back, each clamped at that bound.
                mBgNowRadius -= value * (mBgLargeRadius - mBgNormalRadius) / ANIM_DURATING_TIME;
                mFrontNowRadius += value * (mFrontNormalRadius - mFrontSmallRadius) / ANIM_DURATING_TIME;

                if (mBgNowRadius <= mBgNormalRadius) {
                    mBgNowRadius = mBgNormalRadius;
                }

                if (mFrontNowRadius >= mFrontNormalRadius) {
                    mFrontNowRadius = mFrontNormalRadius;
                }

                if (value < ANIM_DURATING_TIME) {
                    postInvalidate();
                } else {
                    isShowingAnim = false;
                    if (longPressListener != null) {
                        longPressListener.onStopLongPress();
                    }
                }
                postInvalidate();
            }
        });

        scaleAnim.setDuration(ANIM_DURATING_TIME);
        scaleAnim.setInterpolator(new FastOutLinearInInterpolator());
        scaleAnim.start();
    }


    /**
     * 设置 触摸状态
     */
    public void setStatues(int statues) {
        // Any change of value, to 0 or to 1, runs the shrink animation, which ends with
        // onStopLongPress. isShowingAnim is not set here, so the radii move while onDraw takes its
        // normal branch.
        if (this.touchStatus != statues) {
            touchStatus = statues;
            stopLongPressAnim();
        }
    }



}
