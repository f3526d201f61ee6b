/*
 * Applies a remote config callback to the static HornRefactorConfig switches: a parseable JSON
 * payload sets the debounce block and three top-level flags, and every other case resets all five
 * switches to false.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;

import org.json.JSONObject;

public final class HornChangeListener implements HornCallback {

    public final HornRefactorStarter manager;

    public HornChangeListener(HornRefactorStarter manager) {
        this.manager = manager;
    }

    @Override
    public final void onChanged(boolean b, String s) {
        if (b && !TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject debounceConfig = jsonObject.optJSONObject("debounceConfig");
                // Without a debounceConfig object the two debounce switches keep their current
                // values, while the top-level flags below are still overwritten, defaulting to
                // false.
                if (debounceConfig != null) {
                    // The old value is captured before the set so that a switch from on to off can
                    // be detected.
                    boolean wasDebounceEnabled = HornRefactorConfig.enableDebounce;
                    boolean enableDebounce = debounceConfig.optBoolean("enableDebounce", false);
                    HornRefactorConfig.setEnableDebounce(enableDebounce);
                    HornRefactorConfig.enableParamCheckReport = debounceConfig.optBoolean("enableParamCheckReport", false);
                    // 防抖由开启变为关闭时, the requests held for debouncing are fetched at once
                    if (wasDebounceEnabled && !enableDebounce) {
                        HornController.flushPending(HornEntry.dispatcher);
                    }
                }
                HornRefactorConfig.enableFixFailureMarker = jsonObject.optBoolean("enable_fix_failure_marker", false);
                HornRefactorConfig.enableFixHornControllerSample = jsonObject.optBoolean("fix_horn_controller_sample",
                        false);
                HornRefactorConfig.disableDebugOnRelease = jsonObject.optBoolean("disable_debug_on_release", false);
            } catch (Throwable e) {
                // Any failure, such as a malformed payload, resets every switch, including those
                // already set before the failure point.
                HornRefactorConfig.setEnableDebounce(false);
                HornRefactorConfig.enableParamCheckReport = false;
                HornRefactorConfig.enableFixFailureMarker = false;
                HornRefactorConfig.enableFixHornControllerSample = false;
                HornRefactorConfig.disableDebugOnRelease = false;
            }
        } else {
            // A false flag or an empty payload is handled the same way as a failure.
            HornRefactorConfig.setEnableDebounce(false);
            HornRefactorConfig.enableParamCheckReport = false;
            HornRefactorConfig.enableFixFailureMarker = false;
            HornRefactorConfig.enableFixHornControllerSample = false;
            HornRefactorConfig.disableDebugOnRelease = false;
        }
    }
}
