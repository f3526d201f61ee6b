package com.meituan.android.neohybrid.core;

import android.view.View;

import com.meituan.android.neohybrid.core.listener.ContainerListener;

/**
 * Forwards one view visibility change to a container listener; matches always returns false
 * whatever the listener does.
 */
public final class ViewVisibilityNotifier implements NeoCompatDelegate.ListenerCondition {
    public final boolean animated;
    public final View view;
    public final boolean visible;

    public ViewVisibilityNotifier(View view, boolean visible, boolean animated) {
        this.view = view;
        this.visible = visible;
        this.animated = animated;
    }

    @Override // com.meituan.android.neohybrid.core.NeoCompatDelegate.ListenerCondition
    public final boolean matches(ContainerListener containerListener) {
        containerListener.onLoadingViewChanged(this.view, this.visible, this.animated);
        return false;
    }
}
