/*
 * A tarot card view that slides into one of three slots inside a container, gets a text label
 * there, and on its first tap plays a two-half 3D flip that shows the card face, read from a cache
 * or the network. After a 500 ms delay the constructor draws a random upright or reversed
 * orientation and sends message 0, which only loads the face; the flip's second half sends message
 * 1, which loads it again and shows it. Movement is a chain of animations whose end callbacks,
 * keyed by a step number, start the next step, fix the view's layout position and finally notify
 * the owner. After the flip ends, taps go to the result listener instead.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.TarotDivinationActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

public class Rotate3dImageView extends ImageView implements View.OnClickListener {
	// 背景视图容器
	private ViewGroup mContainer;
	// 容器宽度高度
	private int mContainerW, mContainerH;
	// 牌的编号
	private int tarotNo;
	// 是否允许点击切换视图
	private boolean isClickToSwap = true;
	// 选择的牌是第几张
	private int selectTarotNum;
	// 是否异倒
	private boolean isReversal = false;
	// 上下文
	private Context mContext;
	// 算完所有动画
	private int aniEnd = 1;

	/**
	 * Receives the card number and orientation on taps once the flip has finished; may be null.
	 */
	private ResultClickListener rcl;
	/**
	 * Told when slot 1's card finishes its last move; it is called without a null check, so it
	 * must be non-null for that card.
	 */
	private Rotate3dImageViewListener rivl;
	
	/**
	 * Runs on the thread that built the view. Message 0 starts a download that only fills the
	 * cache; message 1 starts one that also sets the drawable. Both choose the reversed or upright
	 * folder from isReversal and name the file by tarotNo.
	 */
	private Handler myHandler = new Handler() {
		// 匿名内部类
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (isReversal) {
					new DownloadImageTask(false)
							.execute("http://test.host.example/sm/Tarot/desc/"
									+ tarotNo + ".jpg");
				} else {
					new DownloadImageTask(false)
							.execute("http://test.host.example/sm/Tarot/asc/"
									+ tarotNo + ".jpg");
				}
			} else if (msg.what == 1) {
				if (isReversal) {
					new DownloadImageTask(true).execute("http://test.host.example/sm/Tarot/desc/"
							+ tarotNo + ".jpg");
				} else {
					new DownloadImageTask(true).execute("http://test.host.example/sm/Tarot/asc/"
							+ tarotNo + ".jpg");
				}
			}
		}
	};

	public Rotate3dImageView(Context context) {
		super(context);
	}

	public Rotate3dImageView(Context context, int tno, int selectTarotNum,
			ViewGroup container, int containerW, int containerH,
			ResultClickListener rcl, Rotate3dImageViewListener rivl) {
		super(context);
		mContext = context;
		// tno is zero-based and the stored number is one higher, so tno 0 loads image 1 and is
		// reported as 1 to resultClick.
		tarotNo = tno + 1;
		this.selectTarotNum = selectTarotNum;
		mContainer = container;
		mContainerW = containerW;
		mContainerH = containerH;
		this.rcl = rcl;
		this.rivl = rivl;
		this.myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// This local shadows the field; nextInt(2) gives 0 or 1, so a card is reversed
				// about half the time, and the field is only ever set to true here.
				int isReversal=new Random().nextInt(2);
				if(isReversal==1){
					Rotate3dImageView.this.isReversal=true;
				}
				myHandler.sendEmptyMessage(0);
			}
		}, 500);
	}

	/**
	 * 第一次从上往下移动
	 */
	public void firstTopMove() {
		// Needs a laid-out view, since getHeight and getTop are 0 before layout. With a container
		// 1000 high, a card 200 high and top 0, the drop is 500 - 300 - 0 = 200. Its end starts
		// step 1.
		TranslateAnimation animation_translate1 = new TranslateAnimation(0, 0,
				0, (mContainerH / 2) - (getHeight() / 2) * 3 - getTop());
		animation_translate1.setRepeatCount(0);
		animation_translate1.setDuration(2000);
		AnimationSet animationSet1 = new AnimationSet(true);
		animationSet1.addAnimation(animation_translate1);
		animationSet1.setAnimationListener(new AnimationSetListener(1));
		startAnimation(animationSet1);
	}

	/**
	 * The label row is as wide as the card and placed at (x, y) with AbsoluteLayout parameters, so
	 * the container is expected to be an AbsoluteLayout.
	 */
	private void addTextView(String text, int x, int y) {
		LinearLayout ll = new LinearLayout(mContext);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, x, y);
		ll.setLayoutParams(params);
		ll.setGravity(Gravity.CENTER);

		TextView textView = new TextView(mContext);

		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lllp);

		textView.setTextColor(0xfffdd197);
		textView.setText(text);
		ll.addView(textView);

		mContainer.addView(ll);
		requestLayout();
		// 必须是LinearLayout之后才允许点击进行图片的翻转
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		System.out.println("====>"+isClickToSwap);
		// isClickToSwap stays true until step 5 ends, so taps during the flip start it again.
		if (isClickToSwap) {
			applyRotation(0, 0, 90);
		}else{
			if(rcl!=null){
				System.out.println("====>resultClick");
				rcl.resultClick(tarotNo, isReversal);
			}
		}
	}

	/**
	 * Setup a new 3D rotation on this view.
	 * 
	 * @param position
	 *            unused
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the view
		final float centerX = getWidth() / 2.0f;
		// Turns from 0 to 90 degrees about the view's centre over one second; fillAfter holds the
		// end state until step 4 posts SwapViews for the second half.
		final float centerY = getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 310.0f, true);
		rotation.setDuration(1000);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new AnimationSetListener(4));
		startAnimation(rotation);
	}

	/**
	 * Second half of the flip: message 1 loads and shows the face, then the view turns from 270 to
	 * 360 degrees, slowing down; step 5 ends it.
	 */
	private final class SwapViews implements Runnable {

		public SwapViews() {

		}

		@Override
		public void run() {
			myHandler.sendEmptyMessage(1);
			final float centerX = getWidth() / 2.0f;
			final float centerY = getHeight() / 2.0f;

			Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360,
					centerX, centerY, 310.0f, false);
			rotation.setDuration(1000);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new AnimationSetListener(5));
			startAnimation(rotation);
		}
	}

	/**
	 * Step numbers: 1 is the first drop, 2 the slot move, 3 the centring of slot 1, 4 and 5 the
	 * two flip halves. Each end that does not return early adds one to aniEnd.
	 */
	private class AnimationSetListener implements Animation.AnimationListener {
		private int animationNo;

		public AnimationSetListener(int animationNo) {
			this.animationNo = animationNo;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// A TranslateAnimation moves only the drawing, so the layout is set to where the drop
			// ended before the next move starts from there.
			if (1 == animationNo) {
				// 第一次从上往下移动
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						getWidth(), getHeight(), getLeft(),
						(mContainerH / 2) - (getHeight() / 2) * 3);
				setLayoutParams(params);

				if (1 == selectTarotNum) {
					// 第二次移动
					Animation animation_translate2 = new TranslateAnimation(0,
							0, 0, (getHeight() / 2) * 3);
					animation_translate2.setRepeatCount(0);
					animation_translate2.setDuration(1000);
					AnimationSet animationSet2 = new AnimationSet(true);
					animationSet2.addAnimation(animation_translate2);
					animationSet2.setAnimationListener(new AnimationSetListener(
							2));
					startAnimation(animationSet2);
				} else if (2 == selectTarotNum) {
					// 第二次移动
					int x = -((getHeight() - getWidth()) / 2 + getWidth());
					Animation animation_translate4 = new TranslateAnimation(0,
							x, 0, 0);
					animation_translate4.setRepeatCount(0);
					animation_translate4.setDuration(2000);
					AnimationSet animationSet4 = new AnimationSet(true);
					animationSet4.addAnimation(animation_translate4);
					animationSet4.setAnimationListener(new AnimationSetListener(
							2));
					startAnimation(animationSet4);
				} else if (3 == selectTarotNum) {
					// 第二次移动
					int y = mContainerW / 2 + getHeight() / 2 - getLeft();
					Animation animation_translate5 = new TranslateAnimation(0,
							y, 0, 0);
					animation_translate5.setRepeatCount(0);
					animation_translate5.setDuration(2000);
					AnimationSet animationSet5 = new AnimationSet(true);
					animationSet5.addAnimation(animation_translate5);
					animationSet5.setAnimationListener(new AnimationSetListener(
							2));
					startAnimation(animationSet5);
				}
			} else if (2 == animationNo) {
				// Top is set to mContainerH / 2, where the extra 3 * (height / 2) drop ended,
				// before the sideways slide.
				if (1 == selectTarotNum) {
					// 第三次居中移动
					AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(
							getWidth(), getHeight(), getLeft(),
							(mContainerH / 2));
					setLayoutParams(params2);

					Animation animation_translate3 = new TranslateAnimation(0,
							mContainerW / 2 - getWidth() / 2, 0, 0);
					animation_translate3.setRepeatCount(0);
					animation_translate3.setDuration(1000);
					AnimationSet animationSet3 = new AnimationSet(true);
					animationSet3.addAnimation(animation_translate3);
					animationSet3.setAnimationListener(new AnimationSetListener(
							3));
					startAnimation(animationSet3);
				} else if (2 == selectTarotNum) {
					// 固定位置并显示标签
					clearAnimation();
					// aniEnd counts finished steps. At 3 this end is treated as a repeat: the
					// counter goes back to 1 and the card is neither placed again nor labelled.
					if (aniEnd == 3) {
						aniEnd = 1;
						return;
					}
					// With a container 720 wide, height 200 and width 120, left is 360 - 100 - 120
					// = 140, so the card's right edge sits 40 short of the centre card's left edge
					// at 300.
					AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(
							getWidth(), getHeight(), mContainerW / 2
									- (getHeight() / 2) - getWidth(),
							getTop());
					setLayoutParams(params2);

					addTextView("现在", mContainerW / 2 - (getHeight() / 2)
							- getWidth(), getBottom());
				} else if (3 == selectTarotNum) {
					// 固定位置并显示标签
					clearAnimation();
					if (aniEnd == 3) {
						aniEnd = 1;
						return;
					}
					// With the same numbers, left is 360 + 100 = 460, leaving a 40 gap after the
					// centre card, which ends at 420.
					AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(
							getWidth(), getHeight(), mContainerW / 2
									+ (getHeight() / 2), getTop());
					setLayoutParams(params2);

					addTextView("未来", mContainerW / 2 + (getHeight() / 2),
							getBottom());
				}
			} else if (3 == animationNo) {
				if (1 == selectTarotNum) {
					// 固定位置并显示标签
					clearAnimation();
					if (aniEnd == 2) {
						aniEnd = 1;
						// Returning here also skips rivl.animationEnd() and the aniEnd increment.
						return;
					}
					AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(
							getWidth(), getHeight(), mContainerW / 2
									- (getWidth() / 2), mContainerH / 2);
					setLayoutParams(params2);

					addTextView("过去", mContainerW / 2 - (getWidth() / 2),
							(mContainerH / 2 + getHeight()));
				}
				// Only slot 1 reaches step 3, so slots 2 and 3 never notify rivl.
				rivl.animationEnd();
			} else if (4 == animationNo) {
				// Posting runs the second half after this end callback has returned.
				post(new SwapViews());
			} else if (5 == animationNo) {
				// From now on taps go to rcl instead of flipping.
				isClickToSwap = false;
			}
			aniEnd++;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	public interface Rotate3dImageViewListener {
		public void animationEnd();
	}
	
	public interface ResultClickListener {
		public void resultClick(int tno, boolean isReversal);
	}

	/**
	 * Fetches a card face, trying the activity's bitmap cache before the network. A failed load is
	 * shown as the ic_stub drawable, and only bitmaps that came from the network are put into the
	 * cache.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
		private String url;
		private boolean isShowWebImage;
		private boolean isCache=false;

		public DownloadImageTask(boolean isShowWebImage) {
			this.isShowWebImage = isShowWebImage;
		}

		protected Drawable doInBackground(String... urls) {
			url=urls[0];
			// 先在缓存中找，不存在再从网络加载
			Bitmap bitmap=TarotDivinationActivity.get(urls[0]);
			Drawable drawable=null;
			if (bitmap==null) {
				drawable = loadImageFromNetwork(urls[0]);
			}else{
				isCache=true;
				drawable = new BitmapDrawable(bitmap);
			}

			return drawable;
		}

		protected void onPostExecute(Drawable result) {
			if (result == null) {
				result = mContext.getResources().getDrawable(R.drawable.ic_stub);
			}else{
				if (!isCache) {
					// The cache is keyed by the full image URL.
					TarotDivinationActivity.put(url, ((BitmapDrawable)result).getBitmap());
				}
			}
			if (isShowWebImage)
				setImageDrawable(result);
		}

		/**
		 * An IOException is logged and gives null, and the stream is closed in the finally block
		 * either way.
		 */
		private Drawable loadImageFromNetwork(String imageUrl) {
			Drawable drawable = null;
			InputStream is = null;
			try {
				is = new URL(imageUrl).openStream();
				drawable = Drawable.createFromStream(
						is, "image.jpg");
			} catch (IOException e) {
				Log.d("test", e.getMessage() + "");
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Log.d("test", e.getMessage() + "");
					}
				}
			}

			if (drawable == null) {
				Log.d("test", "null drawable");
			} else {
				Log.d("test", "not null drawable");
			}

			return drawable;
		}
	}
}
