/*
 * Section item for a loading state. Loading its class registers a LoadingExtension with
 * ExtensionRegistry. It holds a text and an optional loading view, which LoadingSection turns into
 * a single header row.
 */
package com.dianping.shield.extensions.loading;

import com.dianping.agentsdk.framework.LinkType;
import com.dianping.shield.extensions.ExtensionRegistry;
import com.dianping.shield.node.useritem.SectionItem;
import com.dianping.shield.node.useritem.UserItem2;

import org.jetbrains.annotations.Nullable;

public final class LoadingItem extends SectionItem {
    static {
        ExtensionRegistry extensionRegistry = ExtensionRegistry.INSTANCE;
        // Runs on first initialization of LoadingItem, so the extension is registered before any
        // instance is built.
        ExtensionRegistry.registerSectionExtension(LoadingItem.class, new LoadingExtension());
    }

    public @Nullable String text;

    public @Nullable UserItem2 loadingView;

    public final @Nullable String getText() {
        return this.text;
    }

    public final @Nullable UserItem2 getLoadingView() {
        return this.loadingView;
    }

    public final void setText(@Nullable String text) {
        this.text = text;
    }

    public final void setLoadingView(@Nullable UserItem2 userItem) {
        this.loadingView = userItem;
    }

    public LoadingItem() {
        this.previousLinkType = LinkType.Previous.DISABLE_LINK_TO_PREVIOUS;
        this.nextLinkType = LinkType.Next.DISABLE_LINK_TO_NEXT;
        this.headerGapHeight = 0;
        this.footerGapHeight = 0;
        this.needsDivider = false;
        // Defaults make a standalone section with no links to neighbours, no gaps and no divider;
        // with loadingView left null, LoadingSection adds no row until a view is set.
        this.text = "";
        this.loadingView = null;
    }
}
