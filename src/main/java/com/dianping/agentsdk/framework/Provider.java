/*
 * Supplies one untyped Object on each provide call.
 */
package com.dianping.agentsdk.framework;

public interface Provider {
    Object provide();
}
