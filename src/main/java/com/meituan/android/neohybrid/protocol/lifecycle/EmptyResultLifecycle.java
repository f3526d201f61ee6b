/*
 * No-op ResultLifecycle with four empty callbacks. onBegin and onEnd are final, so subclasses can
 * override only onNotify and onError.
 */
package com.meituan.android.neohybrid.protocol.lifecycle;

import com.meituan.android.neohybrid.framework.context.MsiEventHandler;

public class EmptyResultLifecycle implements ResultLifecycle {

    @Override
    public final void onBegin() {

    }

    @Override
    public void onNotify(MsiEventHandler handler, int action, String token) {

    }

    @Override
    public final void onEnd() {

    }

    @Override
    public void onError(MsiEventHandler handler, int errCode, String errMessage) {

    }
}
