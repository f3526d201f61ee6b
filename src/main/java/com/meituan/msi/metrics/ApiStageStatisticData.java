/*
 * Result and working store for per-API call statistics: apiDetails holds one item per API, and the
 * top-level totals sum every item drained into a result.
 */
package com.meituan.msi.metrics;

import com.meituan.msi.annotations.MsiSupport;

import java.util.ArrayList;
import java.util.List;

@MsiSupport
public class ApiStageStatisticData {
    public List<ApiStageStatisticItem> apiDetails = new ArrayList<>();

    public long totalDuration;

    public int totalCount;

    @MsiSupport
    public static class ApiStageStatisticItem {
        public String scope; //接口来源
        public String name;  //接口名称
        public int totalCount;   //总调用次数
        public long totalDuration;  //总调用时间

        /**
         * These transient fields are internal bookkeeping that Gson and Java serialization leave
         * out.
         */
        public transient List<ApiTimestamp> apiTimestamps = new ArrayList<>(); // 接口的调用时间
        public transient Boolean                   isSyncApi;  // 是否是同步接口
        public transient boolean isJSCAPIDataFlushed;
    }

    public static final class ApiTimestamp {
        public long start; // 接口的开始时间
        public long end;   // 接口的结束时间
    }
    public            boolean isJSCAPIDataFlushed;
}
