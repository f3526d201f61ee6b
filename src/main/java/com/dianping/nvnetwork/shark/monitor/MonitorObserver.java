/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.dianping.nvnetwork.shark.monitor;

public interface MonitorObserver {}
