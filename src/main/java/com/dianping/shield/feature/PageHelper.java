package com.dianping.shield.feature;

import com.dianping.agentsdk.pagecontainer.PageInfo;
import com.dianping.agentsdk.pagecontainer.PageInfoContainer;

/**
 * Gives the page container and the page info it is to apply when a marked cell is made.
 */
public interface PageHelper {
    PageInfoContainer getContainer();

    PageInfo getPageInfo();
}
