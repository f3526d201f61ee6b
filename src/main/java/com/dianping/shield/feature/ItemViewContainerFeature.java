package com.dianping.shield.feature;

import com.dianping.agentsdk.pagecontainer.PageInfoContainer;

/**
 * An agent whose item views are handed to the page container as they are made.
 */
public interface ItemViewContainerFeature {
    PageInfoContainer getContainer();

    boolean isEnabled();
}
