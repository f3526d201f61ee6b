package com.meituan.android.mrn.utils;

import com.meituan.android.mrn.container.MRNPageContainer;

/** Loads a page's bundle into its container again (after a debug host was set, from that host). */
public final class PageLoader {
    private final MRNPageContainer container;

    private PageLoader(MRNPageContainer container) {
        this.container = container;
    }

    public static PageLoader getLoader(MRNPageContainer container) {
        return new PageLoader(container);
    }

    public void load() {
        container.reload();
    }
}
