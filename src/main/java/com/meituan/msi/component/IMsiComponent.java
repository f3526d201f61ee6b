package com.meituan.msi.component;

import android.view.View;

import com.meituan.msi.bean.MsiContext;

/**
 * A view component that the container's native renderer creates from the service loader's
 * IMsiComponent table and updates with its properties.
 */
public interface IMsiComponent<T> {
    View initView(String originViewId, String compId, T param, MsiContext context);

    boolean updateComponentView(String originViewId, String compId, T param);

    /** The renderer let the component go; its view is not shown again. */
    default void onRelease() {
    }

    /** The component's view was put into its page's view tree. */
    default void onAttached() {
    }

    /** The component's view was taken out of its page's view tree. */
    default void onDetached() {
    }
}
