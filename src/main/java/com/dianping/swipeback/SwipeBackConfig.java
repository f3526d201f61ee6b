/*
 * Holds the swipe-back URL and class-name lists in a lazily created shared instance that
 * SwipeBackListener reads when it is constructed.
 */
package com.dianping.swipeback;

/**
 * 滑动返回的设置项
 */
public final class SwipeBackConfig {

    public static SwipeBackConfig instance;

    public String[] allowedUrls = new String[]{};
    public String[] ignoredClassNames = new String[]{};

    public static SwipeBackConfig getInstance() {
        if (instance == null) {
            instance = new SwipeBackConfig();
        }
        return instance;
    }
}
