/*
 * Horn callback that, when a fetch succeeds with non-empty text, logs the framework config payload
 * at debug level and stores nothing.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.log.MsiLogger;

public final class FrameworkConfigCallback implements HornCallback {
    @Override
    public void onChanged(boolean success, String result) {
        if (success && !TextUtils.isEmpty(result)) {
            MsiLogger.d("msi_framework_config_android onChanged result=" + result);
        }
    }
}
