/*
 * Runs a tarot draw inside an absolute-positioned container. A centred card, when clicked, becomes
 * 22 cards that spin out to random spots and back. Two cards then glide to the top-left and right
 * edges, where two stacks of 11 draggable cards are laid out. AnimationSetListener passes control
 * from one stage to the next as each animation ends. moveTo turns up to three dragged cards into
 * Rotate3dImageView cards in a bottom row, using a shuffled order kept in tarotNum, and join
 * counts the rest until they are cleared. zero must run first because it sets the card size that
 * every later stage reuses.
 */
package com.galbedex.sm.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.TarotDivinationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TarotDivinationAnimation implements DragableMoveView.DragableMoveViewListener {
	private Context mContext;
	private ViewGroup mContainer;
	/**
	 * Container position on screen, read once here and used as the origin for random targets and
	 * slot positions.
	 */
	private int mContainerX;
	private int mContainerY;
	private Animation animation_rotate,animation_translate;
	private AnimationSet animationSet;
	private int imgHeight,imgWidth;//塔罗图片拖动时的高度与宽度
	private int[] degrees,xdeltas,ydeltas;//塔罗图片拖动时的旋转角度与x轴y轴移动距离
	private List<ImageView> imgs;//用于记录塔罗
	/**
	 * Shuffled 0..21 built lazily by third or fouth; moveTo reads tarotNum[location] to pick the
	 * card shown for a selection.
	 */
	private int[] tarotNum = null;//用于记录塔罗牌的顺序
	/**
	 * Filled by third(11,2) and then third(11,1), so indices 0-10 hold the right stack and 11-21
	 * the left stack.
	 */
	private List<DragableMoveView> dragImgs = new ArrayList<DragableMoveView>();//拖动塔罗图片集合
	private int selectTarotNum = 0;//选中塔罗牌数量
	private List<Rotate3dImageView> rotateImgs = new ArrayList<Rotate3dImageView>();//翻转的View集合
	private int tarotJoinNum = 0;//已经合并的塔罗牌数量
	private List<ImageView> emptyTarot = new ArrayList<ImageView>();//空白的塔罗
	private TarotDivinationAnimation tda = this;//记录对TarotDivinationAnimation的引用，用于View内部的方法调用
	public TarotDivinationAnimation(Context mContext, ViewGroup mContainer){
		this.mContext = mContext;
		this.mContainer = mContainer;
		int[] location = new int[2];
		mContainer.getLocationOnScreen(location);
		mContainerX = location[0];
		// Subtracting the status and title bar height gives a vertical origin that matches the
		// container's content area rather than the raw screen top.
		mContainerY = location[1]-getStatusAndTitleBarHeight(mContext);
	}
	/*塔罗在容器中间*/
	public void zero(){
		ImageView mImageView = new ImageView(mContext);
		// Card height is a quarter of the container and width keeps a 69:111 ratio; for a
		// container 888 high this gives 222 by 138.
		imgHeight = mContainer.getHeight()/4;
		imgWidth = imgHeight * 69 / 111;
		// The left and top offsets centre the card in the container; first and second start from
		// this same centred spot.
		LayoutParams layoutParams = new LayoutParams(imgWidth,imgHeight,mContainer.getWidth()/2-imgWidth/2,mContainer.getHeight()/2-imgHeight/2);
		mImageView.setLayoutParams(layoutParams);
		mImageView.setBackgroundResource(R.drawable.tarot);
		mImageView.setClickable(true);
		mImageView.setFocusable(true);
		mImageView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
		mImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//鸟朝中天，四散开来
				tda.first(22);
				mContainer.removeView(mImageView);
			}
		});
		mContainer.addView(mImageView);
	}
	/*鸟朝中天，四散开来*/
	public void first(final int counts){
		degrees = new int[counts];xdeltas = new int[counts]; ydeltas = new int[counts];
		imgs = new ArrayList<ImageView>();
		for(int i=0;i<counts;i++){
			// Each random angle and offset is stored by index so the FIRST_TYPE listener can build
			// the reverse animation back to centre.
			int toDegrees = getRandom(0,360);
			degrees[i] = toDegrees;
			animation_rotate = new RotateAnimation(0, toDegrees,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			animation_rotate.setRepeatCount(0);
			animation_rotate.setDuration(1000);
			int toXDelta = getRandom(mContainerX,mContainerX+mContainer.getWidth());
			// The random screen x is made relative to the container centre; with mContainerX 0 and
			// width 600, a pick of 450 becomes a move of 150.
			toXDelta -= mContainerX + mContainer.getWidth() / 2;
			xdeltas[i] = toXDelta;
			int toYDelta = getRandom(mContainerY,mContainerY+mContainer.getHeight());
			toYDelta -= mContainerY + mContainer.getHeight() / 2;
			ydeltas[i] = toYDelta;
			animation_translate = new TranslateAnimation(0, toXDelta, 0, toYDelta);
			animation_translate.setRepeatCount(0);
			animation_translate.setDuration(1000);
			
			ImageView img = new ImageView(mContext);
			LayoutParams layoutParams = new LayoutParams(imgWidth,imgHeight,mContainer.getWidth()/2-imgWidth/2,mContainer.getHeight()/2-imgHeight/2);
			img.setLayoutParams(layoutParams);
			img.setBackgroundResource(R.drawable.tarot);
			mContainer.addView(img);
			imgs.add(img);
			animationSet = new AnimationSet(true);
			animationSet.addAnimation(animation_rotate);
			animationSet.addAnimation(animation_translate);
			// The listener's constructor reads degrees, xdeltas and ydeltas at index i, so those
			// arrays must be filled before this line, as they are above.
			animationSet.setAnimationListener(new AnimationSetListener(AnimationSetListener.FIRST_TYPE,i,img));
			img.startAnimation(animationSet);
		}
	}
	/*塔罗居中*/
	private void second(int counts){
		for(int i=0;i<counts;i++){
			ImageView mImageView = new ImageView(mContext);
			LayoutParams layoutParams = new LayoutParams(imgWidth,imgHeight,mContainer.getWidth()/2-imgWidth/2,mContainer.getHeight()/2-imgHeight/2);
			mImageView.setLayoutParams(layoutParams);
			mImageView.setBackgroundResource(R.drawable.tarot);
			//居中时左右分开一定间隔,即x轴不为0
			int toXDelta = 0;
			int toYDelta = 0;
			// Card 0 ends in the top-left corner; card 1 ends at the right edge with its top at
			// imgHeight plus a fifth of it, the spot where third(11,2) stacks.
			if(i==0){
				//居中向左偏移
				toXDelta = -mContainer.getWidth()/2+imgWidth/2;
				//摆放位置为上方，所以上移一半
				toYDelta = -mContainer.getHeight()/2+imgHeight/2;
			}else{
				toXDelta = mContainer.getWidth()/2-imgWidth/2;
				//摆放位置为下方，所以下移一半+相隔高度的一半
				toYDelta = -mContainer.getHeight()/2+imgHeight/2*3+imgHeight/5;
			}
			animation_translate = new TranslateAnimation(0, toXDelta, 0, toYDelta);
			animation_translate.setRepeatCount(0);
			animation_translate.setDuration(2000);
			animationSet = new AnimationSet(true);
			animationSet.addAnimation(animation_translate);
			animationSet.setAnimationListener(new AnimationSetListener(AnimationSetListener.THIRD_TYPE,i,mImageView));
			// setAnimation rather than startAnimation, so the move starts when the view is drawn
			// after addView below.
			mImageView.setAnimation(animationSet);
			mContainer.addView(mImageView);
			imgs.add(mImageView);
		}
	}
	/*将塔罗牌摆放在指定位置*/
	private void third(int counts,int leftOrRight){
		if(tarotNum==null){
			tarotNum = getSequence(22);
		}
		int move = 0;
		int xPosition = mContainerX;
		// xPosition and yPosition mark the bottom-left slot; they go to every card as the first
		// drop target and place the left stack's empty marker.
		int yPosition = mContainer.getHeight()-imgHeight;
		LayoutParams layoutParams = null;
		if(leftOrRight==1){
			layoutParams = new LayoutParams(
					imgWidth,imgHeight,mContainerX,mContainerY);
			// The step is the container width split into counts+4 parts, for example 600/15 = 40,
			// and it is negative for the right stack; each card gets it along with its index.
			move = mContainer.getWidth()/(counts+4);
		}else if(leftOrRight==2){
			layoutParams = new LayoutParams(
					imgWidth,imgHeight,mContainer.getWidth()-imgWidth,imgHeight+imgHeight/5);
			move = -mContainer.getWidth()/(counts+4);
		}
		DragableMoveView dmv = null;
		for(int i=0;i<counts;i++){
			if(leftOrRight==1){
				dmv  = new DragableMoveView(mContext, xPosition,yPosition,i,move,imgWidth, imgHeight, leftOrRight,mContainerX,mContainerY, this,(TarotDivinationActivity) mContext);
			}else if(leftOrRight==2){
				dmv = new DragableMoveView(mContext, xPosition,yPosition,i,move,imgWidth, imgHeight, leftOrRight,mContainer.getWidth()-imgWidth, imgHeight+imgHeight/5,this,(TarotDivinationActivity) mContext);
			}
			// Every card in one stack shares the same LayoutParams, so the whole stack starts at
			// one spot.
			dmv.setLayoutParams(layoutParams);
			dmv.setBackgroundResource(R.drawable.tarot);
			mContainer.addView(dmv);
			dragImgs.add(dmv);
		}
		if(leftOrRight==1){
			Log.d("ddd", xPosition+" third "+yPosition);
			LayoutParams l3 = new LayoutParams(imgWidth,imgHeight,xPosition,yPosition);
			ImageView mImageView = new ImageView(mContext);
			mImageView.setBackgroundResource(R.drawable.empty_tarot);
			// Index 0 puts the empty marker first among the container's children, so it is drawn
			// behind the cards.
			mContainer.addView(mImageView,0,l3);
			emptyTarot.add(mImageView);
		}
	}
	/*将塔罗牌摆放至选择区域*/
	private void fouth(int counts){
		if(tarotNum==null){
			tarotNum = getSequence(22);
		}
	}
	
	/*第一个动画监听器，用于循环*/
	private class AnimationSetListener implements Animation.AnimationListener{
		public static final int FIRST_TYPE = 1;
		public static final int SECOND_TYPE = 2;
		public static final int THIRD_TYPE = 3;
		private Animation animation_rotate,animation_translate;
		private AnimationSet animationSet;
		private int location;
		private ImageView mImageView;
		private int listenerType = 0;
		public AnimationSetListener(int type){
			this.listenerType = type;
		}
		public AnimationSetListener(int type,int location,ImageView mImageView){
			this.listenerType = type;
			this.location = location;
			this.mImageView = mImageView;
			if(FIRST_TYPE==type){
				// The reverse move runs from the stored angle and offset back to zero over 2000
				// ms, undoing the 1000 ms outward move.
				animation_rotate = new RotateAnimation(degrees[location], 0, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
				animation_rotate.setRepeatCount(0);
				animation_rotate.setDuration(2000);
				animation_translate = new TranslateAnimation(xdeltas[location], 0, ydeltas[location], 0);
				animation_translate.setRepeatCount(0);
				animation_translate.setDuration(2000);
				animationSet = new AnimationSet(true);
				animationSet.addAnimation(animation_rotate);
				animationSet.addAnimation(animation_translate);
				animationSet.setAnimationListener(new AnimationSetListener(SECOND_TYPE,location,mImageView));
			}
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			//循环执行
			if(FIRST_TYPE==listenerType){
				// Starts the prepared return animation, whose SECOND_TYPE listener takes over when
				// it ends.
				imgs.get(location).startAnimation(animationSet);
			}else if(SECOND_TYPE==listenerType){
				//将所有添加进去的ImageView从容器中删除，执行塔罗居中
				if((location)==imgs.size()-1){
					for(int i=0;i<imgs.size();i++){
						mContainer.removeView(imgs.get(i));
					}
					imgs.clear();
					second(2);
				}
			}else if(THIRD_TYPE == listenerType){
				// Only card 1 finishing builds the stacks. The right stack is laid out first, so
				// it takes dragImgs indices 0-10.
				if(location==0){
					
				}else if(location==1){
					for(int i = 0;i<imgs.size();i++){
						mContainer.removeView(imgs.get(i));
					}
					imgs.clear();
					third(11,2);
					third(11,1);
				}
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
	}
	@Override
	public void moveTo(int location,int gravity) {
		System.out.println(location+" moveTo "+gravity);
		if(1==gravity){
			// Left-stack cards sit 11 places later in dragImgs and tarotNum, so left index 3
			// becomes 14.
			location +=11;
		}
		selectTarotNum++;
		// Picks 1, 2 and 3 go to the bottom row at the left edge, the centre and the right edge.
		int xLocation = 0 ,yLocation = mContainer.getHeight()-imgHeight;
		if(1==selectTarotNum){
			xLocation = mContainerX;
		}else if(2==selectTarotNum){
			xLocation = mContainer.getWidth()/2-imgWidth/2;
		}else if(3==selectTarotNum){
			xLocation = mContainer.getWidth()-imgWidth;
		}
		LayoutParams layoutParams = new LayoutParams(imgWidth,imgHeight,xLocation,yLocation);
		// The card shown is tarotNum[location], the shuffled value, not the stack position.
		Rotate3dImageView riv = new Rotate3dImageView(mContext,tarotNum[location],selectTarotNum,mContainer,mContainer.getWidth(),mContainer.getHeight(),(TarotDivinationActivity)mContext,(TarotDivinationActivity)mContext);
		riv.setLayoutParams(layoutParams);
		riv.setBackgroundResource(R.drawable.tarot);
		mContainer.addView(riv);
		rotateImgs.add(riv);
		DragableMoveView dmv = dragImgs.get(location);
		mContainer.removeView(dmv);
		// Removes the newest empty marker; earlier markers were already removed by the same call,
		// so the last entry always refers to the current target slot.
		mContainer.removeView(emptyTarot.get(emptyTarot.size()-1));
		// After the first or second pick, a new empty marker goes to the next slot and every drag
		// card gets that slot as its new target.
		if(selectTarotNum<3){
			if(1==selectTarotNum){
				xLocation = mContainer.getWidth()/2-imgWidth/2;
			}else if(2==selectTarotNum){
				xLocation = mContainer.getWidth()-imgWidth;
			}
			Log.d("ddd", "moveTo:location "+location+"  gravity "+gravity);
			Log.d("ddd", xLocation+" xLocation moveTo yLocation "+yLocation);
			LayoutParams l3 = new LayoutParams(imgWidth,imgHeight,xLocation,yLocation);
			ImageView mImageView = new ImageView(mContext);
			mImageView.setBackgroundResource(R.drawable.empty_tarot);
			mContainer.addView(mImageView,0,l3);
			emptyTarot.add(mImageView);
			//将终点位置回传
			for(int i=0;i<dragImgs.size();i++){
				dragImgs.get(i).setToPosition(xLocation, yLocation);
			}
		}else{
			for(int i=0;i<dragImgs.size();i++){
				dragImgs.get(i).join();
			}
			for(int i=0;i<emptyTarot.size();i++){
				mContainer.removeView(emptyTarot.get(i));
			}
		}
	}
	@Override
	public void join(int location,int gravity) {
		tarotJoinNum++;
		// 19 is the 22 cards laid out by third less the three picked in moveTo; only then are the
		// drag cards cleared and the picked cards moved.
		if(tarotJoinNum==19){
			for(int i=0;i<dragImgs.size();i++){
				mContainer.removeView(dragImgs.get(i));
			}
			dragImgs.clear();
			for(int i=0;i<rotateImgs.size();i++){
				rotateImgs.get(i).firstTopMove();
			}
		}
	}
	/**
	     * 获取N-M之间的随机数
	     * @param Min
	     * @param Max
	     * @return
	     */
	    public static int getRandom(int Min,int Max){
	        Random random = new Random();
	        // Max must be positive for nextInt. With Min 0 the modulo leaves the result unchanged,
	        // so getRandom(0,360) gives 0 to 359.
	        int number = random.nextInt(Max) % (Max - Min + 1) + Min;
	        return number;
	    }
	    public static int getStatusAndTitleBarHeight(Context context){
	    	Activity ac = (Activity) context;
	    	Rect frame = new Rect();
	    	ac.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    	int statusBarHeight =frame.top;
	    	int contentTop = ac.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
	    	int titleBarHeight = contentTop - statusBarHeight;
	    	// The sum reduces to the content view's top; a frame top of 50 and a content top of
	    	// 100 give 50 + 50 = 100.
	    	return statusBarHeight+titleBarHeight;
	    }
	    public static int[] getSequence(int no) {
			int i, p;
			int t;
			int[] bm = new int[no];
			for (i = 0; i < no; i++) {
				bm[i] = i;
			}
			Random random = new Random();
			// Each position is swapped with a random one, so the result stays a permutation of
			// 0..no-1.
			for (i = 0; i < no; i++) {
				p = random.nextInt(no);
				t = bm[i];
				bm[i] = bm[p];
				bm[p] = t;
			}
			return bm;
		}
}
