package com.dianping.agentsdk.pagecontainer;

/**
 * What a page tells its container about itself; the container keeps the last one applied.
 */
public interface PageInfo {
}
