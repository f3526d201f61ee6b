/*
 * Callback fired when a config fetch ends, whether or not it succeeded.
 */
package com.dianping.logreportswitcher;

public interface ConfigListener {
    void onConfigChanged();
}
