/*
 * Result type for media network quality queries, filled from the Cronet status.
 */
package com.dianping.nvnetwork.shark.monitor.media;

import com.dianping.nvnetwork.shark.monitor.CronetRttRecord;

public final class MediaNetMonitorResult extends CronetRttRecord {
}
