package com.dianping.agentsdk.pagecontainer;

/**
 * Marker interface.
 */

public interface StatusMarker {}
