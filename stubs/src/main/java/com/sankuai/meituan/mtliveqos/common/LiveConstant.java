package com.sankuai.meituan.mtliveqos.common;

/** Stand-in for the live SDK's QoS constants (the live engine is not rebuilt here). */
public final class LiveConstant {
    private LiveConstant() {
    }

    public enum MTLiveType {
        PLAY, PUSH
    }

    public enum MetricSource {
        MLVB
    }
}
