package com.galbedex.sm.ui.util.tarot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Tarot card that flips around Y through two 90 degree halves, swapping the picture at the edge-on
 * midpoint, plus scale and move helpers with end callbacks.
 */
public class RotateTarotImageView extends ImageView {
	private static final String TAG = "RotateTarotImageView";
	private boolean isRotate;
	private String tarotUrl;
	private ScaleAnimationEndCallback scaleCallback;
	private TranslateAnimationEndCallback transCallback;
	private RotateAnimationEndCallback rotateCallback;
	private int rotateIndex;
	protected int scaleIndex;
	private Bitmap loadedBtimap;
	private Context context;
	
	public RotateTarotImageView(Context context) {
		super(context);
		this.context = context;
	}

	public RotateTarotImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RotateTarotImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setCallback(ScaleAnimationEndCallback callback, int scaleIndex){
		scaleCallback = callback;
		this.scaleIndex = scaleIndex;
	}
	
	public void setTransCallback(TranslateAnimationEndCallback transCallback) {
		this.transCallback = transCallback;
	}

	public void setRotateCallback(RotateAnimationEndCallback rotateCallback) {
		this.rotateCallback = rotateCallback;
	}
	
	public void startRotate(String url){
		if(!TextUtils.isEmpty(url)){
			// Relative names get the base URL prefixed; an empty url keeps the previous tarotUrl,
			// which may still be null on the first call.
			tarotUrl = url.startsWith("http:") || url.startsWith("https:") ? url : "http://tarot.example/sm/" + url;
		}
		// isRotate is true when the face shows. Position -1 flips back from 180 to 90 and reverts
		// to the back image; 0 flips 0 to 90 and loads the face.
		if(isRotate){
			applyRotation(-1, 180, 90);
		}else{
			applyRotation(0 , 0, 90);
		}
		// Toggled at once, before any animation ends, so load callbacks and onRotateEnd see the
		// new state.
		isRotate = !isRotate ? true : false;
	}
	
	public void startScale(int index){
		rotateIndex = index;
		// Visible views shrink and go GONE; hidden ones are made visible at the start of the grow
		// animation so it can be seen.
		if(getVisibility() == View.VISIBLE){
			// 缩小到不可见
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.my_scale_in_action);
			animation.setAnimationListener(new AniListener(0));
			startAnimation(animation);
		}else{
			// 放大到可见
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.my_scale_out_action);
			animation.setAnimationListener(new AniListener(1));
			startAnimation(animation);
		}
	}
	
	public void startTranslate(float toXDelta, float toYDelta, int directionOfTrans){
		TranslateAnimation translateAnimation = new TranslateAnimation(0, toXDelta, 0, toYDelta);
		translateAnimation.setAnimationListener(new AniListener(2, directionOfTrans));
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(500);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		startAnimation(translateAnimation);
	}
	
	/**
	 * Translation and scale share one set with duration 500; the listener sits on the inner
	 * translation, which reports through AniListener with position 2.
	 */
	public void startTransScale(float toXValue, float toYValue, int directionOfTrans, float toXYScale){
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.setFillAfter(true);
		animationSet.setDuration(500);
		
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, toXValue, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, toYValue);
		translateAnimation.setAnimationListener(new AniListener(2, directionOfTrans));
		animationSet.addAnimation(translateAnimation);
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, toXYScale, 1, toXYScale);
		animationSet.addAnimation(scaleAnimation);

		// setAnimation with startNow runs the set without resetting it the way startAnimation
		// would.
		setAnimation(animationSet);
		animationSet.startNow();
		// setAnimation alone does not redraw the view, and the set runs only when it is drawn.
		invalidate();
	}
	
	public void cleanAnimAndRealBmp(){
		clearAnimation();
		if(null != loadedBtimap){
			setImageBitmap(loadedBtimap);
		}
	}
	
	/**
	 * The face is seen from behind after a 180 degree Y turn, so a mirrored bitmap is shown to
	 * read correctly; errors are only printed.
	 */
	public void cleanAnimAndConvertBmp(){
		clearAnimation();
		if(null != loadedBtimap){
			try {
				setImageBitmap(convertBmp(loadedBtimap));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class AniListener implements Animation.AnimationListener {
		private final int mPosition;
		private int directionOfTrans;

		public AniListener(int position) {
			mPosition = position;
		}
		
		public AniListener(int position, int direction) {
			mPosition = position;
			directionOfTrans = direction;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if(1 == mPosition){
				Log.d(TAG, "onAnimationStart " + mPosition);
				setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 强制在缩小动画消失时设置为Gone
			if (mPosition == 0) {
				setVisibility(View.GONE);
			}
			// 控制动画执行顺序
			if (null != scaleCallback) {
				// Scale listeners send their index with the new visibility; positions 2 and 3
				// never reach scaleCallback.
				if (mPosition == 0) {
					scaleCallback.onScaleEnd(View.GONE, rotateIndex);
				} else if (1 == mPosition) {
					scaleCallback.onScaleEnd(View.VISIBLE, rotateIndex);
				}
			} 
			// Only directions 0 to 3 are forwarded; any other value ends silently.
			if(2 == mPosition && null != transCallback){
				if(2 == directionOfTrans){
					transCallback.onTranslateEnd(directionOfTrans);
				}else if(3 == directionOfTrans){
					transCallback.onTranslateEnd(directionOfTrans);
				}else if(0 == directionOfTrans){
					transCallback.onTranslateEnd(directionOfTrans);
				}else if(1 == directionOfTrans){
					transCallback.onTranslateEnd(directionOfTrans);
				}
			}
			if(3 == mPosition && null != rotateCallback){
				rotateCallback.onRotateEnd(isRotate);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
	
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = getWidth() / 2.0f;
		final float centerY = getHeight() / 2.0f;
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final RotateAnimation rotation = new RotateAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));
		startAnimation(rotation);
	}

	/** 翻转90度后设置图片 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posted so the image swap and the second half run after the current animation pass
			// finishes, not inside its callback.
			post(new SwapViews(mPosition));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = getWidth() / 2.0f;
			final float centerY = getHeight() / 2.0f;
			RotateAnimation rotation;

			// Position 0 continues to 180 and shows the face; -1 returns to 0 with the back image.
			if (mPosition > -1) {
				ImageLoader.getInstance().displayImage(tarotUrl, RotateTarotImageView.this, FloatDeskApplication.getOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						Log.d(TAG, "onLoadingStarted");
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						Log.d(TAG, "onLoadingFailed " + arg0);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Log.d(TAG, "onLoadingComplete");
						loadedBtimap = loadedImage;
						// The load may finish after the state changed; the face is applied only if
						// still face-up, otherwise the back is restored. loadedBtimap is kept
						// either way for later cleanAnim calls.
						if(isRotate){
							try {
								setImageBitmap(convertBmp(loadedImage));
								Log.d(TAG, "convertBmp");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							setImageResource(R.drawable.ic_tarot);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						Log.d(TAG, "onLoadingCancelled");
					}
				});
				// Resumes the loader in case it was paused elsewhere, so the request is not held
				// back.
				ImageLoader.getInstance().resume();
				// reverse false pulls depth from 310 back to 0, mirroring the first half.
				rotation = new RotateAnimation(90, 180, centerX, centerY, 310.0f, false);
			}else{
				RotateTarotImageView.this.setImageResource(R.drawable.ic_tarot);
				rotation = new RotateAnimation(90, 0, centerX, centerY, 310.0f, false);
			}
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			// Position 3 reports onRotateEnd with the already toggled isRotate.
			rotation.setAnimationListener(new AniListener(3));
			startAnimation(rotation);
		}
	}

	/**
	 * An animation that rotates the view on the Y axis between two specified
	 * angles. This animation also adds a translation on the Z axis (depth) to
	 * improve the effect.
	 */
	private class RotateAnimation extends Animation {
		private final float mFromDegrees;
		private final float mToDegrees;
		private final float mCenterX;
		private final float mCenterY;
		private final float mDepthZ;
		private final boolean mReverse;
		private Camera mCamera;

		/**
		 * Creates a new 3D rotation on the Y axis. The rotation is defined by
		 * its start angle and its end angle. Both angles are in degrees. The
		 * rotation is performed around a center point on the 2D space,
		 * definied by a pair of X and Y coordinates, called centerX and centerY.
		 * When the animation starts, a translation on the Z axis (depth) is
		 * performed. The length of the translation can be specified, as well as
		 * whether the translation should be reversed in time.
		 * 
		 * @param fromDegrees
		 *            the start angle of the 3D rotation
		 * @param toDegrees
		 *            the end angle of the 3D rotation
		 * @param centerX
		 *            the X center of the 3D rotation
		 * @param centerY
		 *            the Y center of the 3D rotation
		 * @param reverse
		 *            true if the translation should be reversed, false otherwise
		 */
		public RotateAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mCenterX = centerX;
			mCenterY = centerY;
			mDepthZ = depthZ;
			mReverse = reverse;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// The camera is created here, so applyTransformation only works once the framework has
			// initialized the animation.
			mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float fromDegrees = mFromDegrees;
			// Linear angle between the ends, e.g. 90 to 180 at t = 0.5 gives 135 degrees.
			float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;

			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;
			final Matrix matrix = t.getMatrix();

			// save and restore keep the per-frame depth and rotation from building up in the
			// shared camera.
			camera.save();
			if (mReverse) {
				camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
			} else {
				camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
			}
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Moving the pivot to the origin before the rotation and back after turns the card
			// about its own centre.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	public Bitmap convertBmp(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		Matrix matrix = new Matrix();
		// Scale x by -1 gives a horizontal mirror; createBitmap offsets the result back into
		// positive space.
		matrix.postScale(-1, 1); // 镜像水平翻转
		Bitmap convertBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
		return convertBmp;
	}

	public interface ScaleAnimationEndCallback {
		void onScaleEnd(int visibility, int index);
	}

	public interface TranslateAnimationEndCallback {
		void onTranslateEnd(int direction);
	}

	public interface RotateAnimationEndCallback {
		void onRotateEnd(boolean isReverse);
	}
}
