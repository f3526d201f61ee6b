/*
 * Serves AbsNetReportProvider range queries from the shared NetReportCache instance through
 * queryByTimeRange.
 */
package com.meituan.metrics.traffic.report;

import com.meituan.metrics.AbsNetReportProvider;

import java.util.List;

public class NetReportProviderImpl extends AbsNetReportProvider {

    /**
     * 获得请求结束时间在 [begin, end] 内的网络打点信息。
     */
    @Override
    public final List<NetReportItem> getByTimeRange(final long begin, final long end) {
        return NetReportCache.getInstance().queryByTimeRange(begin, end);
    }
}
