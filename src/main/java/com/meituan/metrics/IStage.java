package com.meituan.metrics;

public interface IStage {

    /**
     * Forwarded through LaunchReporter.reportDeviceLevel, which drops it until init finishes in
     * the main process.
     */
    enum DeviceLevelEnum {
        HIGH, MIDDLE, LOW, UNKNOWN
    }
}
