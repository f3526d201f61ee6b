/*
 * Callback that takes an environment-info result and passes it, cast to EnvInfo, with its held
 * start-up record to DataReporter.fillStartUpInfo.
 */
package com.meituan.mtwebkit.internal.reporter;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.internal.env.EnvInfo;

public final class StartUpCallback implements MTValueCallback {

    public final DataReporter.StartUpInfo startUpData;

    public StartUpCallback(DataReporter.StartUpInfo info) {
        this.startUpData = info;
    }

    @Override
    public final void onReceiveValue(Object o) {
        // The cast throws ClassCastException if the value is not an EnvInfo.
        DataReporter.fillStartUpInfo((EnvInfo) o, startUpData);
    }
}
