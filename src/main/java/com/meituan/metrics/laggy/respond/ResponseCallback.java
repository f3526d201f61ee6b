/*
 * Receives page-entry and response start/end events; isEnabled defaults to false, and
 * ResponseDelayDispatcher forwards events only to receivers returning true.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;

public abstract class ResponseCallback {

    public boolean isEnabled() {
        return false;
    }

    public abstract void onEnterPage(Activity activity);

    public abstract void onNativeResponseStart(int activityHash, long startTime);

    public abstract void onNativeResponseEnd(int activityHash, long startTime);

    public abstract void onJsResponseEnd(long startTime);

}
