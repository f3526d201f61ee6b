/*
 * Runs the pre-request expiry sweep in PreRequestManager each time the onBackground callback of
 * ActivitySwitchCallbacks fires.
 */
package com.sankuai.meituan.kernel.net.msi.pre;

import com.meituan.android.aurora.ActivitySwitchCallbacks;

public final class PreRequestActivityCallbacks extends ActivitySwitchCallbacks {
    @Override
    public final void onBackground() {
        PreRequestManager.clearTimeoutPreRequestTasks();
    }
}
