/*
 * Tag update request; not an IndexParam, so no index name, and tags replace the stored map whole.
 */
package com.dianping.live.report.msi.param;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

import java.util.HashMap;
import java.util.Map;

@MsiSupport
public class UpdateTagsParam {
    @MsiParamChecker(required = true)
    public int liveRoomType;
    public Map<String, String> tags = new HashMap<>();
}
