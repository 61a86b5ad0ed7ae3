// Stand-in for a native AMR-NB codec (com.opaque.project.AmrCodec). Decoding yields silence: each frame becomes
// 160 zero samples.
package com.opaque.project;

import java.util.Arrays;

public class AmrCodec {
    private static int handles;

    public static int nbInit() {
        return ++handles;
    }

    /** Answers the number of PCM bytes written to out. */
    public static int nbDecode(int handle, byte[] in, int inLength, byte[] out, int outLength) {
        Arrays.fill(out, 0, outLength, (byte) 0);
        return outLength;
    }
}
