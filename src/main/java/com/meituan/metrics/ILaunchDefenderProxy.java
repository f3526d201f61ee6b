/*
 * Declares an on/off switch and a lock check keyed by lock type, name and config map.
 */
package com.meituan.metrics;

import java.util.Map;

public interface ILaunchDefenderProxy {
    enum LockType {
        API,
        AB,
        Horn,
    }

    boolean isEnabled();

    boolean checkLock(LockType type, String name, Map<String, String> configMap);
}
