// Stand-in for the Mob tools library (com.mob.tools.MobHandlerThread): a background HandlerThread.
package com.mob.tools;

import android.os.HandlerThread;

public class MobHandlerThread extends HandlerThread {
    public MobHandlerThread() {
        super("MobHandlerThread");
    }
}
