/*
 * A card view that, once attached, slides from a point 1.5 card heights down to a fanned slot
 * worked out from its layer, then lets the user drag it within the container through
 * AbsoluteLayout params. On release it checks whether the finger ended inside the card's starting
 * rectangle. If so, it animates to bottom-centre and then reports its layer to the callback.
 * Otherwise it animates back by the drag distance and snaps to its fanned slot. The parent must be
 * an AbsoluteLayout, since the touch and animation-end code cast or replace the layout params with
 * that type.
 */
package com.galbedex.sm.ui.util.tarot;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.galbedex.sm.R;

public class DragableMoveTarotImageView extends ImageView {
	private static final String TAG = "DragableMoveTarotImageView";
	protected float startYValue;
	protected float endYValue;
	protected float startXValue;
	protected float endXValue;
	protected int firstX;
	protected int firstY;
	protected int lastX;
	protected int lastY;
	protected int screenWidth, containHeight;
	protected int tarotWidth, tarotHeight;
	protected int layer;
	private TarotSelectedCallback callback;
	/**
	 * Vertical offset added to the start rectangle in the release hit test, where it is compared
	 * with raw touch Y.
	 */
	private int top;

	public DragableMoveTarotImageView(Context context) {
		super(context);
		init();
	}

	public DragableMoveTarotImageView(Context context, int parentWidth, int containHeight, int tarotWidth, int tarotHeight, int selectedCardNum, int top, TarotSelectedCallback callback) {
		super(context);
		this.screenWidth = parentWidth;
		this.containHeight = containHeight;
		this.tarotWidth = tarotWidth;
		this.tarotHeight = tarotHeight;
		this.layer = selectedCardNum;
		this.top = top;
		this.callback = callback;
		init();
	}

	private void init() {
		setImageResource(R.drawable.ic_tarot_shadow);
		setScaleType(ScaleType.FIT_XY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 显示动画
		initAnimation();
	}

	/** 初始化图片动画. */
	private void initAnimation() {
		float fromXValue;
		float toXValue;
		float toYValue;
		float fromYValue;
		// Integer division throughout; with screenWidth 1080 and tarotWidth 300: fromX = 390,
		// layer 0 gives 540-200+500 = 840, layer 5 gives 340, layer 6 gives 240 and layer 7 gives
		// 140, so each layer sits a third of a card width from its neighbour.
		fromXValue = (screenWidth / 2 - tarotWidth / 2);
		startXValue = fromXValue;
		if(layer < 6){
			toXValue = (screenWidth / 2 - tarotWidth / 3 * 2 + (5 - layer) * tarotWidth / 3);
		}else{
			toXValue = (screenWidth / 2 - tarotWidth - (layer - 6) * tarotWidth / 3);
		}
		endXValue = toXValue;
		fromYValue = (float) (tarotHeight * 1.5);
		startYValue = fromYValue;
		toYValue = 0;
		endYValue = toYValue;
		Log.d("StarsignTarotDivinationActivity", "layer " + layer + " fromXValue:" + fromXValue + " toXValue:" + toXValue + " fromYValue:" + fromYValue + " toYValue:" + toYValue);
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, fromXValue, TranslateAnimation.ABSOLUTE, toXValue, TranslateAnimation.ABSOLUTE, fromYValue, TranslateAnimation.ABSOLUTE, toYValue);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(300);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Listener 0 moves the real layout params to the animation's end point and clears the
		// fill-after transform, so later drags, which shift layout params, start from where the
		// card is drawn.
		translateAnimation.setAnimationListener(new AniListener(0));
		startAnimation(translateAnimation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This local top shadows the field; the field is read as this.top on ACTION_UP.
		int top = 0;
		int bottom = 0;
		int right = 0;
		int left = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstX = (int) event.getRawX();
			firstY = (int) event.getRawY();
			lastX = firstX;
			lastY = firstY;
			break;

		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the deltas independent of the view moving under the
			// finger.
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;

			left = getLeft() + dx;
			top = getTop() + dy;
			right = getRight() + dx;
			bottom = getBottom() + dy;

			if (left < 0) {
				left = 0;
				right = left + getWidth();
			}

			// Each clamp keeps the view's width; if the view is wider than screenWidth, this right
			// clamp overrides the left one, and the bottom clamp likewise overrides the top one.
			if (right > screenWidth) {
				right = screenWidth;
				left = right - getWidth();
			}

			if (top < 0) {
				top = 0;
				bottom = top + getHeight();
			}

			if (bottom > containHeight) {
				bottom = containHeight;
				top = bottom - getHeight();
			}

			AbsoluteLayout.LayoutParams ll = (AbsoluteLayout.LayoutParams) this.getLayoutParams();
			ll.x = left;
			ll.y = top;
			this.setLayoutParams(ll);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "layer " + layer + " 0 " + lastX + ":" + lastY);
			Log.d(TAG, "layer " + layer + " 1 " + startXValue + ":" + startYValue);
			Log.d(TAG, "layer " + layer + " 2 " + this.top);
			// Example: startX 390, tarotWidth 300, startY 450, tarotHeight 300, top 100 accepts a
			// release at x 390..690 and y 550..850.
			if(lastX >= startXValue && lastX <= (startXValue + tarotWidth) && lastY >= (startYValue + this.top) && lastY <= (startYValue + tarotHeight + this.top)){
				// Deltas from the current position to x = screenWidth/2 - tarotWidth/2, y =
				// containHeight - tarotHeight; listener 1 fires the callback when the move ends.
				startTranslate(screenWidth / 2 - tarotWidth / 2 - getLeft(), containHeight - tarotHeight - getTop(), 1);
			}else{
				// Undoes the drag offset; listener 0 then resets the params to the fanned slot
				// (endXValue, endYValue).
				startTranslate(firstX - lastX, firstY - lastY, 0);
			}
			break;
		default:
			break;
		}
		// Consuming every event is what keeps ACTION_MOVE and ACTION_UP arriving after
		// ACTION_DOWN.
		return true;
	}

	public void startTranslate(float toXValue, float toYValue, int position) {
		// RELATIVE_TO_SELF 0 starts from the current place, while the end values are pixel
		// offsets.
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, toXValue, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, toYValue);
		translateAnimation.setAnimationListener(new AniListener(position));
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(500);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		startAnimation(translateAnimation);
	}

	private class AniListener implements Animation.AnimationListener {
		private int aniPosition;

		public AniListener(int position) {
			aniPosition = position;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 0 follows the intro slide or a return; 1 follows a selection.
			if (aniPosition == 0) {
				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(tarotWidth, tarotHeight, (int) endXValue, (int) endYValue);
				DragableMoveTarotImageView.this.setLayoutParams(layoutParams);
				DragableMoveTarotImageView.this.clearAnimation();
			}else if(1 == aniPosition){
				Log.d(TAG, "layer " + layer + " 565656 " + aniPosition);
				if(null != callback){
					callback.onTarotSelected(layer);
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	public interface TarotSelectedCallback {
		/**
		 * 牌的位置发生了改变.
		 */
		void onTarotSelected(int layer);
	}
}
