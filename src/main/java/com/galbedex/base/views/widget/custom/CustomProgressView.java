/*
 * Image view that plays its background frame animation on its own once it is inflated from XML.
 */
package com.galbedex.base.views.widget.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 自定义加载动画
 */
public class CustomProgressView extends AppCompatImageView {

	private AnimationDrawable animationDrawable;
	/**
	 * Kept only to tell an inflated view from one built in code; the one-argument constructor
	 * leaves it null, so such views never auto-start.
	 */
	private AttributeSet attrs;

	public CustomProgressView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
	}

	public CustomProgressView(final Context context) {
		super(context);
	}

	public CustomProgressView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (attrs != null) {
			// The background must be an AnimationDrawable or this cast throws ClassCastException;
			// a null background skips start.
			animationDrawable = (AnimationDrawable) getBackground();
			if (animationDrawable != null) {
				animationDrawable.start();
			}
		}
	}
}
