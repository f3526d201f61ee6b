/*
 * Holds the views for one extension row: the ExtensionItemView that the base holder receives as
 * its item view, the holder of the content it wraps, and an optional parent group. The container,
 * content holder and extension view are fixed at construction. The item and holder slots above and
 * below the content start null and are read and written through the getters and setters.
 */
package com.dianping.shield.component.extensions.common;

import android.view.ViewGroup;

import com.dianping.shield.node.adapter.ShieldViewHolder;
import com.dianping.shield.node.useritem.ViewItem;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExtensionViewHolder extends ShieldViewHolder {
    @JvmField
    @Nullable
    public final ViewGroup container;

    @JvmField
    @NotNull
    public final ShieldViewHolder contentHolder;

    @JvmField
    @NotNull
    public final ExtensionItemView extensionView;

    /**
     * topItem and topHolder form one pair and bottomItem and bottomHolder another, but each field
     * is set separately and nothing here keeps a pair consistent or clears it.
     */
    @Nullable
    public ViewItem topItem;
    @Nullable
    public ShieldViewHolder topHolder;

    @Nullable
    public ViewItem bottomItem;
    @Nullable
    public ShieldViewHolder bottomHolder;

    public ExtensionViewHolder(
            @Nullable ViewGroup container,
            @NotNull ShieldViewHolder contentHolder,
            @NotNull ExtensionItemView extensionView
    ) {
        // The extension view goes to the base class, so the wrapping view, not the content
        // holder's view, is this holder's item view.
        super(extensionView);
        this.container = container;
        this.contentHolder = contentHolder;
        this.extensionView = extensionView;
    }

    @Nullable
    public final ViewItem getTopItem() {
        return topItem;
    }

    @Nullable
    public final ShieldViewHolder getTopHolder() {
        return topHolder;
    }

    @Nullable
    public final ViewItem getBottomItem() {
        return bottomItem;
    }

    @Nullable
    public final ShieldViewHolder getBottomHolder() {
        return bottomHolder;
    }

    public final void setTopItem(@Nullable ViewItem userItem) {
        this.topItem = userItem;
    }

    public final void setTopHolder(@Nullable ShieldViewHolder shieldHolder) {
        topHolder = shieldHolder;
    }

    public final void setBottomItem(@Nullable ViewItem userItem) {
        this.bottomItem = userItem;
    }

    public final void setBottomHolder(@Nullable ShieldViewHolder shieldHolder) {
        this.bottomHolder = shieldHolder;
    }
}
