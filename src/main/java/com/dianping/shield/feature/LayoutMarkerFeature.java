package com.dianping.shield.feature;

import com.dianping.agentsdk.pagecontainer.LayoutMarker;

/**
 * An agent whose normal cells carry a layout marker for the page container.
 */
public interface LayoutMarkerFeature {
    boolean isLayoutMarkerEnabled();

    LayoutMarker getLayoutMarker();
}
