package com.galbedex.sm.ui.util.lottery;

/**
 * Told, with the text of the prize, when the lottery wheel has stopped.
 */
public interface RotateListener {
    void showEndRotate(String str);
}
