package com.meituan.android.cashier.preorder;

import android.content.Context;

import com.meituan.android.neohybrid.framework.container.NeoComponent;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.ContainerLifecycleListener;

import java.util.Map;

/**
 * One payment component of a page: the Neo component that loads the bundle, made with the props
 * it is given. The session hears the component's load from the start (so a preloaded bundle is
 * known to be loaded) and hands it on to the listener of the service that holds it. The first
 * service that takes the component gets it new; later ones reuse it.
 */
public class NeoComponentSession implements ContainerLifecycleListener {
    final String bundleName;
    final Map<String, Object> props;
    private final NeoComponent component;
    private volatile boolean bundleLoaded;
    private volatile ContainerLifecycleListener listener;
    private boolean taken;
    private boolean newComponent;

    NeoComponentSession(Context context, String bundleName, Map<String, Object> props) {
        this.bundleName = bundleName;
        this.props = props;
        this.component = new NeoComponent(context, bundleName, props);
        component.getContainerContext().setLifecycleListener(this);
    }

    /** The component; new only for its first taker. */
    public synchronized NeoComponent getComponent() {
        newComponent = !taken;
        taken = true;
        return component;
    }

    public synchronized boolean isNewComponent() {
        return newComponent;
    }

    public boolean isBundleLoaded() {
        return bundleLoaded;
    }

    /** The listener hears the component's load from now on; it replaces the one set before. */
    public void setLifecycleListener(ContainerLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStateChanged(ContainerContext containerContext, int stage, int level) {
        ContainerLifecycleListener current = listener;
        if (current != null) {
            current.onStateChanged(containerContext, stage, level);
        }
    }

    @Override
    public void onLoadFailed(ContainerContext containerContext, int errCode, String errMsg) {
        ContainerLifecycleListener current = listener;
        if (current != null) {
            current.onLoadFailed(containerContext, errCode, errMsg);
        }
    }

    @Override
    public void onLoadFinished(ContainerContext containerContext) {
        bundleLoaded = true;
        ContainerLifecycleListener current = listener;
        if (current != null) {
            current.onLoadFinished(containerContext);
        }
    }

    @Override
    public void onKernelError(ContainerContext containerContext, int errCode, String errMsg) {
        ContainerLifecycleListener current = listener;
        if (current != null) {
            current.onKernelError(containerContext, errCode, errMsg);
        }
    }
}
