/*
 * A card-back image inside an AbsoluteLayout that the user picks by dragging it into a slot. When
 * attached, it slides from the centre slot to a fanned position worked out from its layer. A drag
 * moves it within the container, clamped to the screen width and the container height. If the
 * finger is released over the centre slot, the card slides to the bottom centre and reports its
 * layer through TarotSelectedCallback. Any other release slides it back and then resets it to its
 * fanned position. The layout params are cast to AbsoluteLayout.LayoutParams, so the parent must
 * be an AbsoluteLayout.
 */
package com.galbedex.sm.module.quesnews.ques.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

import com.galbedex.sm.module.quesnews.ques.R;

/**
 * 测-选择塔罗牌 父容器AbsoluteLayout
 */

public class DragableMoveTarotImageView extends AppCompatImageView {
    private static final String TAG = "DragableMoveTarotImageView";
    /**
     * firstX/firstY hold the raw screen point at ACTION_DOWN; lastX/lastY hold the latest raw
     * point during the drag.
     */
    protected int firstX;
    protected int firstY;
    protected int lastX;
    protected int lastY;
    /**
     * The start values describe the centre slot; ACTION_UP reuses them as the drop target.
     */
    protected float startXValue;
    protected float endXValue;
    protected float startYValue;
    protected float endYValue;
    protected int screenWidth;
    protected int containHeight;
    protected int tarotWidth;
    protected int tarotHeight;
    protected int layer;
    private  int top;//title的高度
    private TarotSelectedCallback callback;


    /**
     * With this constructor every size stays 0 and callback is null, so a selection reports
     * nothing.
     */
    public DragableMoveTarotImageView(Context context) {
        super(context);
        init();
    }

    public DragableMoveTarotImageView(Context context,  int screenWidth,  int containHeight,int tarotWidth,int tarotheight,int layer,int top,TarotSelectedCallback callback) {
        super(context);
        this.screenWidth = screenWidth;
        this.containHeight = containHeight;
        this.tarotWidth = tarotWidth;
        this.tarotHeight = tarotheight;
        this.layer = layer;
        this.top = top;
        this.callback = callback;
        init();
    }
    private void init(){
        setImageResource(R.drawable.ic_tarot_shadow);
        setScaleType(ScaleType.FIT_XY);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initAnimation();
    }

    /**
     * 入场动画
     */
    private void initAnimation(){
       // All the operands are ints, so each term is truncated. Example: screenWidth 1080 and
       // tarotWidth 180 give startX 450. Layer 5 gives 540-120+0 = 420, layer 0 gives 720, layer 6
       // gives 360 and layer 7 gives 300.
       startXValue = (screenWidth/2-tarotWidth/2);
        if(layer<6){//左侧
            endXValue = (screenWidth/2 - tarotWidth/3*2 + (5-layer)*tarotWidth/3);
        }else {//右侧
            endXValue = (screenWidth/2 - tarotWidth - (layer-6)*tarotWidth/3);
        }
       // Example: tarotHeight 240 gives a start Y of 360.
       startYValue = (float) (tarotHeight*1.5);//初始高度位于中间
        endYValue = 0;

        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE,startXValue,
                                                          TranslateAnimation.ABSOLUTE,endXValue,
                                                          TranslateAnimation.ABSOLUTE,startYValue,
                                                          TranslateAnimation.ABSOLUTE,endYValue);

        // The card is drawn at the end point until AniListener(0) moves the real layout there and
        // clears the animation.
        anim.setFillAfter(true);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new AniListener(0));
        startAnimation(anim);
    }

    /**
     * 手势
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                firstX = (int) event.getRawX();
                firstY = (int) event.getRawY();
                lastX = firstX;
                lastY = firstY;

                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view itself moves, which would shift
                // view-relative coordinates.
                int deltaX = (int) event.getRawX() - lastX;
                int deltaY = (int) event.getRawY() - lastY;

                int l = getLeft() + deltaX;
                int t = getTop() + deltaY;
                int r = getRight() + deltaX;
                int b = getBottom() + deltaY;
                // Each clamp keeps the card's size. For example, with screenWidth 1080 and width
                // 180, a right edge of 1100 becomes 1080 and the left edge becomes 900.
                if (l < 0) {
                    l = 0;
                    r = l + getWidth();
                }
                if (r > screenWidth) {
                    r = screenWidth;
                    l = r - getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + getHeight();
                }
                if (b > containHeight) {
                    b = containHeight;
                    t = b - getHeight();
                }
                AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) getLayoutParams();
                layoutParams.x = l;
                layoutParams.y = t;
                setLayoutParams(layoutParams);

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP://初始位置
                // The finger's last raw point is tested against the centre slot; top converts the
                // slot's container Y to a screen Y. Example: startX 450, width 180, startY 360,
                // height 240 and top 100 give a hit for x in 450..630 and y in 460..700.
                if(lastX>=startXValue &&lastX<= startXValue+tarotWidth
                        && lastY>=(startYValue+top) && lastY<=(startYValue+tarotHeight+top)){//动画在initAnimation中

                    // These offsets carry the card's left edge to the horizontal centre and its
                    // bottom to the container's bottom; position 1 fires the callback when the
                    // slide ends.
                    startTranslate((screenWidth/2-tarotWidth/2-getLeft()),(containHeight-tarotHeight-getTop()),1);//翻牌动画
                }else{//回到原位
                    // Slides back by the whole finger drag, then AniListener(0) resets the layout
                    // to the fanned slot.
                    startTranslate((firstX-lastX),(firstY-lastY),0);
                }
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events reach this view.
        return true;
    }

    /**
     * 开始动画
     * @param toX
     * @param toY
     */
    public void startTranslate(float toX,float toY,int position){
        // The slide starts at the card's current spot and moves by the given absolute offsets.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                                                       TranslateAnimation.RELATIVE_TO_SELF,0.0f, TranslateAnimation.ABSOLUTE,toX,
                                                       TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.ABSOLUTE,toY);
        translateAnimation.setAnimationListener(new AniListener(position));
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(translateAnimation);

    }


    private class AniListener implements Animation.AnimationListener{
        private int aniPosition;

        public AniListener(int position){
            this.aniPosition = position;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(aniPosition == 0){//取消动画
                // New params replace the dragged position, putting the card at its fanned slot at
                // full card size.
                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(tarotWidth, tarotHeight, (int)endXValue, (int)endYValue);
                DragableMoveTarotImageView.this.setLayoutParams(layoutParams);
                // Clearing the kept transform stops it from being added on top of the new layout
                // position.
                clearAnimation();
            }else if(1==aniPosition){//回调
                if(callback != null){
                    // The card's layer is what gets reported as the selected position.
                    callback.onTarotSelected(layer);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public interface TarotSelectedCallback{
         void onTarotSelected(int position);
    }

}
