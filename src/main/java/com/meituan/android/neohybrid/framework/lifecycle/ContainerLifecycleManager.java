package com.meituan.android.neohybrid.framework.lifecycle;

import android.view.View;

import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.lifecycle.PageLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a container's lifecycle to the page callbacks of its plugins, in the plugins' order, and
 * keeps whether the container is attached and its view.
 */
public final class ContainerLifecycleManager {
    public final NeoContext context;
    public final List<NeoPlugin> plugins;
    public boolean attached;
    public View view;

    public ContainerLifecycleManager(NeoContext context, List<NeoPlugin> plugins) {
        this.context = context;
        this.plugins = plugins == null ? new ArrayList<>() : new ArrayList<>(plugins);
    }

    private List<PageLifecycle> callbacks() {
        List<PageLifecycle> result = new ArrayList<>();
        for (NeoPlugin plugin : plugins) {
            PageLifecycle callback = plugin == null ? null : plugin.getPageCallback();
            if (callback != null) {
                result.add(callback);
            }
        }
        return result;
    }

    public boolean isAttached() {
        return attached;
    }

    public void dispatchAttach() {
        attached = true;
    }

    public void dispatchCreate() {
        for (PageLifecycle callback : callbacks()) {
            callback.onCreate(context);
        }
    }

    /**
     * The kernel is set up, made the container's view and began loading the url: the plugins'
     * onSaveState, where they start the page's data request (with the kernel's user agent) and
     * report the page's init (the view reaches them once it is in place).
     */
    public void dispatchCreateView(View view) {
        this.view = view;
        for (PageLifecycle callback : callbacks()) {
            callback.onSaveState(context);
        }
    }

    public void dispatchViewCreated(View view) {
        this.view = view;
        for (PageLifecycle callback : callbacks()) {
            callback.onViewCreated(context, view);
        }
    }

    public View getView() {
        return view;
    }

    public void dispatchStart() {
        for (PageLifecycle callback : callbacks()) {
            callback.onStart();
        }
    }

    public void dispatchResume() {
        for (PageLifecycle callback : callbacks()) {
            callback.onResume(context);
        }
    }

    public void dispatchPause() {
        for (PageLifecycle callback : callbacks()) {
            callback.onPause(context);
        }
    }

    public void dispatchStop() {
        for (PageLifecycle callback : callbacks()) {
            callback.onStop();
        }
    }

    public void dispatchDestroy() {
        for (PageLifecycle callback : callbacks()) {
            callback.onDestroy(context);
        }
    }

    public void dispatchDetach() {
        for (PageLifecycle callback : callbacks()) {
            callback.onRelease(context);
        }
        attached = false;
        plugins.clear();
    }
}
