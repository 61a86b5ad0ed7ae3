/*
 * Shows one image at a time from the path list passed in the intent under "urls", starting at the
 * position given by the "index" extra, with back and next buttons and an "n/total" counter. Each
 * move replaces the PhotoView inside the linear container with a new one. The image loader then
 * draws into it the "_hd." variant of the current path, appended to a fixed media base. The shared
 * listener shows the progress bar while a load runs and hides it when the load completes, fails or
 * is cancelled, and tapping the container closes the screen.
 */
package com.galbedex.sm.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.imageloader.PhotoView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageShower extends AbListViewActivity{
	PhotoView imageView;
	LinearLayout linearLayout;
	LinearLayout.LayoutParams layoutParams;
	String[] uris;
	/**
	 * Zero-based position in uris of the image on screen. Back is disabled at 0 and next at
	 * uris.length-1, so the click handlers step by one only inside that range.
	 */
	private int index;
	TextView numText;//当前图片的索引值
	ProgressBar progBar;
	Button toback_btn,tonext_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		
		initImageLoader();
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		imageView=new PhotoView(this);
		imageView.setLayoutParams(layoutParams);
		
		progBar = (ProgressBar)findViewById(R.id.progBar);
		toback_btn=(Button)findViewById(R.id.toback_btn);
		tonext_btn=(Button)findViewById(R.id.tonext_btn);
		initImageLoader();
		uris=getIntent().getStringArrayExtra("urls");
		// Falls back to -1 when the intent carries no "index" extra.
		index=getIntent().getIntExtra("index",-1);
		
		//处理显示
		if(uris.length==1){
			toback_btn.setVisibility(Button.GONE);
			tonext_btn.setVisibility(Button.GONE);
		}else if(index==0){
			toback_btn.setEnabled(false);
		}else if(index==uris.length-1){
			tonext_btn.setEnabled(false);
		}
		numText=(TextView)findViewById(R.id.imagelength_text);
		// The counter is one-based, so index 0 of 3 images shows "1/3张".
		numText.setText((index+1)+"/"+uris.length+"张");
		
		progBar.setVisibility(ProgressBar.VISIBLE);
		linearLayout=(LinearLayout)findViewById(R.id.linear);
		linearLayout.addView(imageView);
		// String.replace swaps every ".", so "a/b.jpg" becomes "a/b_hd.jpg", and a path with two
		// dots gets "_hd." at both.
		Log.d("imageshow","http://api.example/sm/media/"+uris[index].replace(".", "_hd."));
		// Child 0 of the container is the PhotoView added just above, which is the only child.
		imageLoader.displayImage("http://api.example/sm/media/"+uris[index].replace(".", "_hd."), (PhotoView)linearLayout.getChildAt(0), options,listener);
		
		tonext_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//下一张
				// Reaching the last index disables this button, and back is re-enabled because
				// there is now an image before this one.
				index++;//下一个图片
				if(index==uris.length-1){//滑到最右的一个图片
					v.setEnabled(false);
				}
				toback_btn.setEnabled(true);
				
				//图片重置
				linearLayout.removeAllViews();
				// A fresh PhotoView is added, so the new image is not drawn into the view that
				// still holds the previous one.
				imageView=null;
				imageView=new PhotoView(ImageShower.this);
				imageView.setLayoutParams(layoutParams);
				linearLayout.addView(imageView);
				
				numText.setText((index+1)+"/"+uris.length+"张");//从1开始，但关联数组的索引从0开始
				imageLoader.displayImage("http://api.example/sm/media/"+uris[index].replace(".", "_hd."), (PhotoView)linearLayout.getChildAt(0), options,listener);
			}
		});
		
		toback_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//上一张
				// Mirrors the next handler: reaching index 0 disables this button, and next is
				// re-enabled.
				index--;
				if(index==0){
					v.setEnabled(false);
				}
				tonext_btn.setEnabled(true);
				
				//图片重置
				linearLayout.removeAllViews();
				imageView=null;
				imageView=new  PhotoView(ImageShower.this);
				imageView.setLayoutParams(layoutParams);
				linearLayout.addView(imageView);
				
				numText.setText((index+1)+"/"+uris.length+"张");
				imageLoader.displayImage("http://api.example/sm/media/"+uris[index].replace(".", "_hd."), (PhotoView)linearLayout.getChildAt(0), options,listener);
				
			}
		});

		// Any tap on the image container ends the activity.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//图片加载监听器
	SimpleImageLoadingListener listener=new SimpleImageLoadingListener(){
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			progBar.setVisibility(ProgressBar.VISIBLE);
		}
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			progBar.setVisibility(ProgressBar.GONE);
		}
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			progBar.setVisibility(ProgressBar.GONE);
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
			progBar.setVisibility(ProgressBar.GONE);
		}
	};
}
