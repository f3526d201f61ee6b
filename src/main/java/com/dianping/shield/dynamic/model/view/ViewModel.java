/*
 * Extends DynamicModel with view hooks for attach, bind, layout, measure, select, touch, unbind
 * and update, plus a context accessor; DefaultViewModel implements them all as no-ops.
 */
package com.dianping.shield.dynamic.model.view;

import org.jetbrains.annotations.Nullable;

public interface ViewModel extends com.dianping.shield.dynamic.model.DynamicModel {
    @Nullable
    void onAttach();

    @Nullable
    void onBind();

    @Nullable
    void onLayout();

    @Nullable
    void onMeasure();

    @Nullable
    void onSelect();

    @Nullable
    void onTouch();

    @Nullable
    void onUnbind();

    @Nullable
    void onUpdate();

    @Nullable
    void getContext();
}
