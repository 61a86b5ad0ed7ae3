/*
 * Receives each fling step's offset and one onComplete when the fling ends.
 */
package com.galbedex.sm.ui.util;

public interface FlingAnimationListener {
	public void onMove(float dX, float dY);
	public void onComplete();

}
