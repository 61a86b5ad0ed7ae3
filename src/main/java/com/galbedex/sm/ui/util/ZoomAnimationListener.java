/*
 * Receives each zoom step's current, previous and original values, then a completion call.
 */
package com.galbedex.sm.ui.util;

public interface ZoomAnimationListener {
    void onZoom(float value, float previousValue, float originalValue);
    void onComplete();
}
