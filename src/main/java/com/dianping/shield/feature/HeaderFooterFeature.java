package com.dianping.shield.feature;

import com.dianping.agentsdk.pagecontainer.LayoutMarker;

/**
 * An agent whose section header and footer cells carry layout markers for the page container.
 */
public interface HeaderFooterFeature {
    boolean isHeaderEnabled();

    boolean isFooterEnabled();

    LayoutMarker getHeaderMarker();

    LayoutMarker getFooterMarker();
}
