/*
 * Contract for one timed step applied to a GestureImageView.
 */
package com.galbedex.sm.ui.util;

public interface Animation {
	boolean update(GestureImageView view, long now);
}
