/*
 * Base view model that implements ViewModel and ExtraLifecycle with final no-op bodies for every
 * hook, including getContext and notifyChanged. Because each method is final, subclasses such as
 * ContextViewModel and FramedViewModel inherit this behavior and cannot override it. The class is
 * not abstract, so it can also be created directly.
 */
package com.dianping.shield.dynamic.model.view;

import com.dianping.shield.dynamic.model.extra.ExtraLifecycle;

import org.jetbrains.annotations.Nullable;

public class DefaultViewModel implements ViewModel, ExtraLifecycle {
    @Override
    @Nullable
    public final void getContext() {
    }

    @Override
    @Nullable
    public final void onAttach() {
    }

    @Override
    @Nullable
    public final void onBind() {
    }

    @Override
    @Nullable
    public final void onLayout() {
    }

    @Override
    @Nullable
    public final void onMeasure() {
    }

    @Override
    @Nullable
    public final void onSelect() {
    }

    @Override
    @Nullable
    public final void onTouch() {
    }

    @Override
    @Nullable
    public final void onUnbind() {
    }

    @Override
    @Nullable
    public final void onUpdate() {
    }

    /**
     * Change notifications have no effect here, and the final modifier fixes this for every
     * subclass.
     */
    @Override
    @Nullable
    public final void notifyChanged() {
    }

    /**
     * ExtraLifecycle hooks are likewise empty and final.
     */
    @Override
    @Nullable
    public final void onCreate() {
    }

    @Override
    @Nullable
    public final void onHide() {
    }

    @Override
    @Nullable
    public final void onShow() {
    }
}
