/*
 * Callback for an image view's position shifts, scale changes and touch points.
 */
package com.galbedex.sm.ui.util;

public interface GestureImageViewListener {
	public void onPosition(float xDelta, float yDelta);

	public void onScale(float scale);

	public void onTouch(float hit_x, float hit_y);
}
