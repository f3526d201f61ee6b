/*
 * Implements the Horn config-change callback, but its onChanged body is empty, so nothing reacts
 * to changes.
 */
package com.meituan.retail.common.android.utils;

import com.meituan.android.common.horn.HornCallback;

public final class ConfigChangeListener implements HornCallback {
    @Override
    public void onChanged(boolean networkLoad, String configV) {
    }
}
