/*
 * Horn callback for the background-to-foreground config. An enabled change with non-empty content
 * is parsed into the current config, while a disabled or empty change resets it to the disabled
 * default.
 */
package com.sankuai.meituan.feedbackblock.bg2fg;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.Logger2;

public final class BgToFgConfigListener implements HornCallback {
    public static final BgToFgConfigListener instance = new BgToFgConfigListener();

    @Override
    public final void onChanged(boolean enable, String result) {
        Logger2.debugFormatted("BgToFgConfig", "onChanged enable:%b result:%s", enable, result);
        if (enable && !TextUtils.isEmpty(result)) {
            BgToFgConfig.parseAndUpdate(result);
        } else {
            BgToFgConfig.current = BgToFgConfig.DEFAULT;
        }
    }
}
