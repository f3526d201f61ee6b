/*
 * Section item for a loading-more state. Loading its class registers a LoadingMoreExtension with
 * ExtensionRegistry. It holds a text and an optional loading view, which LoadingMoreSection turns
 * into a single header row.
 */
package com.dianping.shield.extensions.loadingmore;

import com.dianping.agentsdk.framework.LinkType;
import com.dianping.shield.extensions.ExtensionRegistry;
import com.dianping.shield.node.useritem.SectionItem;
import com.dianping.shield.node.useritem.UserItem2;

import org.jetbrains.annotations.Nullable;

public final class LoadingMoreItem extends SectionItem {
    static {
        ExtensionRegistry extensionRegistry = ExtensionRegistry.INSTANCE;
        // Runs on first initialization of LoadingMoreItem, so the extension is registered before
        // any instance is built.
        ExtensionRegistry.registerSectionExtension(LoadingMoreItem.class, new LoadingMoreExtension());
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

    public LoadingMoreItem() {
        this.previousLinkType = LinkType.Previous.DISABLE_LINK_TO_PREVIOUS;
        this.nextLinkType = LinkType.Next.DISABLE_LINK_TO_NEXT;
        this.headerGapHeight = 0;
        this.footerGapHeight = 0;
        this.needsDivider = false;
        // Defaults unlink the section from its neighbours and remove gaps and divider; with
        // loadingView left null, LoadingMoreSection adds no row until a view is set.
        this.text = "";
        this.loadingView = null;
    }
}
