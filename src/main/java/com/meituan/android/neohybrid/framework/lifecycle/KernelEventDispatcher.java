package com.meituan.android.neohybrid.framework.lifecycle;

import com.meituan.android.neohybrid.framework.context.MsiEventHandler;
import com.meituan.android.neohybrid.protocol.lifecycle.ResultLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the web kernel's load events to the result callbacks of a container's plugins: the load
 * begins and ends, the page's result (code and message) and its failures, which the plugins
 * report and may downgrade on.
 */
public final class KernelEventDispatcher implements LifecycleCallback {
    public final MsiEventHandler handler;
    public final List<NeoPlugin> plugins;

    /** Each plugin's result callback for this container, taken once: a callback keeps its state. */
    private final List<ResultLifecycle> callbacks = new ArrayList<>();

    public KernelEventDispatcher(MsiEventHandler handler, List<NeoPlugin> plugins) {
        this.handler = handler;
        this.plugins = plugins == null ? new ArrayList<>() : new ArrayList<>(plugins);
        for (NeoPlugin plugin : this.plugins) {
            ResultLifecycle callback = plugin == null ? null : plugin.getResultCallback();
            if (callback != null) {
                callbacks.add(callback);
            }
        }
    }

    private List<ResultLifecycle> callbacks() {
        return new ArrayList<>(callbacks);
    }

    /** The page's url is being loaded. */
    public void onLoadUrl() {
        for (ResultLifecycle callback : callbacks()) {
            callback.onBegin();
        }
    }

    @Override
    public void finish() {
        for (ResultLifecycle callback : callbacks()) {
            callback.onEnd();
        }
    }

    @Override
    public void dispatchResponse(int code, String message) {
        for (ResultLifecycle callback : callbacks()) {
            callback.onError(handler, code, message);
        }
    }

    @Override
    public void dispatchResult(int code, String message) {
        for (ResultLifecycle callback : callbacks()) {
            callback.onNotify(handler, code, message);
        }
    }

    /** A failure the container itself found (such as a loading timeout). */
    public void dispatchError(int code, String message) {
        dispatchResult(code, message);
    }

    /** After this no plugin hears of the kernel any more. */
    public void destroy() {
        plugins.clear();
        callbacks.clear();
    }
}
