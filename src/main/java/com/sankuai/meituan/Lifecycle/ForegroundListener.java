/*
 * Callbacks fired when the whole app moves between foreground and background.
 */
package com.sankuai.meituan.Lifecycle;

public interface ForegroundListener {
    void onBackground();

    void onForeground();
}
