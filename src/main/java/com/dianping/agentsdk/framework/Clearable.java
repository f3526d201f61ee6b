/*
 * A single clear operation, with no arguments and no result.
 */
package com.dianping.agentsdk.framework;

public interface Clearable {
    void clear();
}
