/*
 * Wraps a load callback so that subclasses can observe a successful resource together with a start
 * time set through setStartTime. Failures and successes are forwarded to the delegate whenever one
 * exists.
 */
package com.meituan.msc.modules.update.pkg;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.callback.MSCLoadCallback;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.core.DDResource;

public abstract class TimedLoadCallback implements MSCLoadCallback {
    public final MSCLoadCallback delegate;

    public boolean timed;
    public long startTimestamp;

    public TimedLoadCallback(MSCLoadCallback delegate) {
        this.delegate = delegate;
    }

    public final void setStartTime(long startTimestamp) {
        this.timed = true;
        this.startTimestamp = startTimestamp;
    }

    @Override
    public final void onFail(MSCLoadExeption e) {
        if (delegate != null) {
            delegate.onFail(e);
        }
    }

    @Override
    public final void onSuccess(@Nullable DDResource ddResource) {
        // The hook runs only after setStartTime has been called. It runs before the delegate, so a
        // subclass sees the resource before anything downstream does.
        if (timed) {
            onTimedResource(ddResource, startTimestamp);
        }

        if (delegate != null) {
            delegate.onSuccess(ddResource);
        }
    }

    /**
     * Empty by default, for subclasses to override; the resource may be null.
     */
    public void onTimedResource(@Nullable DDResource ddResource, long startTime) {
    }
}
