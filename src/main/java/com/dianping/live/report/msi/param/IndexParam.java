/*
 * Base request naming the index and room type; both are required, and only liveRoomType 1 is acted
 * on.
 */
package com.dianping.live.report.msi.param;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class IndexParam {
    @MsiParamChecker(required = true)
    public String indexName;
    @MsiParamChecker(required = true)
    public int liveRoomType;
}
