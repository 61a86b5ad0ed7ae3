/*
 * Shows six full-screen guide images in a row, built without an XML layout. Each tap moves the
 * counter i forward and swaps in the next bitmap from BitmapCache. A tap on the sixth image
 * returns result code 2 and closes the screen. The back key is disabled, so tapping through to the
 * end is the only way out.
 */
package com.galbedex.sm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbedex.sm.R;
import com.galbedex.sm.util.BitmapCache;

public class GuideScreenActivity extends BaseActivity implements View.OnClickListener{
	
	ImageView image_ask_guide;
	/**
	 * Index of the guide page now shown, from 0 to 5.
	 */
	private int i=0;
	
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		LinearLayout linear = new LinearLayout(this);
		super.setContentView(linear);
		linear.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		image_ask_guide = new ImageView(this);
		// FIT_XY stretches each guide image to fill the whole screen, whatever its aspect ratio.
		image_ask_guide.setScaleType(ImageView.ScaleType.FIT_XY);
		image_ask_guide.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guide_first,this));
		image_ask_guide.setOnClickListener(this);
		linear.addView(image_ask_guide,params);
	}
	
	@Override
	public void onBackPressed() {
		// Doing nothing here disables back navigation.
		return;
	}

	@Override
	public void onClick(View v) {
		
		if(i==0){
			i=1;
			image_ask_guide.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guide_second, this));
		}else if(i==1){
			i=2;

			image_ask_guide.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guide_third,this));
		}else if(i==2){
			i=3;

			image_ask_guide.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guide_fourth,this));
		}else if(i==3){
			i=4;

			image_ask_guide.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guide_fifth,this));
		}else if(i==4){
			i=5;

			image_ask_guide.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guide_sixth,this));
		}else if(i==5){
			// Result code 2 tells the caller that the guide was completed.
			this.setResult(2);
			finish();
		}
		
	}


}
