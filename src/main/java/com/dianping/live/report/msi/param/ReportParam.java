/*
 * Report request; its tags are sent with the index instead of stored tags.
 */
package com.dianping.live.report.msi.param;

import com.meituan.msi.annotations.MsiSupport;

import java.util.HashMap;
import java.util.Map;

@MsiSupport
public class ReportParam extends IndexParam{
    public Map<String, String> tags = new HashMap<>();
}
