package com.meituan.android.neohybrid.protocol.context;

import android.app.Activity;
import android.content.Context;

import com.rentenia.android.logger.LogUtils2;
import com.meituan.android.neohybrid.framework.context.NeoAppContext;
import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.neohybrid.protocol.container.KernelInfo;
import com.meituan.android.neohybrid.protocol.container.ContainerTag;
import com.meituan.android.neohybrid.protocol.container.ContainerLifecycle;
import com.meituan.android.neohybrid.protocol.container.NeoContainer;

/**
 * 容器上下文（容器伴生对象）
 */

public interface NeoContext {

    Activity getActivity();

    Context getContext();

    NeoContainer getNeoContainer();

    ContainerAdapter getContainerAdapter();

    ContainerLifecycle getLifecycle();

    KernelInfo getKernelInfo();

    ContainerTag getContainerTag();

    LogUtils2 getLogger();

    /**
     * 框架层上下文
     */
    @Deprecated
    NeoAppContext getFrameworkContext();

    /** The container's own resources (dialogs, pending callbacks, cached responses). */
    default ContainerTag getContainer() {
        return getContainerTag();
    }

    /** The framework the container runs in. */
    default NeoAppContext getFramework() {
        return getFrameworkContext();
    }

    /** Where the container's plug-in configs are found by name. */
    default NeoContainer getConfigManager() {
        return getNeoContainer();
    }

    /** The framework whose bridge manager finds the container's bridge commands. */
    default NeoAppContext getBridgeHost() {
        return getFrameworkContext();
    }

    /** The container's page, destroyed before its screen closes. */
    default ContainerLifecycle getNeoPage() {
        return getLifecycle();
    }

    /** The container's screen, told to show a changed UI config. */
    default ContainerLifecycle getUIController() {
        return getLifecycle();
    }
}
