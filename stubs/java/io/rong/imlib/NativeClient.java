// Stand-in for the Rong Cloud IM SDK 2.x (io.rong.imlib.NativeClient): the current user of the in-process IM cloud.
package io.rong.imlib;

public class NativeClient {
    private static final NativeClient INSTANCE = new NativeClient();

    public static NativeClient getInstance() {
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }
}
