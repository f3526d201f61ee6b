package com.meituan.android.mrn.utils;

import com.meituan.android.mrn.container.MRNPageContainer;

/** Loads a page container's bundle into it (again), e.g. from a newly set debug server. */
public class PageLoader {
    private final MRNPageContainer container;

    private PageLoader(MRNPageContainer container) {
        this.container = container;
    }

    public static PageLoader getLoader(MRNPageContainer container) {
        return new PageLoader(container);
    }

    public void load() {
        ThreadUtils.assertOnUiThread();
        container.reload();
    }
}
