/*
 * Callback contract whose single method takes no arguments and returns nothing.
 */
package com.meituan.android.common.horn;

public interface ConfigListener {
    void onConfigChanged();
}
