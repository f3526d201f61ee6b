/*
 * A single detach operation, with no arguments and no result.
 */
package com.dianping.agentsdk.framework;

public interface Detachable {
    void detach ();
}
