package com.galbedex.qince.api;

/**
 * The shared QinceApi, the one ManagerRegistry keeps under "QinceManager".
 */
public class QinceManager {

    public static QinceApi getInstance() {
        return ManagerRegistry.getQinceManager();
    }
}
