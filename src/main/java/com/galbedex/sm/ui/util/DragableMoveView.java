/*
 * An image view that animates along a row, can be dragged by touch, and tells listeners whether it
 * was dropped on a target rectangle. Construction starts a spread animation to the slot at
 * location times move from startX, and join animates it back to startX. Positions are applied
 * through AbsoluteLayout params, so the view must sit in an AbsoluteLayout. When an animation
 * ends, AnimationSetListener snaps the view to startXPosition and startYPosition. After 100 ms it
 * calls join on the first listener or disJoin on the second. A drop outside the target animates
 * the view back to its start slot.
 */
package com.galbedex.sm.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class DragableMoveView extends ImageView {

	private Context mContext;

	private int startX; // radar图起始的位置
	private int startY;
	private DragableMoveViewListener dmvl; // 移动动画监听事件
	private DragableMoveViewListener2 dmvl2; // 恢复动画监听事件
	private int location; // 当前view所在的位置标记值
	private int gravity; // 当前view的重力值
	private int width,height; // view的宽，高
	private int toXPosition,toYPosition; // 移动view到目标位置
	private int move;
	/**
	 * Toggles between 1 and 2, so only every other animation end moves the view and fires a
	 * callback.
	 */
	private int aniEnd = 1;
	private DragableMoveView dmv;
	private float x = 0, y = 0;
	/**
	 * Replaced on each touch-down by the measured status and title bar height.
	 */
	private int defaultHeight = 70;
	public static final int LEFT = 1; // 向目标左移
	public static final int RIGHT = 2; // 向目标右移
	private int startXPosition,startYPosition;
	

	public DragableMoveView(Context context) {
		super(context);
		this.dmv = this;
		this.mContext = context;
	}

	public DragableMoveView(Context context, int toXPosition,int toYPosition,int location,
							int move, int width, int height, int gravity,
							int startX, int startY,
							DragableMoveViewListener dmvl,DragableMoveViewListener2 dmvl2) {
		super(context);
		this.dmv = this;
		this.mContext = context;
		this.toXPosition = toXPosition;
		this.toYPosition = toYPosition;
		this.location = location;
		this.move = move;
		this.width = width;
		this.height = height;
		this.gravity = gravity;
		this.dmvl = dmvl;
		this.dmvl2 = dmvl2;
		this.startX = startX;
		this.startY = startY;
		// Example: location 3, move 40 and startX 10 give startXPosition 130, the same end point
		// the 120-pixel spread animation reaches.
		this.startXPosition = location * move + startX;
		this.startYPosition = startY;

		// RIGHT has the same value as AnimationSetListener.DISJOIN, so the end of this animation
		// calls disJoin on the second listener.
		this.startAnimation(disjoinOrJoinAnimation(RIGHT,location, move));
	}

	public void setToPosition(int x,int y){
		this.toXPosition = x;
		this.toYPosition = y;
	}

	public void join() {
		startXPosition = startX;
		startYPosition = startY;
		// A negative move reverses the translation; LEFT equals JOIN, so the end of this animation
		// calls join on the first listener.
		dmv.startAnimation(disjoinOrJoinAnimation(LEFT,location, -move));
	}

	/**
	 * 散开或则合并动画
	 * 
	 * @param area
	 *            当前view所在的位置
	 * @param move
	 *            移动的值
	 * @return
	 */
	private AnimationSet disjoinOrJoinAnimation(int joinOrdisjoin,int area, int move) {
		Log.d("AAA", "disjoinAnimation");
		// Only the x offset changes, from 0 to move times area; the end position is applied by the
		// listener, not kept by the animation.
		TranslateAnimation animation_translate = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, move * area,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		animation_translate.setRepeatCount(0);
		animation_translate.setDuration(2000);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animation_translate);
		animationSet.setAnimationListener(new AnimationSetListener(joinOrdisjoin,
				 area));
		return animationSet;
	}

	/**
	 * 渐隐动画
	 *
	 * @param area
	 *            当前view所在的位置
	 * @return
	 */
	private AnimationSet alphaAnimation(int area) {
		AlphaAnimation animation_alpha = new AlphaAnimation(1,0);
		animation_alpha.setRepeatCount(0);
		animation_alpha.setDuration(2000);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animation_alpha);
		return animationSet;
	}

	/**
	 * 执行初始化动画
	 * 
	 * @return
	 */
	private AnimationSet initAnimation(int x,int y) {
		// Translates by the gap from the current spot to the start slot; for x 200 and
		// startXPosition 130, the view moves -70 pixels in x over 500 ms.
		TranslateAnimation animation_translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
				startXPosition - x, Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, startYPosition - y);
		animation_translate.setRepeatCount(0);
		animation_translate.setDuration(500);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animation_translate);
		animationSet.setAnimationListener(new AnimationSetListener(AnimationSetListener.DISJOIN,
				location));
		return animationSet;
	}
	
	public static int getStatusAndTitleBarHeight(Context context){
		// Requires an Activity context; any other Context fails this cast.
		Activity ac = (Activity)context;
	    Rect frame = new Rect();
	    ac.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    int statusBarHeight = frame.top;   
	    int contentTop = ac.getWindow().findViewById(android.view.Window.ID_ANDROID_CONTENT).getTop();
	    int titleBarHeight = contentTop - statusBarHeight;
	    // This sum equals the content view's top, because the visible frame top cancels out.
	    return statusBarHeight+titleBarHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			defaultHeight = getStatusAndTitleBarHeight(mContext);
			x = event.getX();
			// The touch point inside the view is kept as an offset, with y shifted by the bar
			// height so raw screen coordinates map to layout coordinates.
			y = event.getY()+defaultHeight;
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			int xx = (int) (event.getRawX() - x);
			int yy = (int) (event.getRawY() - y);
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this
					.getLayoutParams();
			// Half the width and height are subtracted on top of the touch offset when placing the
			// view.
			params.x = xx-width/2;
			params.y = yy-height/2;
			dmv.setLayoutParams(params);
			break;
		}
		case MotionEvent.ACTION_UP:{
			int eventX = (int) (event.getRawX() - x);
			int eventY = (int) (event.getRawY() - y);

			// The hit test uses the view's own width and height as the target size, and both edges
			// count as inside.
			if(eventX >= toXPosition && eventX <= (toXPosition+width) &&
					(eventY >= toYPosition && eventY <= (toYPosition+height))){
				// On a hit no animation runs here; the listener decides what happens next.
				this.dmvl.moveTo(location, gravity);
			}else{
				AbsoluteLayout.LayoutParams current = (AbsoluteLayout.LayoutParams) this
						.getLayoutParams();
				// A miss animates the view from where it was dropped back to its start slot, and
				// the end handler then resets the layout params.
				this.startAnimation(initAnimation(current.x, current.y));
			}
			break;
		}
		}
		return true;
	}

	private class AnimationSetListener implements AnimationListener {
		/**
		 * 合并的标记值
		 */
		public static final int JOIN = 1;

		/**
		 * 散开的标记值
		 */
		public static final int DISJOIN = 2;

		private int location;
		private int type;
		private Handler mHandler;

		public AnimationSetListener(int joinOrdisjon, int location) {
			type = joinOrdisjon;
			this.location = location;
			mHandler = new Handler();
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			dmv.clearAnimation();

			// A skipped end resets the toggle, so the following end is handled again.
			if (aniEnd == 2) {
				aniEnd = 1;
			} else {
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, startXPosition, startYPosition);
				dmv.setLayoutParams(params);

				if (type == JOIN) {
					// The 100 ms delay runs the callback after this animation callback returns, on
					// the thread that created the Handler.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dmvl.join(location, gravity);
						}
					}, 100);
				} else if (type == DISJOIN) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dmvl2.disJoin(location, gravity);
						}
					}, 100);
				}
				aniEnd++;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	public interface DragableMoveViewListener {
		/**
		 * 合并
		 * 
		 * @param area
		 * @param gravity
		 */
		public void join(int area, int gravity);

		/**
		 * 移动到目标位置处
		 *
		 * @param area
		 * @param gravity
		 */
		public void moveTo(int area, int gravity);
	}

	public interface DragableMoveViewListener2 {
		/**
		 * 打散
		 * 
		 * @param area
		 * @param gravity
		 */
		public void disJoin(int area, int gravity);
	}
}
