package com.meituan.msc.modules.page.view.coverview;

/** Hands out a page's cover layer and its under-cover (sink) layer; null when the page has none. */
public interface CoverViewContainerHost {

    CoverViewContainer getCoverViewContainer();

    CoverViewContainer getUnderCoverViewContainer();
}
