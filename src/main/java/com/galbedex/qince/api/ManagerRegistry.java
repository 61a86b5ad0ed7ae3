/*
 * Provides a lazily created, shared QinceApi implementation. It is held in a static map under the
 * key "QinceManager".
 */
package com.galbedex.qince.api;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class ManagerRegistry {
    /**
     * Raw, untyped map of manager objects keyed by name. Values are cast back to their interface
     * on read.
     */
    private static final Map managers = new ArrayMap<>();

    public static QinceApi getQinceManager() {
        // On the first call the lookup finds nothing, so a QinceApiImpl is created and stored.
        // Later calls return that same object.
        Object qinceManager = managers.get("QinceManager");
        if (qinceManager == null) {
            qinceManager = new QinceApiImpl();
            managers.put("QinceManager", qinceManager);
        }
        return ((QinceApi) qinceManager);
    }
}
