package com.galbedex.sm.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a tarot card's picture (extra "url") on the whole screen; a tap closes it.
 */
public class TarotImageShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(imageView);
		String url = getIntent().getStringExtra("url");
		if (url != null && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(url, imageView);
		}
	}
}
