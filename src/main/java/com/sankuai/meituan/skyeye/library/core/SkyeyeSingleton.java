/*
 * Lazily creates one SkyeyeSingletonImpl with double-checked locking on a volatile static field.
 * The subclass only adds an initialized flag that starts false.
 */
package com.sankuai.meituan.skyeye.library.core;

public abstract class SkyeyeSingleton {
    public static volatile SkyeyeSingletonImpl instance;

    public static SkyeyeSingletonImpl getInstance() {
        if (instance == null) {
            synchronized (SkyeyeSingleton.class) {
                if (instance == null) {
                    instance = new SkyeyeSingletonImpl();
                }
            }
        }
        return instance;
    }


    public static final class SkyeyeSingletonImpl extends SkyeyeSingleton {
        public volatile boolean initialized = false;
    }
}
