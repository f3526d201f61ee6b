/*
 * Request carrying a live id, which setCurrentLiveId does not read.
 */
package com.dianping.live.report.msi.param;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class LiveIdParam {
    String liveId;
}
