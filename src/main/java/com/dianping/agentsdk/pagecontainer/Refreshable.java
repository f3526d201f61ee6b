/*
 * Declares one no-argument refresh method for implementers to define.
 */
package com.dianping.agentsdk.pagecontainer;

public interface Refreshable {
    void refresh();
}
