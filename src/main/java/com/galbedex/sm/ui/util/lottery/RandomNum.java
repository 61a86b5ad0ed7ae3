package com.galbedex.sm.ui.util.lottery;

import java.util.Random;

/**
 * Weighted draw of the lucky wheel.
 */
public class RandomNum {

    /**
     * One of values, each drawn with its weight's share of the weights' sum; Integer.MIN_VALUE
     * when there is nothing to draw.
     */
    public static int getRandomNum(int[] values, int[] weights) {
        int total = 0;
        for (int w : weights) {
            total += Math.max(0, w);
        }
        if (total <= 0 || values.length == 0) {
            return Integer.MIN_VALUE;
        }
        int r = new Random().nextInt(total);
        for (int i = 0; i < values.length && i < weights.length; i++) {
            r -= Math.max(0, weights[i]);
            if (r < 0) {
                return values[i];
            }
        }
        return Integer.MIN_VALUE;
    }
}
