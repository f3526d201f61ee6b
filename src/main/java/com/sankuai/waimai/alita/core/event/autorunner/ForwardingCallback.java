/*
 * Wraps an engine callback so that each success or failure is reported first to the wrapped
 * delegate, when there is one, and then to the runner's current listener, when one is set.
 */
package com.sankuai.waimai.alita.core.event.autorunner;

import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.engine.EngineCallback;
import com.sankuai.waimai.alita.core.jsexecutor.AlitaJSValue;

//拦截callback
public final class ForwardingCallback implements EngineCallback {
    public final AutoRunManager runner;
    public final EngineCallback delegate;

    public ForwardingCallback(AutoRunManager runner, EngineCallback delegate) {
        this.runner = runner;
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(@Nullable String js, @Nullable AlitaJSValue jsValue) {
        // A null delegate is allowed; in that case only the runner's listener hears the outcome.
        if (delegate != null) {
            delegate.onSuccess(js, jsValue);
        }
        // The listener is read from the runner at call time. Any listener set there must be an
        // AlitaAutoRunManager.AutoRunCallback, because it is cast to that type before being
        // notified.
        AutoRunManager.Listener listener = this.runner.listener;
        if (listener != null) {
            ((AlitaAutoRunManager.AutoRunCallback)listener).onRunSuccess(js, jsValue);
        }
    }

    @Override
    public final void onFailed(@Nullable Exception exception) {
        if (delegate != null) {
            delegate.onFailed(exception);
        }
        AutoRunManager.Listener listener = this.runner.listener;
        if (listener != null) {
            ((AlitaAutoRunManager.AutoRunCallback)listener).onRunFailed(exception);
        }
    }
}
