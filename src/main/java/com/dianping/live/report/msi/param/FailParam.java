/*
 * Fail request: error details for the new rate entry, and whether to send it immediately.
 */
package com.dianping.live.report.msi.param;

import com.meituan.msi.annotations.MsiSupport;

import java.util.HashMap;
import java.util.Map;

@MsiSupport
public class FailParam extends IndexParam{
    public Map<String, String> errorInfo = new HashMap<>();
    public boolean report = false;
}
