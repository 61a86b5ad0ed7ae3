package com.jaldalin.ad.library.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An ad's picture, loaded from its address.
 */
public class AdView extends ImageView {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		Glide.with(getContext()).load(url).into(this);
	}
}
