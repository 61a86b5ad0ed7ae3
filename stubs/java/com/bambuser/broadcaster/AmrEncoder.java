// Stand-in for the Bambuser broadcaster's AMR-NB encoder (com.bambuser.broadcaster.AmrEncoder), a native codec. It
// writes one AMR "no data" frame (a single header byte) for each 20 ms (320 bytes) of 8 kHz 16-bit PCM.
package com.bambuser.broadcaster;

public class AmrEncoder {
    private static final byte NO_DATA = 0x7C;

    /** Answers the number of bytes written to out. */
    public int encode(byte[] in, int inOffset, int inLength, byte[] out, int outOffset) {
        int frames = inLength / 320;
        for (int i = 0; i < frames; i++) out[outOffset + i] = NO_DATA;
        return frames;
    }
}
