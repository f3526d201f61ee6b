/*
 * Forwards check reports and bid reports to a pluggable reporter, which the service loader finds
 * under the "check_report" key. The list is loaded once, when the class initializes. Each call
 * uses only the first element, and the report is silently dropped if the list is null or empty, or
 * if its first element is null.
 */
package com.meituan.android.paybase.utils;

import com.meituan.android.paybase.moduleinterface.CheckReportInterface;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;
import java.util.Map;

public final class CheckReportUtils
{
  public static final List<CheckReportInterface> services = ServiceLoaderHelper.createAll(CheckReportInterface.class, "check_report");
  
  public static void report(String paramString, Map<String, Object> paramMap)
  {
    List<CheckReportInterface> localList = services;
    if (!CollectionUtils.isEmpty(localList))
    {
      CheckReportInterface localService = localList.get(0);
      if (localService != null) {
        localService.report(paramString, paramMap);
      }
    }
  }
  
  public static void reportBid(CheckReportInterface.BidReportType paramBidReportType, String paramString1, String paramString2, Map<String, Object> paramMap)
  {
    List<CheckReportInterface> localList = services;
    if (!CollectionUtils.isEmpty(localList))
    {
      CheckReportInterface localService = localList.get(0);
      if (localService != null) {
        localService.reportBid(paramBidReportType, paramString1, paramString2, paramMap);
      }
    }
  }
}
