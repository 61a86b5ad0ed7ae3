/*
 * A plain FrameLayout with only the two standard view constructors, for code and for XML
 * inflation.
 */
package com.jaldalin.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdsView extends FrameLayout {

	public AdsView(Context context) {
		super(context);
	}
	
	public AdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
