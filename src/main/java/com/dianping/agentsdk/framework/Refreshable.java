/*
 * A single refresh operation, with no arguments and no result.
 */
package com.dianping.agentsdk.framework;

public interface Refreshable {
    void refresh();
}
