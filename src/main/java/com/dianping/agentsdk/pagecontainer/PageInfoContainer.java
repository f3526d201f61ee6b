package com.dianping.agentsdk.pagecontainer;

/**
 * A page container that takes the page's info.
 */
public interface PageInfoContainer {
    void applyPageInfo(PageInfo pageInfo);
}
