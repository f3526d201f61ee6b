/*
 * A ShieldViewHolder that also carries an optional container ViewGroup, read and written through a
 * plain getter and setter.
 */
package com.dianping.shield.dynamic.items.paintingcallback;

import android.view.View;
import android.view.ViewGroup;

import com.dianping.shield.node.adapter.ShieldViewHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PaintingViewHolder extends ShieldViewHolder {
    /**
     * Public and mutable, and null until setContainer is called, so readers must null-check it.
     */
    @Nullable
    public ViewGroup container;

    @Nullable
    public final ViewGroup getContainer() {
        return this.container;
    }

    public final void setContainer(@Nullable ViewGroup container) {
        this.container = container;
    }

    /**
     * Wraps the given item view; the container field starts out null.
     */
    public PaintingViewHolder(@NotNull View itemView) {
        super(itemView);
    }
}
