/*
 * Declares a package-private callback signalling that an animation has finished.
 */
package com.galbedex.sm.ui.util.custombutton;

interface OnAnimationEndListener {
	public void onAnimationEnd();
}
