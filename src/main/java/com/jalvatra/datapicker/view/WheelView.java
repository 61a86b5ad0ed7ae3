package com.jalvatra.datapicker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class WheelView extends View {

    public static final int MAX_ITEM_COUNT = 5;

    private static final int MAX_OVER_SCROLL = 100;

    private int showItemCount = MAX_ITEM_COUNT;

    private OnItemSelectListener onItemSelectListener;

    private int currentItemPosition = 0;

    private WheelAdapter mAdapter;

    private StaticLayout selectedLayout;

    private StaticLayout itemsLayout;

    private TextPaint itemTextPaint;

    private TextPaint selectTextPaint;

    private Paint linePaint;

    private Paint selecetedBGPaint;

    private int itemWidth;

    private int scrollingOffset;

    private int itemHeight;

    private boolean isWheelCycle = false;

    private GestureDetector mGestureDetector;

    private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during a scroll stops the motion at once, and the row under the center is
            // recomputed without notifying the listener.
            if (isScrolling) {
                mScroller.forceFinished(true);
                isFling = false;
                isScrolling = false;
                calculatePosition(false);
            }
            // Also cancel any snap-back animation so it does not fight the new drag.
            stopAjustAnimaScroll();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            isScrolling = true;
            doScrolling(distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Fling velocity is halved and negated because the offset grows as content moves up.
            // The Y bounds are left at the full int range; clamping happens in doScrolling, which
            // also stops the scroller at the edges.
            mScroller.fling(0, scrollingOffset, 0, (int) -(velocityY / 2), 0, 0, -0x7fffffff, 0x7fffffff);
            isFling = true;
            invalidate();
            return true;
        }
    };

    private Scroller mScroller;

    private boolean isScrolling;

    private boolean isFling;

    private static final int DEFAUL_PANNING = 10;

    private Context mContext;

    private int maxLength;

    private ArrayMap<Integer, String[]> textMap;

    public WheelView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public WheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public WheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    private int minScrollHeight = 0;

    private int maxScrollHeight;

    private void init() {
        mGestureDetector = new GestureDetector(mContext, onGestureListener);
        mGestureDetector.setIsLongpressEnabled(false);
        mScroller = new Scroller(mContext);
    }

    private void initResourcesIfNecessary() {
        if (linePaint == null) {
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(Color.parseColor("#dadada"));
        }

        if (selecetedBGPaint == null) {
            selecetedBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selecetedBGPaint.setColor(Color.WHITE);
        }

        if (selectTextPaint == null) {
            selectTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            selectTextPaint.setColor(Color.parseColor("#333333"));
            selectTextPaint.density = getResources().getDisplayMetrics().density;
            selectTextPaint.setTextSize(dp2px(18));
        }

        if (itemTextPaint == null) {
            itemTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            itemTextPaint.setColor(Color.parseColor("#999999"));
            itemTextPaint.setShadowLayer(0.1f, 0, 0.1f, 0XFFC0C0C0);
            itemTextPaint.density = getResources().getDisplayMetrics().density;
            itemTextPaint.setTextSize(dp2px(16));
        }
    }

    public boolean isWheelCycle() {
        return isWheelCycle;
    }

    public void setWheelCycle(boolean wheelCycle) {
        isWheelCycle = wheelCycle;
    }

    /**
     * Places the wheel on the given row without notifying the listener. itemHeight must already be
     * measured, or the offset becomes 0.
     */
    public void setCurrentItem(int currentItemPosition) {
        this.currentItemPosition = currentItemPosition;
        scrollingOffset = currentItemPosition * itemHeight;
        postInvalidate();
    }

    private int dp2px(float v) {
        return (int) (mContext.getResources().getDisplayMetrics().density * v + 0.5f);
    }


    /**
     * With isReal true, the row is normalized into adapter range, the offset is snapped to it and
     * the listener is notified. With false, only the nearest row is estimated from the raw offset;
     * nothing is wrapped or reported.
     */
    private void calculatePosition(boolean isReal) {
        if (isReal) {
            int dy = scrollingOffset;
            int middlePosition = scrollingOffset / itemHeight;
            if (isWheelCycle) {
                if (dy < 0) {
                    // In cycle mode a negative offset is shifted by maxScrollHeight so the
                    // midpoint test above still compares against a non-negative value.
                    dy = maxScrollHeight - dy;
                }
            }
            // Round to the nearer row: the row index is bumped up only when the offset passes the
            // row's midpoint. With itemHeight 60 and offset 95, middlePosition is 1 and 95 > 90,
            // so the row is 2.
            currentItemPosition = dy > itemHeight * middlePosition + (itemHeight / 2) ? middlePosition + 1 : middlePosition;

            if (currentItemPosition < 0) {
                // Wraps a negative row back into range. With 10 items and row -3, -3 % 10 is -3 in
                // Java, so the result is 10 + (-3) = 7. This needs an adapter with at least one
                // item, or the modulo divides by zero.
                currentItemPosition = getAdapter().getItemCount() + currentItemPosition % getAdapter().getItemCount();
            } else if (currentItemPosition >= getAdapter().getItemCount()) {
                // Rows at or past the end wrap to the start, e.g. row 12 with 10 items becomes 2.
                currentItemPosition = currentItemPosition % getAdapter().getItemCount();
            }

            // Snap the offset onto the chosen row so drawing and the stored position agree.
            scrollingOffset = currentItemPosition * itemHeight;
            Log.d("111", "real-currentItemPosition:" + currentItemPosition);

            if (onItemSelectListener != null) {
                if (mAdapter != null) {
                    onItemSelectListener.onSelected(currentItemPosition % mAdapter.getItemCount());
                } else {
                    onItemSelectListener.onSelected(currentItemPosition);
                }
            }
        } else {
            // Rounded down, also for a cycling wheel's negative offset: with itemHeight 60, -95
            // lies between rows -2 and -1 and is nearer -2.
            int middlePosition = (int) Math.floor((double) scrollingOffset / itemHeight);
            currentItemPosition = scrollingOffset > itemHeight * middlePosition + (itemHeight / 2) ? middlePosition + 1 : middlePosition;
            Log.d("111", "all-currentItemPosition:" + currentItemPosition);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }


    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The scroller reports an absolute Y, so the delta from the current offset is passed
            // on.
            doScrolling(mScroller.getCurrY() - scrollingOffset);
        } else if (isFling) {
            isFling = false;
            isScrolling = false;
            calculatePosition(false);
            stopScroll();
        }
    }

    /**
     * Adds a delta to the offset and limits overscroll to half the visible rows past either end.
     * With 5 visible rows and itemHeight 60, the offset stays between -120 and maxScrollHeight +
     * 120.
     */
    private void doScrolling(float dy) {
        scrollingOffset += dy;

        if (scrollingOffset > maxScrollHeight) {
            int max = maxScrollHeight + itemHeight * (showItemCount / 2);
            if (scrollingOffset > max) {
                scrollingOffset = max;
            }
            // Hitting an edge ends any running fling so it does not keep pushing against the
            // limit.
            mScroller.forceFinished(true);
        } else if (scrollingOffset < minScrollHeight) {
            int min = -itemHeight * (showItemCount / 2);
            if (scrollingOffset < min) {
                scrollingOffset = min;
            }
            mScroller.forceFinished(true);
        }
        invalidate();
    }

    private void stopAjustAnimaScroll() {
        isBackAnim = false;
        if (ajustAnimator != null) {
            ajustAnimator.cancel();
        }
    }

    /**
     * Animates the offset onto a row boundary. Inside the range it snaps to currentItemPosition;
     * past an end, and only without cycling, it springs back to that end. Each animation calls
     * calculatePosition(true) when it lands, which reports the selection.
     */
    private void stopScroll() {
        if (!isBackAnim) {
            int index = currentItemPosition * itemHeight;
            // Already resting exactly on a valid row: nothing to animate, the row is reported.
            if (currentItemPosition >= 0 && currentItemPosition < getAdapter().getItemCount() && index == scrollingOffset) {
                calculatePosition(true);
                return;
            }
            if (scrollingOffset < maxScrollHeight && scrollingOffset > minScrollHeight) {
                isBackAnim = true;
                if (ajustAnimator != null) {
                    ajustAnimator.cancel();
                }
                ajustAnimator = ValueAnimator.ofInt(scrollingOffset, index);
                final int offset = index;
                ajustAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        scrollingOffset = (int) valueAnimator.getAnimatedValue();
                        invalidate();
                        // ValueAnimator ends on its end value, so equality with the target is
                        // reached on the last frame and completes the snap.
                        if (scrollingOffset == offset) {
                            isBackAnim = false;
                            calculatePosition(true);
                        }
                    }
                });
                ajustAnimator.setDuration(300);
                ajustAnimator.setInterpolator(new DecelerateInterpolator());
                ajustAnimator.start();
            } else {
                if (!isWheelCycle) {
                    if (scrollingOffset > maxScrollHeight) {
                        if (ajustAnimator != null) {
                            ajustAnimator.cancel();
                        }
                        isBackAnim = true;
                        ajustAnimator = ValueAnimator.ofInt(scrollingOffset, maxScrollHeight);
                        ajustAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                scrollingOffset = (int) valueAnimator.getAnimatedValue();
                                invalidate();
                                if (scrollingOffset == maxScrollHeight) {
                                    isBackAnim = false;
                                    calculatePosition(true);
                                }
                            }
                        });
                        ajustAnimator.setDuration(300);
                        ajustAnimator.setInterpolator(new DecelerateInterpolator());
                        ajustAnimator.start();
                    } else if (scrollingOffset < minScrollHeight) {
                        isBackAnim = true;
                        if (ajustAnimator != null) {
                            ajustAnimator.cancel();
                        }
                        ajustAnimator = ValueAnimator.ofInt(scrollingOffset, minScrollHeight);
                        ajustAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                scrollingOffset = (int) valueAnimator.getAnimatedValue();
                                invalidate();
                                if (scrollingOffset == minScrollHeight) {
                                    isBackAnim = false;
                                    calculatePosition(true);
                                }
                            }
                        });
                        ajustAnimator.setDuration(300);
                        ajustAnimator.setInterpolator(new DecelerateInterpolator());
                        ajustAnimator.start();
                    }
                }
            }
        }
    }

    private ValueAnimator ajustAnimator;

    private boolean isBackAnim;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Extra work runs only on a finger lift that the gesture detector did not consume, i.e. a
        // release after a slow drag rather than a fling; the view then snaps to the nearest row.
        if (getAdapter() != null && !mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            isFling = false;
            isScrolling = false;
            mScroller.forceFinished(true);
            calculatePosition(false);
            stopScroll();
        }
        // Always consumes the event so later events of the same gesture keep coming here.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = itemWidth = calculateNeedWidth(widthMode, widthSize);

        createTextLayout(itemWidth);

        int height;

        // itemHeight and the scroll limits are set for every height mode.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // The natural height is one laid-out line (text size with 1.8 spacing) times the
            // number of visible rows.
            height = itemsLayout.getLineBottom(0) * (showItemCount);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        itemHeight = (height / showItemCount);
        scrollingOffset = currentItemPosition * itemHeight;
        if (getAdapter() != null) {
            if (!isWheelCycle) {
                calculateMaxScrollHeight();
                minScrollHeight = 0;
            } else {
                // Cycling removes both limits so the wheel can turn forever.
                maxScrollHeight = Integer.MAX_VALUE;
                minScrollHeight = Integer.MIN_VALUE;
            }
        }
        setMeasuredDimension(width, height);
    }

    private void calculateMaxScrollHeight() {
        if (!isWheelCycle) {
            // The last item rests at the center when the offset is itemHeight * (count - 1), e.g.
            // 9 * 60 = 540 for 10 items.
            maxScrollHeight = itemHeight * (getAdapter().getItemCount() - 1);
        } else {
            maxScrollHeight = Integer.MAX_VALUE;
        }
    }


    TextPaint userItemTextPaint;

    TextPaint userSelectedTextPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsLayout == null) {
            return;
        }
        // Paints the whole view with the selection background before drawing the rows.
        canvas.drawPaint(selecetedBGPaint);
        canvas.save();

        if (getAdapter() != null) {
            // Adapter paints are fetched once and cached; setAdapter clears them so a new
            // adapter's paints are picked up.
            if (userItemTextPaint == null) {
                userItemTextPaint = getAdapter().getItemTextPaint();
            }
        }

        if (userItemTextPaint == null) {
            userItemTextPaint = itemTextPaint;
        }

        drawItems(canvas, userItemTextPaint);
        canvas.restore();
        canvas.save();
        if (selectedRect == null) {
            selectedRect = new Rect();
        }
        canvas.getClipBounds(selectedRect);

        // The selection band is the middle line of the layout, line 2 for 5 visible rows.
        selectedRect.top = itemsLayout.getLineTop(showItemCount / 2);
        selectedRect.bottom = itemsLayout.getLineTop(showItemCount / 2 + 1);

        if (canvas.clipRect(selectedRect)) {
            canvas.drawRect(selectedRect, selecetedBGPaint);
            canvas.drawLine(0, selectedRect.top + 1, selectedRect.right, selectedRect.top + 1, linePaint);
            canvas.drawLine(0, selectedRect.bottom - 1, selectedRect.right, selectedRect.bottom - 1, linePaint);
        }
        canvas.restore();
        canvas.save();

        // The rows are drawn a second time, clipped to the band, with the selected paint, so only
        // the centered text shows in the selected style.
        if (canvas.clipRect(selectedRect)) {
            if (getAdapter() != null) {
                if (userSelectedTextPaint == null) {
                    userSelectedTextPaint = getAdapter().getSelectedTextPaint();
                }
            }
            if (userSelectedTextPaint == null) {
                userSelectedTextPaint = selectTextPaint;
            }
            drawItems(canvas, userSelectedTextPaint);
        }
        canvas.restore();
    }

    Rect selectedRect;

    private void drawItems(Canvas canvas, TextPaint paint) {

        if (getAdapter() == null) {
            return;
        }


        paint.drawableState = getDrawableState();
        int showMiddItemCount = showItemCount / 2;

        String middleItem = getAdapter().getItemText(0);
        // Item 0 is drawn showMiddItemCount rows below the top, shifted up by the scroll offset;
        // the other rows are placed relative to it.
        int top = showMiddItemCount * itemHeight - scrollingOffset;
        // Baseline is the row center plus half the glyph height, which centers the text
        // vertically.
        float middleItemBaseLine = top + itemHeight / 2 + (getFontHeight(paint) / 2.0f);
        float startMiddItemPosition = (canvas.getClipBounds().right / 2 - (getCeilLength(paint) * (middleItem.length())) / 2.0f);
        checkTextSizeAndDraw(canvas, middleItem, startMiddItemPosition, middleItemBaseLine, paint);

        // items above the first one
        int upTop = top - itemHeight;
        int upItemCount = 0;
        // Walk upward from item 0 until a row lies fully above the view. Without cycling this
        // stops before index -1.
        while (upTop > -itemHeight) {
            int upPosition = upItemCount - 1;
            String itemText;
            if (upPosition >= 0) {
                itemText = getAdapter().getItemText(upPosition % getAdapter().getItemCount());
            } else {
                if (isWheelCycle) {
                    // Maps a negative index onto the end of the list, e.g. -1 with 10 items gives
                    // 9.
                    itemText = getAdapter().getItemText(Math.abs(getAdapter().getItemCount() + (upPosition % getAdapter().getItemCount())) % getAdapter().getItemCount());
                } else {
                    break;
                }
            }

            if (!TextUtils.isEmpty(itemText) && upTop < itemsLayout.getHeight()) {
                float bottomItemBaseLine = upTop + itemHeight / 2 + (getFontHeight(paint) / 2.0f);
                float bottomItemPosition = canvas.getClipBounds().right / 2 - (getCeilLength(paint) * itemText.length()) / 2.0f;
                checkTextSizeAndDraw(canvas, itemText, bottomItemPosition, bottomItemBaseLine, paint);
            }

            upTop = upTop - itemHeight;
            upItemCount--;
        }


        Log.d("1111", "upItemCount:" + upItemCount);


        // items below the first one
        int downItemCount = 0;
        int downTop = top + itemHeight;
        // Walk downward until a row starts below the layout's height. Without cycling this stops
        // at the last item.
        while (downTop < itemsLayout.getHeight()) {
            int downPosition = downItemCount + 1;
            String itemText;
            if (downPosition < getAdapter().getItemCount()) {
                itemText = getAdapter().getItemText(downPosition % getAdapter().getItemCount());
            } else {
                if (isWheelCycle) {
                    itemText = getAdapter().getItemText(downPosition % getAdapter().getItemCount());
                } else {
                    break;
                }
            }

            if (!TextUtils.isEmpty(itemText) && downTop > -itemHeight) {
                float bottomItemBaseLine = downTop + itemHeight / 2 + (getFontHeight(paint) / 2.0f);
                float bottomItemPosition = canvas.getClipBounds().right / 2 - (getCeilLength(paint) * itemText.length()) / 2.0f;
                checkTextSizeAndDraw(canvas, itemText, bottomItemPosition, bottomItemBaseLine, paint);
            }

            downTop = downTop + itemHeight;
            downItemCount++;
        }

        Log.d("1111", "downItemCount:" + downItemCount);
    }

    private void checkTextSizeAndDraw(Canvas canvas, String text, float startPosition, float baseLine, TextPaint paint) {
        float measureTextWidth = paint.measureText(text);
        float originTextSize = paint.getTextSize();
        float temp = originTextSize;
        // Shrink the text one size unit at a time until it fits the item width less a 5dp margin.
        // The paint's size is restored after drawing because the paint is shared.
        while (measureTextWidth > itemWidth - dp2px(5)) {
            temp--;
            paint.setTextSize(temp);
            measureTextWidth = paint.measureText(text);
        }
        // The passed start position is not used; the text is centered on the measured width.
        canvas.drawText(text, canvas.getClipBounds().right / 2 - measureTextWidth / 2.0f, baseLine, paint);
        paint.setTextSize(originTextSize);
    }

    /**
     * Picks the row by truncating the offset, unlike calculatePosition, which rounds.
     */
    private void onScrollEnd() {
        currentItemPosition = scrollingOffset / itemHeight;
        invalidate();
    }


    @SuppressWarnings("SuspiciousNameCombination")
    private float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent + ascent gives the glyph height above the baseline minus
        // the part below it.
        return Math.abs(fm.descent + fm.ascent);
    }

    private void createTextLayout(int widthSize) {
        // An existing layout is reused when it only needs to grow; a narrower width rebuilds it.
        if (itemsLayout != null && widthSize >= itemsLayout.getWidth()) {
            itemsLayout.increaseWidthTo(widthSize);
        } else {
            itemsLayout = new StaticLayout(getShowString(currentItemPosition, showItemCount),
                    itemTextPaint, widthSize,
                    Layout.Alignment.ALIGN_CENTER,
                    1.8f, 0, false);
        }

        if (selectedLayout != null && widthSize >= selectedLayout.getWidth()) {
            selectedLayout.increaseWidthTo(widthSize);
        } else {
            selectedLayout = new StaticLayout(getShowString(currentItemPosition, showItemCount), selectTextPaint, widthSize,
                    Layout.Alignment.ALIGN_CENTER, 1.3f, 10.0f, false);
        }
    }


    /**
     * Builds the rows shown around pos and caches them by pos. A cached array is replaced if the
     * row count changed. Empty or missing texts become a newline so each row still takes one line.
     */
    private String[] getShowText(int pos, int count) {

        if (textMap == null) {
            textMap = new ArrayMap<>();
        }

        String[] outText = textMap.get(pos);

        if (outText != null) {
            if (outText.length != count) {
                outText = null;
            }
        }

        if (outText == null) {
            outText = new String[count];
            int startPos = count / 2;
            // For an odd count, e.g. 5, two rows are shown before pos; for an even count, half of
            // the count.
            int shwoCount = startPos + startPos + 1 == count ? startPos : (count - startPos);
            int startDrawPos = pos - shwoCount;

            int j = 0;
            for (int i = startDrawPos; i < pos; i++) {
                String text = getItemText(i);
                if (!TextUtils.isEmpty(text)) {
                    outText[j] = text;
                } else {
                    outText[j] = "\n";
                }
                j++;
            }


            String text = getItemText(pos);
            if (!TextUtils.isEmpty(text)) {
                outText[j] = text;
            } else {
                outText[j] = "\n";
            }
            j++;

            int endPos = pos + 1 + startPos;

            for (int i = pos + 1; i < endPos; i++) {
                String content = getItemText(i);
                if (!TextUtils.isEmpty(content)) {
                    outText[j] = content;
                } else {
                    outText[j] = "\n";
                }
                j++;
            }
            textMap.put(pos, outText);
        }
        return outText;
    }

    private String getShowString(int pos, int count) {
        String[] outText = getShowText(pos, count);
        StringBuilder sb = new StringBuilder();
        for (String str : outText) {
            sb.append(str).append("\n");
        }
        return sb.toString();
    }

    private String getItemText(int position) {
        String result = null;
        if (getAdapter() != null) {
            if (position < 0) {
                if (isWheelCycle) {
                    // Only cycling gives text for out-of-range positions; otherwise the result
                    // stays null and shows as a blank row.
                    result = getAdapter().getItemText((getAdapter().getItemCount() + position) % getAdapter().getItemCount());
                }
            } else if (position > getAdapter().getItemCount() - 1) {
                if (isWheelCycle) {
                    result = getAdapter().getItemText((position - getAdapter().getItemCount()) % getAdapter().getItemCount());
                }
            } else {
                result = getAdapter().getItemText(position % getAdapter().getItemCount());
            }
        }
        return result;
    }


    private int calculateNeedWidth(int widthMode, int widthSize) {
        initResourcesIfNecessary();
        int result = widthSize;
        if (widthMode != MeasureSpec.EXACTLY) {
            int maxLength = getMaxLength();
            int width = 0;
            if (maxLength > 0) {
                // The width is estimated as the longest item's character count times the width of
                // "h", plus padding on both sides.
                width = (int) (maxLength * getCeilLength(selectTextPaint));
            }
            width += DEFAUL_PANNING * 2;
            if (widthMode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the smaller of the needed and offered widths is taken.
                result = Math.min(width, widthSize);
            } else {
                result = width;
            }
        }
        return result;
    }

    private float getCeilLength(TextPaint paint) {
        return Layout.getDesiredWidth("h", paint);
    }

    private int getMaxLength() {
        int result = 0;
        if (getAdapter() != null) {
            // The longest text length is computed once and cached; later adapter changes do not
            // reset it.
            if (maxLength == 0) {
                for (int i = 0; i < getAdapter().getItemCount(); i++) {
                    String text = getAdapter().getItemText(i % getAdapter().getItemCount());
                    if (!TextUtils.isEmpty(text)) {
                        if (text.length() > maxLength) {
                            maxLength = text.length();
                        }
                    }
                }
            }
            result = maxLength;
        }
        return result;
    }


    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Resets the cached paints and recomputes the upper scroll limit with the current itemHeight.
     */
    public void setAdapter(WheelAdapter mAdapter) {
        this.mAdapter = mAdapter;
        userItemTextPaint = null;
        userSelectedTextPaint = null;
        calculateMaxScrollHeight();
    }

    public interface OnItemSelectListener {
        void onSelected(int position);
    }

    public interface WheelAdapter {
        int getItemCount();

        String getItemText(int position);

        String getOutputText(int position);

        TextPaint getItemTextPaint();

        TextPaint getSelectedTextPaint();
    }
}
