package com.galbedex.sm.module.quesnews.ques.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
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

import com.galbedex.base.config.NetConfig;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.module.quesnews.ques.R;

/**
 * 自定义的View
 * 
 *
 */
public class RotateTarotImageView extends AppCompatImageView {
	/** 是否是已经旋转构成是正牌 */
	private boolean	 isRotated;
	/** 加载好的图片 */
	private Bitmap	 loadedBtimap;
	/** 用来里面上下文对象 */
	private Context  context;
	/** 发签图像的url */
	private String   tarotUrl;
	/** 用来记录缩放开始位置  */
	protected int    scaleIndex;
	private static final String TAG = "RotateTarotImageView";
	
	/**
	 * 实现这个接口的回调 - 图片缩放动画完成回调
	 */
	public interface ScaleAnimationEndCallback{
		public void onScaleEnd(int visibility,int scaleIndex);
	}
	
	/** 
	 * 实现这个接口的回调 - 图片位移动画完成的回调 
	 */
	public interface TranslateAnimationEndCallback{
		/** 回调 */
		public void onTranslateEnd(int direction);
	}
	
	/** 
	 * 实现这个接口的回调  - 图片旋转动画完成回调 
	 */
	public interface RotateAnimationEndCallback{
		/** 用来响应这个回调 */
		public void onRotateEnd(boolean rotate,int rotateIndex);
	}
	
	private ScaleAnimationEndCallback     scaleCallback;
	private TranslateAnimationEndCallback  transCallback;
	private RotateAnimationEndCallback     rotateCallback;
	
	private int rotateIndex;

	/**
	 * 必须重写了这个构造方法
	 * @param context
	 * @param attrs
	 */
    public RotateTarotImageView(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

    public RotateTarotImageView(Context context) {
    	super(context);
    	this.context=context;
	}

    public RotateTarotImageView(Context context,AttributeSet attrs,int defStyleAttr) {
    	super(context, attrs, defStyleAttr);
    	this.context=context;
	}
    
    /**
     * set缩放回调
     * @param scaleCall
     * @param scaleStartIndex
     */
    public void setCallback(ScaleAnimationEndCallback scaleCall,int scaleStartIndex) {
    	this.scaleCallback=scaleCall;
    	this.scaleIndex=scaleStartIndex;
	}
    /** set平移回调 */
    public void setTransCallback(TranslateAnimationEndCallback transCall) {
    	this.transCallback=transCall;
	}
    /**
     * set旋转回调
     * @param rotateCall
     */
    public void setRotateCallback(RotateAnimationEndCallback rotateCall,int rotateIndex) {
    	this.rotateCallback=rotateCall;
    	this.rotateIndex   =rotateIndex;
	}
    /**
     * 开启旋转动画
     * @param url
     */
  	public void startRotate(String url) {
  		if (!TextUtils.isEmpty(url)) {
  			//不是完整地址时补全前缀
  			if (!url.startsWith("http:") && !url.startsWith("https:")) {
  				if (url.contains("media")) {
					// A relative path that contains "media" gets this fixed host prefix, and any
					// other relative path gets NetConfig.GET_URL_BASC_MEDIA.
					url = "http://test.example/sm/"+url;
				}else{
					url = NetConfig.GET_URL_BASC_MEDIA+url;
				}
  			}
  			this.tarotUrl=url;
		}
  		// The first half always turns 0 to 90 degrees, which leaves the card edge-on. The sign of
  		// position decides which image SwapViews puts on before the second half: -1 restores the
  		// card back (ic_tarot), and 0 loads tarotUrl.
  		if (isRotated) {
  			applyRotation(-1, 0, 90);
		}else{
			applyRotation(0, 0, 90);
		}
  		//改变标识
  		isRotated=!isRotated;
	}
  	
  	/**
	 * 开启缩放
	 */
	public void startScale(int offLineOrOnline) {
		Animation scaleAnim;
		//判断当前控件是否显示
		if (this.getVisibility()==View.VISIBLE) {//显示状态，需要改变为隐藏
			//直接消失吧
			scaleAnim=AnimationUtils.loadAnimation(context, R.anim.my_scale_in_action);
			scaleAnim.setAnimationListener(new AniListener(0));
			this.startAnimation(scaleAnim);
		}else{
			scaleAnim=AnimationUtils.loadAnimation(context, R.anim.my_scale_out_action);
			scaleAnim.setAnimationListener(new AniListener(1));
			this.startAnimation(scaleAnim);
		}
	}

    /**
     * One listener serves all animation kinds, keyed by mPosition. 0 means hide-scale, 1 means
     * show-scale, 2 means translate, and 3 means rotate.
     */
    private class AniListener implements Animation.AnimationListener{
    	private final int mPosition;
    	/** 移动的方向,只需要记录一个就可以了 */
		private int directionOfTrans;

    	public AniListener(int position) {
    		this.mPosition=position;
		}
    	
    	public AniListener(int position ,int direction) {
    		this.mPosition=position;
    		this.directionOfTrans=direction;
		}
    	
		@Override
		public void onAnimationStart(Animation animation) {
			//需要根据情况
			if (1==mPosition) {
				Log.d(TAG, "onAnimationStart "+mPosition);	
				//显示出来
				RotateTarotImageView.this.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			//先判断是否是隐藏的形式
			if (mPosition==0) {
				RotateTarotImageView.this.setVisibility(View.GONE);
			}
			//回调
			if (scaleCallback!=null) {
				if (mPosition==0) {
					scaleCallback.onScaleEnd(View.GONE, scaleIndex);
				}else if(1==mPosition) {
					scaleCallback.onScaleEnd(View.VISIBLE, scaleIndex);
				}
			}
			
			//判断transCallback是否为null
			if (2==mPosition&&transCallback!=null) {
				//记录一下方向
				if (2==directionOfTrans) {
					transCallback.onTranslateEnd(directionOfTrans);
				}else if (3==directionOfTrans) {
					transCallback.onTranslateEnd(directionOfTrans);
				}else if (0 ==directionOfTrans) {
					transCallback.onTranslateEnd(directionOfTrans);
				}else if (1 ==directionOfTrans) {
					transCallback.onTranslateEnd(directionOfTrans);
				}
					
			}
			
			//旋转回调
			if (mPosition==3&&rotateCallback!=null) {
				rotateCallback.onRotateEnd(isRotated,rotateIndex);//含有该标识位
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	}
    
    
	private void applyRotation(int position, float start, float end) {
		final float centerX = getWidth() / 2.0f;
		final float centerY = getHeight() / 2.0f;
		// The depth 410 is applied with reverse=true, so the card recedes from Z 0 to Z 410 as it
		// turns toward edge-on. SwapViews runs the mirror step, from 410 back to 0.
		final RotateAnimation rotateAnimation = new RotateAnimation(start, end, centerX, centerY, 410.0f, true);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(new AccelerateInterpolator());
		rotateAnimation.setAnimationListener(new DisplayNextView(position));
		startAnimation(rotateAnimation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// The swap is posted rather than run inline. The next animation then starts after this
			// one's end callback has returned, not from inside it.
			post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	  

	private class RotateAnimation extends Animation {
		private final float mFromDegrees;
		private final float mToDegrees;
		private final float mCenterX;
		private final float mCenterY;
		private final float mDepthZ;
		private final boolean mReverse;
		private Camera mCamera;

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
			mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float fromDegrees = mFromDegrees;
			// The angle is linear in the interpolated time. For example, 270 to 360 at t=0.5 gives
			// 315.
			float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;

			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;

			final Matrix matrix = t.getMatrix();

			// Camera state is saved and restored around the per-frame transform, so translations
			// do not pile up across frames.
			camera.save();
			if (mReverse) {
				camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
			} else {
				camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
			}
			
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// The rotation pivots on the view centre: the matrix shifts the centre to the origin,
			// rotates, then shifts it back.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			// The size is read at swap time, not taken from applyRotation. This lets the second
			// half use the current width and height.
			final float centerX = getWidth() / 2.0f;
			final float centerY = getHeight() / 2.0f;
			RotateAnimation rotateAnimation;

			if (mPosition > -1) {
				 ImageLoader.getInstance().load(context, tarotUrl, R.drawable.icon_default_vertical, (ImageView) RotateTarotImageView.this);
				// Both branches turn 270 to 360, which continues from edge-on to flat without
				// showing a mirrored image. Only the image set beforehand differs.
				rotateAnimation = new RotateAnimation(270, 360, centerX, centerY, 410.0f, false);
			} else {
				 setImageResource(R.drawable.ic_tarot);
				rotateAnimation = new RotateAnimation(270, 360, centerX, centerY, 410.0f, false);
			}

			rotateAnimation.setDuration(500);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setInterpolator(new DecelerateInterpolator());
			// Tag 3 makes AniListener fire rotateCallback when the flip ends. It passes the flag
			// already toggled by startRotate and the index given to setRotateCallback.
			rotateAnimation.setAnimationListener(new AniListener(3));
			
			startAnimation(rotateAnimation);
		}
	}

	/** 水平翻转图片
	 * 
	 * @param bmCopy
	 * @return */
	public Bitmap convertBmp(Bitmap bmCopy) {
		// Scaling x by -1 mirrors the image horizontally. createBitmap returns a new bitmap, and
		// the input is left as it is.
		int w = bmCopy.getWidth();
		int h = bmCopy.getHeight();
		
		//水平镜像的处理
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1);
		Bitmap operBmp = Bitmap.createBitmap(bmCopy, 0, 0, w, h, matrix, true);
		return operBmp;

	}
	
	/**
	 * 取消所有动画，设置真实图片
	 */
	public void cleanAnimAndRealBmp() {
		//然后将动画取消
		this.clearAnimation();
		
		if (loadedBtimap!=null) {
			setImageBitmap(loadedBtimap);//设置真实图片
		}
	}
	
	/**
	 * 取消所有动画，设置翻转图片
	 */
	public void cleanAnimAndConvertBmp() {
		//然后将动画取消
		this.clearAnimation();
		if (loadedBtimap!=null) {
			try {
				
				this.setImageBitmap(convertBmp(loadedBtimap));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 设置是否选中
	 * @param rotateFlag the isRotated to set
	 */
	public void setRotated(boolean rotateFlag) {
		this.isRotated = rotateFlag;
	}

	/** 开启位移动画 */
	public void startTranslate(float xDelat,float yDelat,int direction) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, xDelat, 0, yDelat);
		translateAnimation.setAnimationListener(new AniListener(2,direction));//移动的类型
		
		// Fill-after keeps the view drawn at the moved spot, while its layout position stays where
		// it was.
		translateAnimation.setFillAfter(true);//动画结束后，保持在该位置
		translateAnimation.setDuration(500);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		startAnimation(translateAnimation);
		
	}
	/**
	 * 开启位移+缩放的组合动画动画 
	 * @param xDelat
	 * @param yDelat
	 * @param direction
	 */
	public void startTransScale(float xDelat,float yDelat,int direction,float ratio) {
		AnimationSet animSet=new AnimationSet(true);
		//add插值器
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.setFillAfter(true);
		animSet.setDuration(500);
		
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0
	            , Animation.ABSOLUTE, xDelat, Animation.RELATIVE_TO_SELF, 0
	            , Animation.ABSOLUTE, yDelat);
		// The listener sits on the child translation, so the end callback is tied to it and not to
		// the whole set. AnimationSet(true) makes both children share the set's interpolator.
		translateAnimation.setAnimationListener(new AniListener(2, direction));
		animSet.addAnimation(translateAnimation);//加动画-移动
		
		// The scale pivots on the top-left corner, since no pivot is given. For example, a ratio
		// of 0.5 shrinks the view toward that corner.
		ScaleAnimation scaleAnimation=new ScaleAnimation(1, ratio, 1, ratio);
		animSet.addAnimation(scaleAnimation);
		//开启组合动画
		setAnimation(animSet);
		animSet.startNow();
		// setAnimation alone does not redraw the view, and the set runs only when it is drawn.
		invalidate();
	}
	
}
