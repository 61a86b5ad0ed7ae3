package com.galbedex.sm.util;

import java.util.Random;

/**
 * Random orders.
 */
public class IntArrayUtil {

    /** 0 … length-1 in a random order. */
    public static int[] getSequence(int length) {
        int[] seq = new int[length];
        for (int i = 0; i < length; i++) {
            seq[i] = i;
        }
        Random random = new Random();
        for (int i = length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = seq[i];
            seq[i] = seq[j];
            seq[j] = t;
        }
        return seq;
    }
}
