/*
 * Holds the request of updateWebFSPStatus: the page path, a tType string, and the nested render
 * status that the dispatcher flattens into a map.
 */
package com.sankuai.meituan.feedbackblock;

import androidx.annotation.Nullable;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
public class WebFSPStatusParams {

    public static final int TRIGGER_METRICS_FEEDBACK_BLOCK = 2;

    public String pagePath;

    /**
     * When this is null, dispatch sends nothing at all.
     */
    public WebFSPStatus webFSPStatus;

    @MsiSupport
    public static class WebFSPStatus {
        /**
         * 渲染时间戳
         */
        public long renderTimeStamp;
        /**
         * Always copied into the dispatched map, so an unset value is sent as 0.0.
         */
        public double renderRate;
        /**
         * 是否触底
         */
        public boolean isReachBottom;
        /**
         * 首屏区域覆盖率
         */
        public List<Integer> gridCoverage;
        /**
         * 业务方标记的arriveFType
         */
        @Nullable
        public String arriveFType;
        /**
         * Forwarded by the dispatcher only when non-empty.
         */
        @Nullable
        public String traceId;
        /**
         * 触发度量
         */
        @Nullable
        public Integer triggerMetrics;

        /**
         * Used by the debug logging in the dispatcher and the MSI method.
         */
        @Override
        public String toString() {
            return "WebFSPStatus{" +
                "renderTimeStamp=" + renderTimeStamp +
                ", renderRate=" + renderRate +
                ", isReachBottom=" + isReachBottom +
                ", gridCoverage=" + gridCoverage +
                ", arriveFType=" + arriveFType +
                ", traceId=" + traceId +
                ", triggerMetrics=" + triggerMetrics +
                '}';
        }
    }

    /**
     * Forwarded by the dispatcher only when non-empty.
     */
    public String tType;

    @Override
    public String toString() {
        return "WebFSPStatusParams{" +
            "webFSPStatus=" + webFSPStatus +
            ", pagePath='" + pagePath + '\'' +
            ", tType='" + tType + '\'' +
            '}';
    }
}
