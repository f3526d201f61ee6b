/*
 * Per-container NeoContext built from a context, a ContainerLifecycle, a NeoContainer and a
 * KernelInfo, which the getters return unchanged. Each instance creates its own ResourceCache as
 * the ContainerTag and its own CallbackHolder as the ContainerAdapter, so resources and callbacks
 * are not shared between containers. getActivity walks the context's wrapper chain to find the
 * hosting activity.
 */
package com.meituan.android.neohybrid.framework.context;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.rentenia.android.logger.LogUtils2;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.container.CallbackHolder;
import com.meituan.android.neohybrid.framework.container.ResourceCache;
import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.neohybrid.protocol.container.ContainerLifecycle;
import com.meituan.android.neohybrid.protocol.container.ContainerTag;
import com.meituan.android.neohybrid.protocol.container.KernelInfo;
import com.meituan.android.neohybrid.protocol.container.NeoContainer;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

/**
 * Per-container context with the shared logger and its own ResourceCache and CallbackHolder.
 * getFrameworkContext returns the shared app context from NeoFramework instead.
 */
public final class NeoContextImpl implements NeoContext {
    public final Context context;
    /**
     * Holds the KernelInfo argument despite the field name; getKernelInfo returns it.
     */
    public final KernelInfo containerLifecycle;
    /**
     * Holds the ContainerLifecycle argument; getLifecycle returns it.
     */
    public final ContainerLifecycle container;
    /**
     * Holds the NeoContainer argument; getNeoContainer returns it.
     */
    public final NeoContainer containerConfig;

    public final ResourceCache resourceCache;
    public final LogUtils2 logger;
    public final CallbackHolder callbackHolder;

    public NeoContextImpl(Context context, ContainerLifecycle containerLifecycle, NeoContainer containerConfig, KernelInfo kernelInfo) {
        this.context = context;
        this.container = containerLifecycle;
        this.containerConfig = containerConfig;

        // Every instance refers to the same LogUtils2 singleton.
        this.logger = LogUtils2.INSTANCE;
        this.resourceCache = new ResourceCache();
        this.callbackHolder = new CallbackHolder();
        this.containerLifecycle = kernelInfo;
    }

    @Override
    public final ContainerLifecycle getLifecycle() {
        return container;
    }

    @Override
    public final NeoContainer getNeoContainer() {
        return containerConfig;
    }

    @Override
    public final Context getContext() {
        return context;
    }

    @Override
    public final KernelInfo getKernelInfo() {
        return containerLifecycle;
    }

    @Override
    public final ContainerTag getContainerTag() {
        return resourceCache;
    }

    /**
     * Returns the context itself if it is an Activity, otherwise recurses into each
     * ContextWrapper's base context. For an Application, the chain ends at a base context that is
     * neither type, so the result is null.
     */
    public final Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    @Override
    public final Activity getActivity() {
        return findActivity(context);
    }

    @Override
    public final ContainerAdapter getContainerAdapter() {
        return callbackHolder;
    }

    @Override
    public final LogUtils2 getLogger() {
        return logger;
    }

    @Override
    public final NeoAppContext getFrameworkContext() {
        // Fetched from NeoFramework on every call rather than stored, so it reflects whatever
        // context NeoFramework holds at that moment.
        return NeoFramework.getNeoContext();
    }
}
