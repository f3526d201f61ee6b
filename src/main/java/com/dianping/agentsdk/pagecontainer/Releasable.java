/*
 * Declares one no-argument release method for implementers to define.
 */
package com.dianping.agentsdk.pagecontainer;

public interface Releasable {
    void release();
}
